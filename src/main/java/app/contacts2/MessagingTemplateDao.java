/*
 * Stores and reads messaging templates in an SQLite table, keyed by template id plus member id.
 * Each public entry point opens the database from dbManager, runs its query or change, and closes
 * it in a finally block. On an open failure or exception it falls back to false, null or an empty
 * list. The row helpers take an already open database, so the batch sync can run them all inside
 * one transaction. Template status is stored as its enum ordinal, so reordering TemplateStatus
 * constants changes the meaning of rows already saved.
 */
package app.contacts2;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.log.Logger3;

import app.root.Pair2;

import template.MessagingTemplate;
import template.TemplateStatus;

import schema.ContactsSchema;
import schema.ContactsSchema.MessagingColumn;

import java.util.ArrayList;
import java.util.List;

public class MessagingTemplateDao extends BaseDao {

    /**
     * Simple class name, used as the log tag in every error call below.
     */
    public final String tag = MessagingTemplateDao.class.getSimpleName();

    /**
     * Volatile so a thread that reads a non-null instance also sees it fully constructed.
     */
    public static volatile MessagingTemplateDao instance;

    public MessagingTemplateDao() throws NullPointerException {}

    /**
     * Used as a method reference to turn each result row of the language query into just its
     * language string.
     */
    public static String getLanguage(ContentValues values) {
        return values.getAsString(MessagingColumn.LANGUAGE.name());
    }

    public static MessagingTemplateDao getInstance() {
        // Reads the volatile field once into a local to skip locking once the instance exists. The
        // second check inside the lock stops two racing threads from each creating an instance.
        MessagingTemplateDao result = instance;
        if (result == null) {
            synchronized (MessagingTemplateDao.class) {
                result = instance;
                if (result == null) {
                    instance = result = new MessagingTemplateDao();
                }
            }
        }

        return result;
    }

    public boolean isExist3(long currentMemberId, long messagingTemplateId) {
        SQLiteDatabase db = dbManager.openDatabase();
        if (db != null) {
            try {
                // Delegates to existsInDatabase, which already turns query errors into false, so
                // this catch mainly covers the call itself.
                return existsInDatabase(db, currentMemberId, messagingTemplateId);
            } catch (Exception e) {
                Logger3.error(tag, null, "isExist", e);
            } finally {
                dbManager.closeDatabase();
            }
        }
        return false;
    }

    @NonNull
    public List<ContentValues> getTemplates(long currentCompanyKey, @Nullable List<TemplateStatus> templateStatuses)  {
        SQLiteDatabase db = dbManager.openDatabase();
        if (db != null) {
            try {
                SqlQueryBuilder sqlBuilder = new SqlQueryBuilder();
                sqlBuilder
                        .select()
                        .allColumns()
                        .from()
                        .appendColumn(ContactsSchema.TABLE_MESSAGING_TEMPLATES)
                        .where()
                        .equalsNumber(MessagingColumn.CURRENT_MEMBER_ID, currentCompanyKey);
                // A null or empty list adds no status filter, so every template for the key is
                // returned.
                if (templateStatuses != null && !templateStatuses.isEmpty()) {
                    // Parentheses keep the OR chain under the member filter. With statuses of
                    // ordinals 0 and 2, the condition reads member AND (status 0 OR status 2).
                    // Without them, rows of any member with status 2 would also match.
                    sqlBuilder.and().append("(");
                    for (int i=0; i<templateStatuses.size(); i++){
                        TemplateStatus temp = templateStatuses.get(i);
                        sqlBuilder.equalsNumber(MessagingColumn.STATUS, temp.ordinal());
                        // OR goes between terms only, so a one-element list gives a single
                        // comparison.
                        if (i < (templateStatuses.size() - 1)) {
                            sqlBuilder.or();
                        }
                    }
                    sqlBuilder.append(")");
                }
                // Newest LAST_UPDATE first.
                sqlBuilder.orderBy();
                sqlBuilder.appendName(MessagingColumn.LAST_UPDATE);
                sqlBuilder.desc();
                Cursor cursor = db.rawQuery(sqlBuilder.sql.toString(), null);
                return CursorMapper.toContentValuesList(cursor);
            } catch (Exception e) {
                Logger3.error(tag, null, "getListMessagingTemplates", e);
            } finally {
                dbManager.closeDatabase();
            }
        }
        return new ArrayList<>();
    }


