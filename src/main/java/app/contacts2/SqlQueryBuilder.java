/*
 * Accumulates an SQLite statement as text in sql while collecting bound values in args, so each
 * "?" written into the text should be matched by one args entry in the same order. Callers chain
 * the fluent methods, each appending one fragment and returning this, then call build to get the
 * text and an argument array together. Keyword methods pad both sides with spaces, comparison
 * methods add one leading space, and name-only methods add none. For example, select().names(A,
 * B).from().append("t").where().equalsEnumArg(A, "x") yields " SELECT A,B FROM t WHERE A=?" with
 * args ["x"].
 */
package app.contacts2;

import android.database.DatabaseUtils;
import android.text.TextUtils;

import java.util.stream.Collectors;

import java.util.ArrayList;
import java.util.List;

public class SqlQueryBuilder {
    /**
     * Public and mutable, so callers may also write to it directly; the only removal any method
     * makes is the trailing comma in the list methods.
     */
    @androidx.annotation.NonNull
    public StringBuilder sql = new StringBuilder();
    /**
     * Values bound to the "?" markers in the order the markers appear. Methods that write a marker
     * without a value leave the caller to add the value here, or the counts drift apart.
     */
    @androidx.annotation.NonNull
    public ArrayList<String> args = new ArrayList<>();

    /**
     * Both helpers ignore their argument and return a lone "?", so they can map each element of a
     * list to a marker; neither touches args.
     */
    public static String placeholder(String arg) {
        return "?";
    }

    public static String placeholderOf(String arg) {
        return "?";
    }

    public SqlQueryBuilder or() {
        this.sql.append(" OR ");
        return this;
    }

    /**
     * alias("contacts", "c") appends " contacts AS c", giving the short name that the
     * table-qualified methods can then use.
     */
    public SqlQueryBuilder alias(@androidx.annotation.NonNull String table, @androidx.annotation.NonNull String alias) {
        this.sql.append(" ").append(table).append(" AS ").append(alias);
        return this;
    }

    public SqlQueryBuilder orderBy() {
        this.sql.append(" ORDER BY ");
        return this;
    }

    /**
     * Snapshots the text and copies args into a new array. Later calls still extend the same
     * buffers, so a second build returns everything appended so far, not just the new part.
     */
    @androidx.annotation.NonNull
    public app.root.Pair2<String, String[]> build() {
        return new app.root.Pair2<>(this.sql.toString(), this.args.toArray(new String[0]));
    }

    public SqlQueryBuilder rightJoin() {
        this.sql.append(" RIGHT JOIN ");
        return this;
    }

    public SqlQueryBuilder select() {
        this.sql.append(" SELECT ");
        return this;
    }

    public SqlQueryBuilder selectDistinct() {
        this.sql.append(" SELECT DISTINCT ");
        return this;
    }

    /**
     * Type and constraint keywords such as TEXT here, with INTEGER, BLOB, NOT NULL and the DEFAULT
     * methods elsewhere, let the same builder produce column definitions.
     */
    public SqlQueryBuilder text() {
        this.sql.append(" TEXT ");
        return this;
    }

    public SqlQueryBuilder where() {
        this.sql.append(" WHERE ");
        return this;
    }

    /**
     * Appends raw text with no spacing or escaping; appendText does exactly the same.
     */
    public SqlQueryBuilder append(@androidx.annotation.NonNull String s) {
        this.sql.append(s);
        return this;
    }

    /**
     * Adds raw text plus its bound values, and the caller must put exactly as many "?" in s as
     * there are entries in args, in matching order. For example, appendWithArgs("a=? AND b=?",
     * ["1", "2"]) adds two markers and two values.
     */
    public SqlQueryBuilder appendWithArgs(@androidx.annotation.NonNull String s, @androidx.annotation.NonNull List<String> args) {
        this.sql.append(s);
        this.args.addAll(args);
        return this;
    }

    /**
     * Both sides come from enum constant names, so the right side is a column reference and not a
     * value: equalsEnums(A, B) appends " A=B".
     */
    public <T extends Enum<T>, L extends Enum<L>> SqlQueryBuilder equalsEnums(@androidx.annotation.NonNull T left, @androidx.annotation.NonNull L right) {
        this.sql.append(" ").append(left.name()).append("=").append(right.name());
        return this;
    }

