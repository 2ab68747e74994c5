/*
 * Turns vCard text into a VcfParsedContactEntity. splitCards cuts the text into the lines between
 * BEGIN:VCARD and END:VCARD, and parseCard walks one card's lines with a shared LineIterator.
 * parseLine sends each recognised property to a per-property parser, and every parser writes into
 * the same entity. readPropertyLine and several property parsers pull extra lines from the
 * iterator (item-group labels, quoted-printable soft breaks, folded continuation lines), so the
 * main loop never treats those lines as properties. TEL parsing depends on the version stored by
 * an earlier VERSION line, and parseVcard handles only the first card and runs validate before
 * returning.
 */
package vcard;

import android.util.Base64;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.log.Logger3;
import mime.BluetoothPermissionUtils;
import mime.MimeUtils;
import mime.PhoneFormatter;
import app.chat.model.MetadataType;
import app.phone.PhoneNumberStringKt;
import app.root.Pair2;
import app.call2.ErrorLogger;

public class VcfParser {
    public static final String TAG = "n";

    public static final String COLON = ":";
    public static final String SEMICOLON = ";";
    /**
     * Splits on semicolons not preceded by a backslash; example: a\;b;c gives [a\;b, c].
     */
    public static final String UNESCAPED_SEMICOLON_REGEX = "(?<!\\\\);";
    public static final String COMMA = ",";
    public static final String UNESCAPED_COMMA_REGEX = "(?<!\\\\),";
    public static final String DOT = ".";
    public static final String ESCAPED_DOT_REGEX = "\\.";
    public static final String ITEM_PREFIX = "item";
    public static final String EQUALS = "=";

    /**
     * Shared true constant, passed as splitCards' onlyOne and stored as the quoted-printable
     * result.
     */
    public static final boolean FLAG = true;

    /**
     * Matches one or more consecutive "type=" prefixes in any letter case; splitTypeValues uses it
     * to count and strip TYPE parameters.
     */
    public Pattern typePattern;
    public final boolean lenient;

    public VcfParser() {
        this.lenient = false;
        this.typePattern = Pattern.compile("(type=)+", Pattern.MULTILINE | Pattern.CASE_INSENSITIVE);
    }

    /**
     * Trims surrounding whitespace and then tests a case-sensitive prefix; the rest of the text is
     * not checked.
     */
    public static boolean isVcard(@NonNull String vcfData) {
        vcfData = vcfData.trim();
        return vcfData.startsWith("BEGIN:VCARD");
    }

    @NonNull
    public final MetadataType.PhoneType parsePhoneType(@NonNull String contactDataCategory) {
        MetadataType.PhoneType phoneType = MetadataType.PhoneType.ResidentPhone;
        if (contactDataCategory.equalsIgnoreCase("work")) {
            phoneType = MetadataType.PhoneType.Phone;
        } else if (contactDataCategory.equalsIgnoreCase("home")) {
            phoneType = MetadataType.PhoneType.ResidentPhone;
        } else if (contactDataCategory.equalsIgnoreCase("cell")
            || contactDataCategory.equalsIgnoreCase("mobile")) {
            phoneType = MetadataType.PhoneType.Mobile;
        }
        return phoneType;
    }

    public final String escapeValue(String value) {
        return PhoneFormatter.mask(value);
    }

    @NonNull
    public final String getCharset(@NonNull String[] parts) {
        String charset = "UTF-8";
        try {
            for (String part : parts) {
                if (part.startsWith("CHARSET") || part.startsWith("charset")) {
                    charset = part.substring("charset=".length());
                    break;
                }
            }
        } catch (Exception e) {
            Logger3.warn(TAG, null, "Error getting charset.");
        }
        return charset;
    }

    @Nullable
    public String getClearedPhoneNumber(String rawPhone) {
        if (rawPhone != null && !rawPhone.isBlank()) {
            String preparedPhone = rawPhone.replace("\\" + SEMICOLON, SEMICOLON);
            preparedPhone = preparedPhone.replace("\\" + COMMA, COMMA);
            preparedPhone = preparedPhone.replace("p", COMMA);
            preparedPhone = preparedPhone.replace("w", SEMICOLON);

            String clearedPhone = PhoneNumberStringKt.stripSeparatorsKeepComma(preparedPhone);
            if (clearedPhone != null && !clearedPhone.isBlank()) {
                return clearedPhone;
            } else {
                Logger3.info(TAG, null, "Phone number is empty or null. " +
                        "getClearedPhoneNumber Raw phone=" + PhoneFormatter.mask(rawPhone));
            }
        } else if (rawPhone != null && rawPhone.isBlank()) {
            Logger3.info(TAG, null, "Phone number is empty. getClearedPhoneNumber");
        } else {
            Logger3.info(TAG, null, "Phone number is NULL. getClearedPhoneNumber");
        }
        return null;
    }