    @NonNull
    public List<String> getLanguagesForDefaultTemplates(long currentCompanyKey) {
        SQLiteDatabase db = dbManager.openDatabase();
        if (db != null) {
            try {
                SqlQueryBuilder sqlBuilder = new SqlQueryBuilder();
                sqlBuilder
                        .selectDistinct()
                        .appendName(MessagingColumn.LANGUAGE)
                        .from()
                        .appendColumn(ContactsSchema.TABLE_MESSAGING_TEMPLATES)
                        .where()
                        .equalsEnumArg(MessagingColumn.CURRENT_MEMBER_ID, Long.toString(currentCompanyKey))
                        .and()
                        .equalsEnumArg(MessagingColumn.IS_LANGUAGE_DEFAULT, Integer.toString(1))
                        .orderBy();
                sqlBuilder.sql.append(MessagingColumn.LANGUAGE.name());
                // NOCASE sorts languages alphabetically regardless of letter case.
                sqlBuilder.append(" COLLATE NOCASE ASC ");
                // build() yields the SQL text as first and its argument array as second, passed to
                // rawQuery as selection arguments.
                Pair2 p = sqlBuilder.build();
                Cursor cursor = db.rawQuery((String) p.first, (String[]) p.second);
                // Stream.toList gives an unmodifiable list, unlike the mutable ArrayList returned
                // on failure.
                return CursorMapper.toContentValuesList(cursor)
                        .stream()
                        .map(MessagingTemplateDao::getLanguage)
                        .toList();

            } catch (Exception e) {
                Logger3.error(tag, null, "getListLanguagesForDefaultMessagingTemplates", e);
            } finally {
                dbManager.closeDatabase();
            }
        }
        return new ArrayList<>();
    }

    @Nullable
    public ContentValues getTemplate(long currentCompanyKey, long messageId) {
        SQLiteDatabase db = dbManager.openDatabase();
        if (db != null) {
            try {
                SqlQueryBuilder sqlBuilder = new SqlQueryBuilder();
                sqlBuilder
                        .select()
                        .selectColumn(ContactsSchema.TABLE_MESSAGING_TEMPLATES)
                        .from()
                        .appendColumn(ContactsSchema.TABLE_MESSAGING_TEMPLATES)
                        .where()
                        .equalsNumber(MessagingColumn.MESSAGING_TEMPLATE_ID, messageId)
                        .and()
                        .equalsNumber(MessagingColumn.CURRENT_MEMBER_ID, currentCompanyKey);
                Cursor cursor = db.rawQuery(sqlBuilder.toString(), null);
                return CursorMapper.toContentValues(cursor);
            } catch (Exception e) {
                Logger3.error(tag, null, "getMessagingTemplate", e);
            } finally {
                dbManager.closeDatabase();
            }
        }
        return null;
    }

    public boolean addOrUpdateOrRemoveTemplates(@NonNull List<MessagingTemplate> messagingTemplates) {
        final boolean succeed;

        // An empty batch succeeds without opening the database.
        if (messagingTemplates.isEmpty()) {
            return true;
        }

        SQLiteDatabase db = dbManager.openDatabase();
        if (db != null) {
            try {
                db.beginTransaction();

                // Each template is routed by state. Deleted ones have their row removed. Existing
                // ones are overwritten. Others are inserted, so the table ends up mirroring the
                // incoming list for those ids.
                for (MessagingTemplate template : messagingTemplates) {
                    if (template.isDeleted()) {
                        deleteTemplateRow(db, template.getMemberId(), template.getTemplateId());
                        continue;
                    }

                    if (existsInDatabase(db, template.getMemberId(), template.getTemplateId())) {
                        updateTemplateRow(db, template);
                        continue;
                    }

                    // Each helper catches its own exceptions and returns false. Only an exception
                    // escaping this loop skips setTransactionSuccessful and rolls the whole batch
                    // back.
                    insertTemplate(db, template);
                }

                db.setTransactionSuccessful();

                succeed = true;
            } catch (Exception e) {
                Logger3.error(tag, null, "addOrUpdateOrRemove", e);
                return false;
            } finally {
                // endTransaction commits only if setTransactionSuccessful was reached; otherwise
                // it rolls back. It runs before closeDatabase so the transaction ends on the still
                // open handle.
                db.endTransaction();
                dbManager.closeDatabase();
            }

            return succeed;
        }

        return false;
    }

    public boolean deleteTemplate(long currentMemberId, long messagingTemplateId) {
        SQLiteDatabase db = dbManager.openDatabase();
        if (db != null) {
            try {
                return deleteTemplateRow(db, currentMemberId, messagingTemplateId);
            } catch (Exception e) {
                Logger3.error(tag, null, "delete", e);
            } finally {
                dbManager.closeDatabase();
            }
        }
        return false;
    }