    public <T extends Enum<T>, L extends Enum<L>> SqlQueryBuilder equalsQualifiedEnums(@androidx.annotation.NonNull String leftTable, @androidx.annotation.NonNull T left, @androidx.annotation.NonNull String rightTable, @androidx.annotation.NonNull L right) {
        this.sql.append(" ").append(leftTable).append(".").append(left.name()).append("=").append(rightTable).append(".").append(right.name());
        return this;
    }

    public SqlQueryBuilder equalsColumns(@androidx.annotation.NonNull String left, @androidx.annotation.NonNull String right) {
        StringBuilder stringBuilder = this.sql;
        stringBuilder.append(" ").append(left).append("=").append(right);
        return this;
    }

    public <T extends Enum<T>> SqlQueryBuilder equalsBool(@androidx.annotation.NonNull T key, boolean value) {
        // The boolean is rendered inline through CursorMapper.toSqlValue rather than bound, so
        // nothing is added to args.
        this.sql.append(" ").append(key.name()).append("=").append(CursorMapper.toSqlValue(Boolean.valueOf(value)));
        return this;
    }

    public <T extends Enum<T>> SqlQueryBuilder equalsQualifiedBool(@androidx.annotation.NonNull String table, @androidx.annotation.NonNull T key, boolean value) {
        this.sql.append(" ").append(table).append(".").append(key.name()).append("=").append(CursorMapper.toSqlValue(Boolean.valueOf(value)));
        return this;
    }

    /**
     * The number is appended in its toString form: equalsNumber(A, 5L) gives " A=5", and a Double
     * 1.5 gives " A=1.5". Nothing is bound.
     */
    public <T extends Enum<T>, N extends Number> SqlQueryBuilder equalsNumber(@androidx.annotation.NonNull T key, @androidx.annotation.NonNull N value) {
        this.sql.append(" ").append(key.name()).append("=").append(value);
        return this;
    }

    public <T extends Enum<T>, N extends Number> SqlQueryBuilder equalsQualifiedNumber(@androidx.annotation.NonNull String table, @androidx.annotation.NonNull T key, @androidx.annotation.NonNull N value) {
        this.sql.append(" ").append(table).append(".").append(key.name()).append("=").append(value);
        return this;
    }

    /**
     * Writes a "?" but adds no value, so the caller must supply one through args or appendWithArgs
     * or the bind count no longer matches. equalsPlaceholderName and equalsQualifiedPlaceholder
     * follow the same rule.
     */
    public <T extends Enum<T>> SqlQueryBuilder equalsPlaceholder(@androidx.annotation.NonNull T key) {
        this.sql.append(" ").append(key.name()).append("=").append("?");
        return this;
    }

    /**
     * Writes the marker and binds value in one step, keeping text and args aligned.
     * equalsQualifiedArg and equalsArgColumn do the same for a table-qualified enum column and for
     * a plain string column.
     */
    public <T extends Enum<T>> SqlQueryBuilder equalsEnumArg(@androidx.annotation.NonNull T key, @androidx.annotation.NonNull String value) {
        this.sql.append(" ").append(key.name()).append("=").append("?");
        this.args.add(value);
        return this;
    }

    public SqlQueryBuilder equalsPlaceholderName(@androidx.annotation.NonNull String name) {
        StringBuilder stringBuilder = this.sql;
        stringBuilder.append(" ").append(name).append("=").append("?");
        return this;
    }

    public <T extends Enum<T>, L extends Enum<L>> SqlQueryBuilder equalsQualifiedPlaceholder(@androidx.annotation.NonNull String table, @androidx.annotation.NonNull T key) {
        this.sql.append(" ").append(table).append(".").append(key.name()).append("=").append("?");
        return this;
    }

    public <T extends Enum<T>, L extends Enum<L>> SqlQueryBuilder equalsQualifiedArg(@androidx.annotation.NonNull String table, @androidx.annotation.NonNull T key, @androidx.annotation.NonNull String value) {
        this.sql.append(" ").append(table).append(".").append(key.name()).append("=").append("?");
        this.args.add(value);
        return this;
    }

    public SqlQueryBuilder equalsArgColumn(@androidx.annotation.NonNull String name, @androidx.annotation.NonNull String arg) {
        StringBuilder stringBuilder = this.sql;
        stringBuilder.append(" ").append(name).append("=").append("?");
        this.args.add(arg);
        return this;
    }