    /**
     * Used when a TEL line has no parameters: reads the category from an X-ABLabel entry collected
     * from item-grouped lines, defaulting to ResidentPhone.
     */
    public final MetadataType.PhoneType getPhoneType(String vcard) {
        String abLabel;
        MetadataType.PhoneType phoneType = MetadataType.PhoneType.ResidentPhone;
        abLabel = getAbLabel(vcard);
        if (abLabel != null) {
            phoneType = parsePhoneType(abLabel);
        }
        return phoneType;
    }

    /**
     * Returns null for null, empty or type-free input, which callers treat as having no TYPE
     * parameter.
     */
    @Nullable
    public final String[] splitTypeValues(String phoneStringWithType) {
        /* Cases:
         * type="HOME,pref"
         * type=WORK
         * type=WORK,VOICE; type=MSG
         */
        if (phoneStringWithType != null && !phoneStringWithType.isEmpty()) {
            Matcher matcher = typePattern.matcher(phoneStringWithType);
            int countTypes = 0;
            int start = 0;
            while (matcher.find(start)) {
                countTypes += 1; // counting matches
                // Restarting one character after each match start makes each separate type=
                // occurrence add one to the count.
                start = matcher.start() + 1; // setting new position for searching
            }
            if (countTypes > 0) {
                String strWithoutTypeEntries = typePattern.matcher(phoneStringWithType).replaceAll(""); // заменяем все вхождения шаблона
                // One TYPE parameter holds comma-separated values; several parameters are
                // separated by semicolons. Example: "type=HOME;type=CELL" counts 2, is stripped to
                // "HOME;CELL" and splits into [HOME, CELL]; "type=WORK,VOICE" counts 1 and splits
                // into [WORK, VOICE].
                if (countTypes == 1) {
                    return strWithoutTypeEntries.split(UNESCAPED_COMMA_REGEX);
                } else {
                    return strWithoutTypeEntries.split(UNESCAPED_SEMICOLON_REGEX);
                }
            }
        }
        return null;
    }

    /*Возвращаем ab значение. Возможно оно отсутствует, тогда вернется - Null.*/
    @Nullable
    public final String getAbLabel(String currentPhone) {
        // Scans semicolon-separated entries for one whose text before the first colon is exactly
        // X-ABLabel, and returns the text after it. Example: "X-ABLabel:work;" gives "work";
        // anything after a second colon is dropped.
        if (currentPhone != null && !currentPhone.isEmpty()) {
            String currentEntry;
            String[] entries = currentPhone.split(SEMICOLON);
            for (int i = 0; i < entries.length; i++) {
                currentEntry = entries[i];
                if ((currentEntry.split(COLON)).length > 1 && (currentEntry.split(COLON))[0].equals("X-ABLabel")) {
                    return (currentEntry.split(COLON))[1];
                }
            }
        }
        return null;
    }

    /**
     * True when a part starting with ENCODING or encoding has the value QUOTED-PRINTABLE in any
     * case. A part too short for the substring throws, and the catch ends the scan with the result
     * found so far.
     */
    public final boolean isQuotedPrintable(@NonNull String[] parts) {
        boolean quotedPrintable = false;
        try {
            for (String part : parts) {
                if ((part.startsWith("ENCODING") || part.startsWith("encoding")) && part.substring("encoding=".length()).equalsIgnoreCase("QUOTED-PRINTABLE")) {
                    quotedPrintable = FLAG;
                    break;
                }
            }
        } catch (Exception e) {
            Logger3.warn(TAG, null, "Error getting encoding.");
        }
        return quotedPrintable;
    }

    /* Parses string vcf data and returns the first vcard contact.
     * Null if no vcard was found.
     */
    @Nullable
    public VcfParsedContactEntity parseVcard(String vcfData) {
        // With onlyOne set, splitting stops at the first END:VCARD, so later cards are never
        // parsed.
        ArrayList<String[]> cards = splitCards(vcfData, FLAG);
        if (!cards.isEmpty()) {
            VcfParsedContactEntity parsedContact = parseCard(cards.get(0));
            // validate's boolean only goes to the log; the entity is returned whether valid or
            // not, with firstName possibly filled in and the result code set.
            boolean isValid = parsedContact.validate();
            Logger3.debug(TAG, null, "Is parsed vCard result valid=" + isValid);
            return parsedContact;
        }
        Logger3.warn(TAG, null, "Cards array is empty.");
        return null;
    }