    /**
     * Needs an open database and leaves it open, so it can run inside the caller's transaction.
     */
    public final boolean existsInDatabase(@NonNull SQLiteDatabase db, long currentMemberId, long messagingTemplateId) {
        Cursor cursor = null;
        try {
            SqlQueryBuilder sqlBuilder = new SqlQueryBuilder();
            // Only _id is selected because only the row count matters.
            sqlBuilder
                    .select()
                    .appendName(MessagingColumn._id)
                    .from()
                    .appendColumn(ContactsSchema.TABLE_MESSAGING_TEMPLATES)
                    .where()
                    .equalsNumber(MessagingColumn.MESSAGING_TEMPLATE_ID, messagingTemplateId)
                    .and()
                    .equalsNumber(MessagingColumn.CURRENT_MEMBER_ID, currentMemberId);
            cursor = db.rawQuery(sqlBuilder.sql.toString(), null);
            // A query error also yields false. In the batch sync that sends the template down the
            // insert path.
            return cursor.getCount() > 0;
        } catch (Exception e) {
            Logger3.error(tag, null, "isExist(db)id=" + messagingTemplateId + ".memberid=" + currentMemberId, e);
            return false;
        }finally {
            // The cursor is closed here in every case, since the database itself stays open for
            // the caller.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public final boolean insertTemplate(@NonNull SQLiteDatabase db, @NonNull MessagingTemplate template) {
        try {
            // SQLiteDatabase.insert returns the new row id, or -1 on failure, so any positive id
            // counts as success.
            return db.insert(ContactsSchema.TABLE_MESSAGING_TEMPLATES.name(), null, toContentValues(template)) > 0;
        } catch (Exception e) {
            Logger3.error(tag, null, "add Msg Template", e);
            return false;
        }
    }

    public final boolean updateTemplateRow(@NonNull SQLiteDatabase db, @NonNull MessagingTemplate template) {
        try {
            // Placeholders are filled from the argument array in order: template id first, then
            // member id.
            String where = MessagingColumn.MESSAGING_TEMPLATE_ID.name() + "=? AND " + MessagingColumn.CURRENT_MEMBER_ID.name() + "=?";
            // Returns true only when at least one row matched both ids and was rewritten with the
            // full set of columns.
            return db.update(ContactsSchema.TABLE_MESSAGING_TEMPLATES.name(), toContentValues(template), where, new String[]{String.valueOf(template.getTemplateId()), String.valueOf(template.getMemberId())}) > 0;
        } catch (Exception e) {
            Logger3.error(tag, null, "update Msg Template", e);
            return false;
        }
    }

    public final boolean deleteTemplateRow(@NonNull SQLiteDatabase db, long currentMemberId, long messagingTemplateId) {
        try {
            String where = MessagingColumn.MESSAGING_TEMPLATE_ID.name() + "=? AND " + MessagingColumn.CURRENT_MEMBER_ID.name() + "=?";
            // A delete that matches no row returns false, the same as a failed delete.
            return db.delete(ContactsSchema.TABLE_MESSAGING_TEMPLATES.name(), where, new String[]{String.valueOf(messagingTemplateId), String.valueOf(currentMemberId)}) > 0;
        } catch (Exception e) {
            Logger3.error(tag, null, "delete Message Template ID=" + messagingTemplateId + ".memberid=" + currentMemberId, e);
            return false;
        }
    }

    @NonNull
    public final ContentValues toContentValues(@NonNull MessagingTemplate template) {
        ContentValues values = new ContentValues();
        values.put(MessagingColumn.MESSAGING_TEMPLATE_ID.name(), template.getTemplateId());
        values.put(MessagingColumn.CURRENT_MEMBER_ID.name(), template.getMemberId());
        values.put(MessagingColumn.BODY.name(), template.getBody());
        values.put(MessagingColumn.CREATED_BY_MEMBER_ID.name(), template.getCreatedByMemberId());
        // The ordinal is the value getTemplates compares against when filtering by status.
        values.put(MessagingColumn.STATUS.name(), template.getStatus().ordinal());
        values.put(MessagingColumn.IS_URGENT.name(), template.isUrgent());
        values.put(MessagingColumn.IS_DEFAULT.name(), template.isDefault());
        values.put(MessagingColumn.IS_LANGUAGE_DEFAULT.name(), template.isLanguageDefault());
        values.put(MessagingColumn.LANGUAGE.name(), template.getLanguage());
        values.put(MessagingColumn.TYPE.name(), template.getType());
        // In the batch sync, deleted templates never reach this path, so rows saved there get
        // IS_DELETED false.
        values.put(MessagingColumn.IS_DELETED.name(), template.isDeleted());
        values.put(MessagingColumn.CREATED_TIME.name(), template.getCreatedTime());
        values.put(MessagingColumn.LAST_UPDATE.name(), template.getLastUpdate());
        return values;
    }
}