    /**
     * Inlines the value as an SQL string literal via DatabaseUtils.sqlEscapeString, which wraps it
     * in single quotes and doubles any inner quote, so O'Brien becomes 'O''Brien'. Nothing goes
     * into args.
     */
    public <T extends Enum<T>> SqlQueryBuilder equalsQuoted(@androidx.annotation.NonNull T key, @androidx.annotation.NonNull String value) {
        this.sql.append(" ").append(key.name()).append("=").append(DatabaseUtils.sqlEscapeString(value));
        return this;
    }

    public <T extends Enum<T>> SqlQueryBuilder equalsQualifiedQuoted(@androidx.annotation.NonNull String table, @androidx.annotation.NonNull T key, @androidx.annotation.NonNull String value) {
        StringBuilder stringBuilder = this.sql;
        stringBuilder.append(" ").append(table).append(".").append(key.name());
        stringBuilder.append("=").append(DatabaseUtils.sqlEscapeString(value));
        return this;
    }

    /**
     * Same quoting as equalsQuoted, but the key is a free string, so the caller can pass a
     * pre-qualified name such as "t.col".
     */
    public SqlQueryBuilder equalsLiteral(@androidx.annotation.NonNull String key, @androidx.annotation.NonNull String value) {
        StringBuilder stringBuilder = this.sql;
        stringBuilder.append(" ").append(key).append("=");
        stringBuilder.append(DatabaseUtils.sqlEscapeString(value));
        return this;
    }

    /**
     * Writes the bare enum name with no leading space, so it must follow text that already ends in
     * a space or punctuation.
     */
    public <T extends Enum<T>> SqlQueryBuilder appendName(@androidx.annotation.NonNull T key) {
        this.sql.append(key.name());
        return this;
    }

    public SqlQueryBuilder appendText(@androidx.annotation.NonNull String text) {
        this.sql.append(text);
        return this;
    }

    public SqlQueryBuilder and() {
        this.sql.append(" AND ");
        return this;
    }

    /**
     * Produces table.COLUMN with no surrounding spaces: qualifiedName("c", A) appends "c.A".
     */
    public <T extends Enum<T>> SqlQueryBuilder qualifiedName(@androidx.annotation.NonNull String table, @androidx.annotation.NonNull T key) {
        this.sql.append(table).append(".").append(key.name());
        return this;
    }

    public SqlQueryBuilder asAlias(@androidx.annotation.NonNull String alias) {
        this.sql.append(" AS ").append(alias);
        return this;
    }

    public SqlQueryBuilder qualifiedColumn(@androidx.annotation.NonNull String table, @androidx.annotation.NonNull String column) {
        this.sql.append(table).append(".").append(column);
        return this;
    }

    public SqlQueryBuilder asc() {
        this.sql.append(" ASC ");
        return this;
    }

    /**
     * Writes each name as table.NAME followed by a comma, then deletes the last character to drop
     * the final comma, so qualifiedNames("c", A, B) gives "c.A,c.B". With no names nothing is
     * written and the deletion is skipped, so earlier text is not cut.
     */
    public <T extends Enum<T>> SqlQueryBuilder qualifiedNames(@androidx.annotation.NonNull String table, @androidx.annotation.NonNull T ... names) {
        for (Enum value : names) {
            this.sql.append(table).append(".").append(value.name()).append(",");
        }
        if (names.length > 0) {
            this.sql.deleteCharAt(this.sql.length() - 1);
        }
        return this;
    }

    public SqlQueryBuilder blob() {
        this.sql.append(" BLOB ");
        return this;
    }

    /**
     * String-name form of qualifiedNames with the same comma trimming and the same empty-array
     * guard.
     */
    public SqlQueryBuilder qualifiedStrings(@androidx.annotation.NonNull String table, @androidx.annotation.NonNull String ... names) {
        for (String name : names) {
            this.sql.append(table).append(".").append(name).append(",");
        }
        if (names.length > 0) {
            this.sql.deleteCharAt(this.sql.length() - 1);
        }
        return this;
    }

    public SqlQueryBuilder comma() {
        this.sql.append(",");
        return this;
    }

    /**
     * Comma-separated bare enum names, trimmed like qualifiedNames; an empty call writes nothing.
     */
    public <T extends Enum<T>> SqlQueryBuilder names(@androidx.annotation.NonNull T ... names) {
        for (Enum value : names) {
            this.sql.append(value.name()).append(",");
        }
        if (names.length > 0) {
            this.sql.deleteCharAt(this.sql.length() - 1);
        }
        return this;
    }