    /**
     * Lines are split on LF or CRLF and compared whole and case-insensitively, so a marker with
     * surrounding spaces is kept as card content. Lines before the first BEGIN are dropped, and
     * the markers themselves are not included.
     */
    public final ArrayList<String[]> splitCards(String vcard, boolean onlyOne) {
        ArrayList<String[]> result = new ArrayList<>();

        ArrayList<String> accumulated = null;


        for (String line : vcard.split("\\r?\\n")) {
            if (line.equalsIgnoreCase("BEGIN:VCARD")) {
                accumulated = new ArrayList<>();
            } else if (line.equalsIgnoreCase("END:VCARD")) {
                if (accumulated != null) {
                    String[] lines = accumulated.toArray(new String[accumulated.size()]);
                    result.add(lines);
                }

                // Returns even when the END had no matching BEGIN, which gives an empty list.
                if (onlyOne) {
                    return result;
                }
            } else if (accumulated != null) {
                accumulated.add(line);
            }
        }

        return result;
    }

    public final VcfParsedContactEntity parseEmail(@Nullable String attrParams, String rawValue, @NonNull LineIterator linesIterator, VcfParsedContactEntity parsedContact) {
        // An empty value leaves any email from an earlier EMAIL line in place.
        if (rawValue == null || rawValue.isEmpty()) {
            return parsedContact;
        }
        // Folded continuation lines are consumed here, so they are not read later as properties.
        String result = joinFoldedLines(rawValue, linesIterator);
        result = result.trim();
        if (PhoneFormatter.isValidEmail(result)) {
            parsedContact.setEmail(result);
        } else {
            // The normalized form is taken only when it differs beyond letter case and passes
            // validation; otherwise the email stays unchanged.
            String normalized = PhoneFormatter.normalizeEmail(result);
            if (!normalized.equalsIgnoreCase(result) && PhoneFormatter.isValidEmail(normalized)) {
                parsedContact.setEmail(normalized);
            }
        }

        return parsedContact;
    }

    /**
     * Soft line breaks are joined and the text decoded only for quoted-printable values; other
     * values are stored as given, and each FN line overwrites the previous formatted name.
     */
    public final VcfParsedContactEntity parseFormattedName(@Nullable String attrParams, String rawValue, @NonNull LineIterator linesIterator, VcfParsedContactEntity parsedContact) {
        String charset = "UTF-8";
        boolean addingExtraLinesNeeded = false;
        String result = rawValue;
        String[] attrParts = null;
        if (attrParams != null) {
            attrParts = attrParams.split(SEMICOLON);
            if (attrParts.length > 0) {
                addingExtraLinesNeeded = isQuotedPrintable(attrParts);
                if (addingExtraLinesNeeded) {
                    charset = getCharset(attrParts);
                    result = joinQuotedPrintableLines(rawValue, linesIterator);
                }
            }
        }
        result = addingExtraLinesNeeded ? BluetoothPermissionUtils.decodeQuotedPrintable(result, charset) : result;
        parsedContact.setFormattedName(result);
        return parsedContact;
    }