    /**
     * The int is inlined into a column-definition fragment: defaultInt(0) appends " DEFAULT 0 ".
     */
    public SqlQueryBuilder defaultInt(int value) {
        this.sql.append(" DEFAULT " + value + " ");
        return this;
    }

    public SqlQueryBuilder strings(@androidx.annotation.NonNull String ... names) {
        for (String name : names) {
            this.sql.append(name).append(",");
        }
        if (names.length > 0) {
            this.sql.deleteCharAt(this.sql.length() - 1);
        }
        return this;
    }

    /**
     * The default text is escaped and quoted as in equalsQuoted, so defaultString("a") appends "
     * DEFAULT 'a' ".
     */
    public SqlQueryBuilder defaultString(@androidx.annotation.NonNull String string) {
        this.sql.append(" DEFAULT " + DatabaseUtils.sqlEscapeString(string) + " ");
        return this;
    }

    /**
     * Compares two columns named by enum constants; greaterThan compares a column with an inlined
     * number instead.
     */
    public <T extends Enum<T>> SqlQueryBuilder greaterThanEnums(@androidx.annotation.NonNull T left, @androidx.annotation.NonNull T right) {
        this.sql.append(" ").append(left.name()).append(">").append(right.name());
        return this;
    }

    public SqlQueryBuilder defaultNull() {
        this.sql.append(" DEFAULT NULL ");
        return this;
    }

    public <T extends Enum<T>, N extends Number> SqlQueryBuilder greaterThan(@androidx.annotation.NonNull T key, @androidx.annotation.NonNull N number) {
        this.sql.append(" ").append(key.name()).append(">").append(number);
        return this;
    }

    public SqlQueryBuilder desc() {
        this.sql.append(" DESC ");
        return this;
    }

    public <T extends Enum<T>> SqlQueryBuilder isNotNull(@androidx.annotation.NonNull T key) {
        this.sql.append(" ").append(key.name()).append(" IS NOT NULL ");
        return this;
    }

    public SqlQueryBuilder dot() {
        this.sql.append(".");
        return this;
    }

    public <T extends Enum<T>> SqlQueryBuilder qualifiedIsNotNull(@androidx.annotation.NonNull String table, @androidx.annotation.NonNull T key) {
        this.sql.append(" ").append(table).append(".").append(key.name()).append(" IS NOT NULL ");
        return this;
    }

    public SqlQueryBuilder from() {
        this.sql.append(" FROM ");
        return this;
    }

    public <T extends Enum<T>> SqlQueryBuilder isNull(@androidx.annotation.NonNull T key) {
        this.sql.append(" ").append(key.name()).append(" IS NULL ");
        return this;
    }

    public SqlQueryBuilder groupBy() {
        this.sql.append(" GROUP BY ");
        return this;
    }

    public <T extends Enum<T>> SqlQueryBuilder qualifiedIsNull(@androidx.annotation.NonNull String table, @androidx.annotation.NonNull T key) {
        this.sql.append(" ").append(table).append(".").append(key.name()).append(" IS NULL ");
        return this;
    }

    public SqlQueryBuilder inKeyword() {
        this.sql.append(" IN ");
        return this;
    }

    /**
     * Inlines list verbatim inside the parentheses with no escaping or binding, so list must
     * already be valid SQL such as "1,2,3".
     */
    public SqlQueryBuilder inList(@androidx.annotation.NonNull String list) {
        this.sql.append(" IN (" + list + ")");
        return this;
    }

    public <T extends Enum<T>> SqlQueryBuilder lessThanEnums(@androidx.annotation.NonNull T left, @androidx.annotation.NonNull T right) {
        this.sql.append(" ").append(left.name()).append("<").append(right.name());
        return this;
    }

    public SqlQueryBuilder innerJoin() {
        this.sql.append(" INNER JOIN ");
        return this;
    }

    public <T extends Enum<T>, N extends Number> SqlQueryBuilder lessThan(@androidx.annotation.NonNull T key, @androidx.annotation.NonNull N number) {
        this.sql.append(" ").append(key.name()).append("<").append(number);
        return this;
    }

    public SqlQueryBuilder integer() {
        this.sql.append(" INTEGER ");
        return this;
    }

    public <T extends Enum<T>> SqlQueryBuilder notEqualsEnums(@androidx.annotation.NonNull T left, @androidx.annotation.NonNull T right) {
        this.sql.append(" ").append(left.name()).append("!=").append(right.name());
        return this;
    }