    /* Example vcard line:
     * "PHOTO;VALUE=BASE64;TYPE=JPEG:..."
     *      -> attr: PHOTO, params: VALUE=BASE64;TYPE=JPEG
     * "FN:John Doe"
     *      -> attr: FN, params: empty
     */
    @Nullable
    public final VcfParsedContactEntity parseLine(String attrWithParams, String value, @NonNull LineIterator linesIterator, VcfParsedContactEntity parsedContact) {
        // Parse attribute and params
        if (attrWithParams.isEmpty()) {
            Logger3.warn(TAG, null, "Line is empty" + PhoneFormatter.mask(attrWithParams));
            return null;
        }
        // Split only to test the shape; the value is taken again later from after the first colon,
        // so colons inside it survive. Example: "TEL;TYPE=CELL:+1 555" gives [TEL;TYPE=CELL, +1
        // 555].
        String attrWithValueArr[] = attrWithParams.split(COLON);

        // String.split drops trailing empty strings, so "PHOTO;ENCODING=b:" yields one element; it
        // is kept with an empty value only when the next line starts with a space, meaning the
        // value continues on following lines.
        if (attrWithValueArr.length < 2) {
            String lastRead = linesIterator.peekLine();
            if (lastRead != null && lastRead.startsWith(" ")) {
                attrWithValueArr = new String[]{attrWithValueArr[0], ""}; // значение продолжается на следующей строке
            } else {
                Logger3.warn(TAG, null, "Error getting attribute from line(attribute is there, but value is empty after COLON)="
                        + PhoneFormatter.mask(attrWithParams));
                return null; // удаляем свойство.
            }
        }

        String[] attrParts = attrWithValueArr[0].split(SEMICOLON);
        if (attrParts.length < 1) {
            Logger3.warn(TAG, null, "Error parsing attribute=" + PhoneFormatter.mask(attrWithParams));
            return null; // удаляем свойство.
        }

        VCardProperty type;
        try {
            // Matching is exact and case-sensitive; a name with no matching constant is logged and
            // the line dropped.
            type = VCardProperty.valueOf(attrParts[0]);
        } catch (IllegalArgumentException e) {
            Logger3.warn(TAG, null, "Attribute is not contained in Enum=" + e + ". Line=" +
                PhoneFormatter.mask(attrWithParams));
            return null; // удаляем свойство.
        }

        // Attribute params; optional
        String attrParams = null;
        try {
            if (attrWithValueArr[0].contains(SEMICOLON)) {
                // Params are everything after the first semicolon of the attribute part, e.g.
                // "TYPE=CELL" for "TEL;TYPE=CELL", and null when there are none.
                attrParams = attrWithValueArr[0].substring(attrWithValueArr[0].indexOf(SEMICOLON) + 1);
            }
        } catch (Exception e) {
            Logger3.warn(TAG, null, "Error getting attribute's params=" + PhoneFormatter.mask(attrWithParams));
            /* Не удаляем свойство.*/
        }

        // Attribute value. Extracting it from line, since dealing with raw data
        String rawValue = "";
        try {
            // The empty value from the continuation case stays empty here; parsers that read
            // continuation lines fill it in.
            if (attrWithValueArr.length == 2 && attrWithValueArr[1].equals("")) {
                rawValue = "";
            } else if (attrWithValueArr.length > 1) {
                // Taking the substring after the first colon keeps later colons, e.g. "tel:+1555"
                // in a URI value.
                rawValue = attrWithParams.substring(attrWithParams.indexOf(":") + 1);
            } else { // if (attrWithValueArr.length == 1)
                throw new RuntimeException("Line contains only attribute without value.");
            }
        } catch (Exception e) {
            Logger3.warn(TAG, null, "Error getting value=" + PhoneFormatter.mask(attrWithParams));
            return null; // удаляем свойство.
        }

        // Recognised properties without a case here leave the entity unchanged.
        switch (type) {
            case VERSION:
                parsedContact = parseVersion(rawValue, parsedContact);
                break;
            case FN:
                parsedContact = parseFormattedName(attrParams, rawValue, linesIterator, parsedContact);
                break;
            case N:
                parsedContact = parseName(attrParams, rawValue, linesIterator, parsedContact);
                break;
            case PHOTO:
                parsedContact = parsePhoto(attrParams, rawValue, linesIterator, parsedContact);
                break;
            case TEL:
                // TEL gets the item-group params instead of the line iterator, so its values are
                // never joined across lines.
                parsedContact = parseTel(attrParams, value, rawValue, parsedContact);
                break;
            case EMAIL:
                parsedContact = parseEmail(attrParams, rawValue, linesIterator, parsedContact);
                break;
            case ORG:
                parsedContact = parseOrg(attrParams, rawValue, linesIterator, parsedContact);
            default:
                break;
        }

        return parsedContact;
    }

    /**
     * For a line starting with item and a group such as "item1.TEL:+1555", this consumes each
     * following line that starts with the same group prefix and appends the text between its first
     * and second dot, plus a semicolon, to params. The name becomes the text after the first dot.
     * Example: a next line "item1.X-ABLabel:work" gives name "TEL:+1555" and params
     * "X-ABLabel:work;". Other lines become the name unchanged, with empty params.
     */
    public final PropertyLine readPropertyLine(String currentLine,
                                               LineIterator linesIterator) {
        PropertyLine pl = new PropertyLine();

        if (currentLine.startsWith(ITEM_PREFIX)) {
            int dotIndex = -1;

            // An item line without a dot yields an empty name, which parseLine drops.
            if ((dotIndex = currentLine.indexOf(DOT)) == -1) {
                return pl;
            }

            String dotPrefix = currentLine.substring(0, dotIndex);

            while (linesIterator.hasNext()) {
                String vcfLine = linesIterator.peekLine();
                // Stops at the first line outside the group without consuming it, leaving that
                // line for parseCard.
                if (vcfLine == null || !vcfLine.startsWith(dotPrefix)) {
                    break;
                }

                String linesArr[] = vcfLine.split(ESCAPED_DOT_REGEX); // dot must be escaped in the regular expression
                if (linesArr.length > 1) {
                    pl.params += linesArr[1] + SEMICOLON;
                }

                // Advances the shared iterator so parseCard does not parse the grouped lines
                // again.
                linesIterator.next();
            }

            if ((dotIndex + 1) < currentLine.length()) {
                pl.name = currentLine.substring(dotIndex + 1);
            }
        } else {
            pl.name = currentLine;
        }

        return pl;
    }