    /**
     * Builds the marker list by mapping each element through ConstantQuestionMarkFunction and
     * joining the results with commas, then binds every element in the same order. An empty list
     * yields " IN ()" and adds no args.
     */
    public SqlQueryBuilder inArgs(@androidx.annotation.NonNull List<String> list) {
        String inList = TextUtils.join(",", (List<?>) list.stream().map(new ConstantQuestionMarkFunction(0)).collect(Collectors.toList()));
        this.sql.append(" IN (" + inList + ")");
        this.args.addAll(list);
        return this;
    }

    public <T extends Enum<T>, N extends Number> SqlQueryBuilder notEquals(@androidx.annotation.NonNull T key, @androidx.annotation.NonNull N number) {
        this.sql.append(" ").append(key.name()).append("!=").append(number);
        return this;
    }

    public SqlQueryBuilder join() {
        this.sql.append(" JOIN ");
        return this;
    }

    public <T extends Enum<T>> SqlQueryBuilder notEqualsQuoted(@androidx.annotation.NonNull T key, @androidx.annotation.NonNull String value) {
        this.sql.append(" ").append(key.name()).append("!=").append(DatabaseUtils.sqlEscapeString(value));
        return this;
    }

    public SqlQueryBuilder leftJoin() {
        this.sql.append(" LEFT JOIN ");
        return this;
    }

    /**
     * Compares two raw strings as column references: notEqualsColumns("a.x", "b.x") appends "
     * a.x!=b.x".
     */
    public <T extends Enum<T>> SqlQueryBuilder notEqualsColumns(@androidx.annotation.NonNull String left, @androidx.annotation.NonNull String right) {
        StringBuilder stringBuilder = this.sql;
        stringBuilder.append(" ").append(left).append("!=").append(right);
        return this;
    }

    @Override
    @androidx.annotation.NonNull
    public String toString() {
        // Returns only the text and leaves the bound args out, so statements with markers need
        // build instead.
        return this.sql.toString();
    }

    public SqlQueryBuilder limit() {
        this.sql.append(" LIMIT ");
        return this;
    }

    public SqlQueryBuilder allColumns() {
        this.sql.append(" * ");
        return this;
    }

    /**
     * Inlines the count into the text, whereas limitArg binds it.
     */
    @Deprecated
    public SqlQueryBuilder limitInt(int value) {
        this.sql.append(" LIMIT ").append(value);
        return this;
    }

    /**
     * Delegates to allFrom with the enum name, so selectColumn(X) appends "X.* ", a wildcard
     * qualified by that name.
     */
    public <T extends Enum<T>> SqlQueryBuilder selectColumn(@androidx.annotation.NonNull T key) {
        return this.allFrom(key.name());
    }

    /**
     * limitArg(20) appends " LIMIT ?" and adds the string "20" to args.
     */
    public SqlQueryBuilder limitArg(int number) {
        this.sql.append(" LIMIT ?");
        this.args.add(Integer.toString(number));
        return this;
    }

    /**
     * No leading space: allFrom("c") appends "c.* " directly after whatever came before.
     */
    public SqlQueryBuilder allFrom(@androidx.annotation.NonNull String from) {
        this.sql.append(from).append(".").append("* ");
        return this;
    }

    public SqlQueryBuilder notNull() {
        this.sql.append(" NOT NULL ");
        return this;
    }

    public <T extends Enum<T>> SqlQueryBuilder appendColumn(@androidx.annotation.NonNull T key) {
        this.sql.append(" ").append(key.name());
        return this;
    }

    public SqlQueryBuilder nullKeyword() {
        this.sql.append(" NULL ");
        return this;
    }

    /**
     * aliasColumn(A, "x") appends " A AS x"; asAlias writes only the " AS x" part.
     */
    public <T extends Enum<T>> SqlQueryBuilder aliasColumn(@androidx.annotation.NonNull T key, @androidx.annotation.NonNull String alias) {
        this.sql.append(" ").append(key.name()).append(" AS ").append(alias);
        return this;
    }

    public SqlQueryBuilder on() {
        this.sql.append(" ON ");
        return this;
    }

    /**
     * Like append, but with one leading space so the raw fragment is separated from the preceding
     * word.
     */
    public SqlQueryBuilder appendSpaced(@androidx.annotation.NonNull String s) {
        this.sql.append(" ").append(s);
        return this;
    }
}