    /**
     * Components are family;given;middle, and any further ones are ignored. Example:
     * "Doe;John;Q;Mr." gives last Doe, first John, middle Q. Splitting happens before
     * quoted-printable decoding, and soft breaks are joined first, so a name broken across lines
     * stays whole.
     */
    public final VcfParsedContactEntity parseName(@Nullable String attrParams, String rawValue, @NonNull LineIterator linesIterator, VcfParsedContactEntity parsedContact) {
        boolean addingExtraLinesNeeded = false;
        String charset = "UTF-8";
        String[] attrParts = null;
        String result = rawValue;
        if (attrParams != null) {
            attrParts = attrParams.split(SEMICOLON);
            if (attrParts.length > 0) {
                addingExtraLinesNeeded = isQuotedPrintable(attrParts);
                if (addingExtraLinesNeeded) {
                    charset = getCharset(attrParts);
                    result = joinQuotedPrintableLines(result, linesIterator);
                }
            }
        }

        String firstName = null;
        String middleName = null;
        String lastName = null;

        // split drops only trailing empty strings, so ";;Ann" gives ["", "", "Ann"] and the
        // fallback below makes Ann the first name; "Doe" alone moves Doe to first and leaves last
        // null.
        String[] nameParts = result.split(SEMICOLON);
        for (int i = 0; i < nameParts.length; i++) {
            String currentNamePart = nameParts[i];
            switch (i) {
                case 0:
                    lastName = currentNamePart;
                    break;
                case 1:
                    firstName = currentNamePart;
                    break;
                case 2:
                    middleName = currentNamePart;
                    break;
                default:
                    break;
            }
        }
        // If the given name is missing, fall back to the family name, then to the middle name.
        if (firstName == null || firstName.trim().isEmpty()) {
            if (lastName != null && !lastName.trim().isEmpty()) {
                firstName = lastName;
                lastName = null;
            } else if (middleName != null && !middleName.trim().isEmpty()) {
                firstName = middleName;
                middleName = null;
            }
        }

        parsedContact.setFirstName(addingExtraLinesNeeded
            ? BluetoothPermissionUtils.decodeQuotedPrintable(firstName, charset) : firstName);
        parsedContact.setLastName(addingExtraLinesNeeded
            ? BluetoothPermissionUtils.decodeQuotedPrintable(lastName, charset) : lastName);
        parsedContact.setMiddleName(addingExtraLinesNeeded
            ? BluetoothPermissionUtils.decodeQuotedPrintable(middleName, charset) : middleName);
        return parsedContact;
    }

    /**
     * Example: "Acme;Sales;East" gives orgNameWithoutSubUnits Acme and company "Acme, Sales"; only
     * the first sub-unit is used. For quoted-printable values each result is decoded separately.
     */
    public final VcfParsedContactEntity parseOrg(@Nullable String attrParams, String rawValue, @NonNull LineIterator linesIterator, VcfParsedContactEntity parsedContact) {
        boolean addingExtraLinesNeeded = false;
        String charset = "UTF-8";
        String[] attrParts = null;
        String rawOrg = rawValue;
        if (attrParams != null) {
            attrParts = attrParams.split(SEMICOLON);
            if (attrParts.length > 0) {
                addingExtraLinesNeeded = isQuotedPrintable(attrParts);
                if (addingExtraLinesNeeded) {
                    charset = getCharset(attrParts);
                    rawOrg = joinQuotedPrintableLines(rawOrg, linesIterator);
                }
            }
        }

        String companyName = null;
        String companyNameWithSubUnitStr = null;

        String[] orgParts = rawOrg.split(SEMICOLON);

        // A value made only of semicolons, such as ";", splits to an empty array, leaving both
        // names unset and only a log entry.
        if (orgParts.length > 0) {
            companyName = orgParts[0];
            parsedContact.setOrgNameWithoutSubUnits(addingExtraLinesNeeded
                ? BluetoothPermissionUtils.decodeQuotedPrintable(companyName, charset) : companyName);
        }
        if (orgParts.length > 1) {
            companyNameWithSubUnitStr = companyName + ", " + orgParts[1];
        } else {
            companyNameWithSubUnitStr = companyName;
        }
        if (companyNameWithSubUnitStr != null) {
            companyNameWithSubUnitStr = addingExtraLinesNeeded
                ? BluetoothPermissionUtils.decodeQuotedPrintable(companyNameWithSubUnitStr, charset) : companyNameWithSubUnitStr;
            parsedContact.setCompany(companyNameWithSubUnitStr);
        } else {
            Logger3.info(TAG, null, "Company is NULL. wasn't able to parse org=" + PhoneFormatter.mask(rawOrg));
        }
        return parsedContact;
    }

    /**
     * Dispatches on the version set by an earlier VERSION line; switching on a null enum throws
     * NullPointerException, so VERSION must precede TEL. currentPhone is the item-group params and
     * tel the raw value.
     */
    public final VcfParsedContactEntity parseTel(@Nullable String attrParams, String currentPhone, String tel,
                                                 VcfParsedContactEntity parsedContact) {
        VCardVersion vcardVersion = parsedContact.getVcardVersion();
        switch (vcardVersion) {
            case vCard21: {
                return parseTelVcard21(attrParams, currentPhone, tel, parsedContact);
            }
            case vCard30: {
                return parseTelVcard30(attrParams, currentPhone, tel, parsedContact);
            }
            case vCard40: {
                return parseTelVcard40(attrParams, currentPhone, tel, parsedContact);
            }
            default: {
                Logger3.warn(TAG, null, "Phone is not parsed. vCard version is invalid=" + vcardVersion);
            }
        }
        return parsedContact;
    }

    /**
     * In this branch the type is a bare parameter and only the first one counts. Example:
     * "TEL;CELL;VOICE:+1555" gives Mobile from CELL, while "TEL;VOICE;CELL" gives ResidentPhone.
     * Without params the X-ABLabel fallback applies.
     */
    public final VcfParsedContactEntity parseTelVcard21(@Nullable String attrParams, String currentPhone, String tel,
                                                        VcfParsedContactEntity parsedContact) {
        String[] attrParts;
        String phoneValue;
        MetadataType.PhoneType phoneType = MetadataType.PhoneType.ResidentPhone;
        if (attrParams != null) {
            attrParts = attrParams.split(UNESCAPED_SEMICOLON_REGEX);
            if (attrParts.length > 0) {
                phoneType = parsePhoneType(attrParts[0]);
            }
        } else {
            phoneType = getPhoneType(currentPhone);
        }
        phoneValue = tel;
        String clearedPhoneNumber = getClearedPhoneNumber(phoneValue);

        if (clearedPhoneNumber != null) {
            // The extension is appended to the number after a comma.
            Pair2<String, String> phoneExtensionPair = PhoneFormatter.extractExtension(clearedPhoneNumber);
            // A null number part drops the entry; the extension, if any, is joined back after a
            // comma.
            if (phoneExtensionPair.first != null) {
                VcfParsedContactEntity.PhoneEntry phoneValueEntry = new VcfParsedContactEntity.PhoneEntry(phoneType,
                    (phoneExtensionPair.first) + (phoneExtensionPair.second != null ? COMMA + phoneExtensionPair.second : ""));
                parsedContact.addPhoneNumber(phoneValueEntry);
            } else {
                Logger3.debug(TAG, null, "Error extracting extension from phone number. Method returned NULL in phone number section.");
            }
        }
        return parsedContact;
    }

    /**
     * Takes the first value that maps to something other than ResidentPhone, so
     * "type=HOME;type=CELL" gives Mobile. Params without type= give a null array and fall back to
     * the X-ABLabel lookup.
     */
    public final VcfParsedContactEntity parseTelVcard30(@Nullable String attrParams, String currentPhone, String tel,
                                                        VcfParsedContactEntity parsedContact) {
        String[] phoneTypes;
        String phoneValue;
        MetadataType.PhoneType phoneType = MetadataType.PhoneType.ResidentPhone;
        phoneTypes = splitTypeValues(attrParams);
        if (attrParams != null && phoneTypes != null) {
            for (String phoneTypeStr : phoneTypes) {
                phoneType = parsePhoneType(phoneTypeStr);
                if (!phoneType.equals(MetadataType.PhoneType.ResidentPhone)) {
                    break;
                }
            }
        } else {
            phoneType = getPhoneType(currentPhone);
        }

        phoneValue = tel;

        String clearedPhoneNumber = getClearedPhoneNumber(phoneValue);
        if (clearedPhoneNumber != null) {
            Pair2<String, String> phoneExtensionPair = PhoneFormatter.extractExtension(clearedPhoneNumber);
            if (phoneExtensionPair.first != null) {
                VcfParsedContactEntity.PhoneEntry phoneValueEntry = new VcfParsedContactEntity.PhoneEntry(phoneType, phoneExtensionPair.first +
                        (phoneExtensionPair.second != null ? COMMA + phoneExtensionPair.second : ""));
                parsedContact.addPhoneNumber(phoneValueEntry);
            } else {
                Logger3.debug(TAG, null, "Error extracting extension from phone number. Method returned NULL in phone number section.");
            }
        }
        return parsedContact;
    }

    /**
     * Example: params VALUE=uri;TYPE="cell,voice" with value "tel:+1555;ext=22". VALUE=uri strips
     * "tel:", the TYPE part loses its quotes and yields Mobile from cell, and ";ext=" becomes a
     * comma, leaving "+1555,22" for cleaning.
     */
    public final VcfParsedContactEntity parseTelVcard40(@Nullable String attrParams, String currentPhone, String tel,
                                                        VcfParsedContactEntity parsedContact) {
        String phoneValue;
        MetadataType.PhoneType phoneType = MetadataType.PhoneType.ResidentPhone;
        String[] phoneAttrParts;
        if (attrParams != null) {
            phoneAttrParts = attrParams.split(UNESCAPED_SEMICOLON_REGEX);
            for (String attrPart : phoneAttrParts) {
                if ((attrPart.startsWith("VALUE") || attrPart.startsWith("value")) && attrPart.substring("VALUE=".length()).equalsIgnoreCase("uri")) {
                    tel = tel.replace("tel:", ""); // в остальных случаях этот формат некоректен так и останется.
                }
                if (attrPart.startsWith("TYPE") || attrPart.startsWith("type")) {
                    String[] phoneTypes;
                    // Удаляем кавычки:
                    attrPart = attrPart.replace("\"", "");
                    phoneTypes = splitTypeValues(attrPart);
                    if (phoneTypes != null) {
                        for (String phoneTypeStr : phoneTypes) {
                            phoneType = parsePhoneType(phoneTypeStr);
                            if (!phoneType.equals(MetadataType.PhoneType.ResidentPhone)) {
                                break; // c нашим парсером phoneType возвращает default(ожидаемый) тип, всегда не NULL! поэтому через него сравниваем.
                            }
                        }
                    }
                }
            }
            // Only the first matching extension form is rewritten, and only when params exist.
            if (tel.contains(";ext=")) {
                tel = tel.replace(";ext=", ","); // заменим на запятую
            } else if (tel.contains(";ext")) {
                tel = tel.replace(";ext", ","); // заменим на запятую
            } else if (tel.contains("ext=")) {
                tel = tel.replace("ext=", ","); // заменим на запятую
            }
        } else {
            phoneType = getPhoneType(currentPhone);
        }
        phoneValue = tel;
        // Проверку номера телефона делаем - чисто для очистки от мусора
        String clearedPhoneNumber = getClearedPhoneNumber(phoneValue);
        if (clearedPhoneNumber != null) {
            Pair2<String, String> phoneExtensionPair = PhoneFormatter.extractExtension(clearedPhoneNumber);
            if (phoneExtensionPair.first != null) {
                VcfParsedContactEntity.PhoneEntry phoneValueEntry = new VcfParsedContactEntity.PhoneEntry(phoneType, phoneExtensionPair.first +
                        (phoneExtensionPair.second != null ? COMMA + phoneExtensionPair.second : ""));
                parsedContact.addPhoneNumber(phoneValueEntry);
            } else {
                Logger3.debug(TAG, null, "Error extracting extension from phone number. Method returned NULL in phone number section.");
            }
        }
        return parsedContact;
    }

    /**
     * Only base64 images are stored. The params must include an ENCODING of b or base64, and an
     * explicit type must normalize to one of the listed image subtypes; otherwise the avatar is
     * left as it was.
     */
    public final VcfParsedContactEntity parsePhoto(@Nullable String attrParams, @NonNull String rawValue, @NonNull LineIterator linesIterator, VcfParsedContactEntity  parsedContact) {
        boolean base64Flag = false;
        String mimeType = null;
        boolean reflectImgType = false;
        String[] attrParts = null;
        // Continuation lines are consumed before any check, so a rejected photo's data lines are
        // still skipped rather than parsed as properties.
        String bytesInBase64 = joinFoldedLines(rawValue, linesIterator);

        if (attrParams != null) {
            //checking provided value type - uri or binary
            attrParts = attrParams.split(SEMICOLON);
            for (String attrPart : attrParts) {
                String[] attrPartEntry = attrPart.split(EQUALS);

                Pair<String, String> attrPartPair;
                // Each part is split on '='; a part without '=' gets a null key and its whole text
                // as the value, so a bare part like JPEG is read as the image type.
                if (attrPartEntry.length > 1) {
                    attrPartPair = new Pair<String, String>(attrPartEntry[0], attrPartEntry[1]);
                } else {// if (attrPartEntry.length == 1)
                    attrPartPair = new Pair<String, String>(null, attrPartEntry[0]);
                }

                final String[] SUPPORTED_MIME_SUBTYPES = new String[]{"image/jpeg", "image/jpg","image/gif", "image/png", "image/webp"};
                if (attrPartPair.first != null) {
                    switch (attrPartPair.first.toLowerCase(Locale.US)) {
                        case "type":
                        case "mediatype":
                            // A null result from normalizeMimeType marks the type as unsupported;
                            // reflectImgType records that a type was given at all.
                            mimeType = MimeUtils.normalizeMimeType(attrPartPair.second, "image", SUPPORTED_MIME_SUBTYPES);
                            reflectImgType = true;
                            break;
                        case "encoding":
                            if (attrPartPair.second.toLowerCase(Locale.US).equals("b") ||
                                    attrPartPair.second.toLowerCase(Locale.US).equals("base64")) {
                                base64Flag = true;
                            }
                            break;
                    }
                } else {
                    // vcard v 2.1 doesn't have attr parameters list.
                    mimeType = MimeUtils.normalizeMimeType(attrPartPair.second, "image", SUPPORTED_MIME_SUBTYPES);
                    reflectImgType = true;
                }
            }
        }
        if (reflectImgType && (mimeType == null)) {
            Logger3.debug(TAG, null, "Mime type is provided explicitly but type or sub-type is not allowed for our case.");
            return parsedContact; // обрыв операции.
        }
        // Only an ENCODING parameter sets base64Flag.
        if (!base64Flag) {
            Logger3.debug(TAG, null, "Image Type(binary/uri) wasn't recognized or is not applicable.");
            return parsedContact; // обрыв операции.
        }

        VcfParsedContactEntity.AvatarData avatarData = new VcfParsedContactEntity.AvatarData();
        if (mimeType == null) {
            Logger3.debug(TAG, null, "MimeType wasn't provided. Will be provided later(after addContact api result)");
        }
        if (base64Flag) {
            try {
                // On a decoding failure the error is logged and the avatar is still stored, with
                // null image data and the parsed MIME type.
                byte[] base64Data = Base64.decode(bytesInBase64, Base64.DEFAULT);
                avatarData.setImageData(base64Data);
            } catch (Exception e) {
                ErrorLogger.logException(e, new StringBuilder("Error decode base64: "), TAG, null);
            }
        }

        avatarData.setMimeType(mimeType);
        parsedContact.setAvatarData(avatarData);
        return parsedContact;
    }

    /**
     * Each loop turn consumes one line plus any lines that readPropertyLine and the property
     * parsers pull from the same iterator.
     */
    public final VcfParsedContactEntity parseCard(String lines[]) {
        VcfParsedContactEntity parsedContact = new VcfParsedContactEntity();

        LineIterator linesIterator = new LineIterator(lines);

        while (linesIterator.hasNext()) {
            // Read the next line and, if describing a property, its attributes
            PropertyLine pl = readPropertyLine(linesIterator.next(), linesIterator);

            parseLine(pl.name, pl.params, linesIterator, parsedContact);
        }

        return parsedContact;
    }

    /**
     * The empty defaults make an unparsed line reach parseLine as empty and be dropped, and let
     * params be appended to with +=.
     */
    public static class PropertyLine {
        public String name = "";
        public String params = "";
    }

    /**
     * Cursor over its own copy of the card lines, where i is the index of the next line. next past
     * the end throws ArrayIndexOutOfBoundsException, so callers test hasNext first.
     */
    public static class LineIterator implements Iterator<String> {
        public int i;
        public String[] lines;

        public LineIterator(String[] lines) {
            this.lines = Arrays.copyOf(lines, lines.length);
            this.i = 0;
        }

        @Override
        public String next() {
            return lines[i++];
        }

        @Nullable
        public String peekLine() {
            // Lets parsers look ahead without consuming a line; returns null at the end.
            return i < lines.length ? lines[i] : null;
        }

        @Override
        public boolean hasNext() {
            return i < lines.length;
        }
    }

    public final VcfParsedContactEntity parseVersion(String rawValue, VcfParsedContactEntity parsedContact) {
        parsedContact.setVcardVersion(VCardVersion.fromVersion(rawValue));
        return parsedContact;
    }

    /**
     * Example: "abc=" followed by "def=" and "ghi" joins to "abcdefghi", consuming two lines.
     * Nothing is joined unless the value itself ends with '=', and the loop also stops at the last
     * line.
     */
    public final String joinQuotedPrintableLines(String rawValue, LineIterator linesIterator) {
        // Quoted-printable soft line breaks end with '='; the continuation lines are joined here.

        final boolean containsLineBreak = rawValue.endsWith(EQUALS) ? true : false;
        if (containsLineBreak && linesIterator.hasNext()) {
            final StringBuilder sb = new StringBuilder();
            sb.append(stripTrailingEquals(rawValue));

            String rawline;
            do {
                rawline = linesIterator.next();
                sb.append(stripTrailingEquals(rawline));
            } while (rawline.endsWith(EQUALS) && linesIterator.hasNext());

            rawValue = sb.toString();
        }

        return rawValue;
    }

    /**
     * Appends each following line that starts with a space and is not blank, trimmed. Example:
     * "AAAA" then " BBBB" and " CC" gives "AAAABBBBCC". A whitespace-only line ends the join
     * without being consumed.
     */
    public final String joinFoldedLines(String rawValue,  LineIterator linesIterator) {
        final StringBuilder sb = new StringBuilder();
        sb.append(rawValue);
        while (linesIterator.hasNext() &&
               linesIterator.peekLine().startsWith(" ") &&
               !linesIterator.peekLine().trim().isEmpty()
        ) {
            sb.append(linesIterator.next().trim());
        }

        return sb.toString();
    }

    /**
     * "abc=" becomes "abc"; an empty string or a line without a trailing '=' is returned
     * unchanged.
     */
    public final String stripTrailingEquals(String rawline) {
        return ((rawline.length() > 0) && (EQUALS.charAt(0) == rawline.charAt(rawline.length()-1)))
              ? rawline.substring(0, rawline.length() - 1)
              : rawline;
    }
}
