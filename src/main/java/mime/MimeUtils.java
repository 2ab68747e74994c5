/*
 * Static helpers that classify MIME strings of the form major/subtype and turn them into file
 * categories, icons, labels and file extensions. Most methods split on "/" and look the first part
 * up in MajorType; for application and text types they then look the second part up in SubType or
 * VCardType. Each enum carries the string and drawable resource ids that the icon and label
 * methods read. Lookups ignore case. Parameters after a semicolon stay part of the subtype, so
 * they only match where an enum value spells them out. No state is kept between calls beyond the
 * enum constants.
 */
package mime;

import android.content.Context;
import android.util.Pair;
import android.webkit.MimeTypeMap;

import com.dravenex.sl2.R;

import id.CachedFile.FileCategory;

import androidx.annotation.StringRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.DrawableRes;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.stream.Collectors;

public class MimeUtils {

    /**
     * Returns the text before the first "/", or the whole string when there is no slash:
     * "image/png" gives "image" and "text" gives "text". A null argument throws
     * NullPointerException.
     */
    public static String getMajorType(String mimeType) {
        String[] divided = mimeType.split("/");

        // For the input "/", split drops both empty pieces and yields an empty array, which this
        // guard turns into "".
        if (divided.length > 0)
            return divided[0];

        return "";
    }

    /**
     * Lowercases with the device's default locale, so the result can vary by locale (Turkish maps
     * "I" to a dotless i); normalizeMimeType uses Locale.US instead.
     */
    public static String toLowerCase(String mimeType) {
        return mimeType.toLowerCase(Locale.getDefault());
    }

    /**
     * Maps a MIME string to the coarse FileCategory by its major type, compared ignoring case, so
     * "Video/MP4" gives VIDEO. DOCUMENT is returned for null, for a string without "/", for an
     * unknown major type, and for any recognised major type other than image, video or audio.
     */
    public static FileCategory toFileCategory(@Nullable String mimeType) {
        MajorType majorType = null;

        if (mimeType != null && mimeType.contains("/")) {
            String[] divided = mimeType.split("/");

            // Guards the "/" input, whose split is empty; majorType then stays null and the result
            // is DOCUMENT.
            if (divided.length > 0)
                majorType = MajorType.fromName(divided[0]);
        }

        if (majorType != null) {
            switch (majorType) {
                case image:
                    return FileCategory.IMAGE;
                case video:
                    return FileCategory.VIDEO;
                case audio:
                    return FileCategory.AUDIO;
                default:
                    return FileCategory.DOCUMENT;
            }
        }
        return FileCategory.DOCUMENT;
    }

    // Returns the single shared type, else the shared major type with a wildcard, else "*/*"
    @NonNull
    public static String mergeMimeTypes(@NonNull List<String> mimeTypes) {
        if (mimeTypes.size() == 1) {
            return mimeTypes.get(0);
        }
        else if (!mimeTypes.isEmpty() && !mimeTypes.contains("*/*")) {
            List<String> lowerTypes = mimeTypes.stream().map(MimeUtils::toLowerCase).collect(Collectors.toList());
            Set<String> uniqueTypes = new HashSet<>(lowerTypes);

            if (uniqueTypes.size() > 1 || !uniqueTypes.iterator().hasNext()) {
                Set<String> majorTypes = uniqueTypes.stream()
                        .map(MimeUtils::getMajorType)
                        .collect(Collectors.toCollection(HashSet::new));

                if (majorTypes.size() > 1 || !majorTypes.iterator().hasNext()) {
                    return "*/*";
                }
                else {
                    String major = majorTypes.iterator().next();
                    return major + "/*";
                }
            }
            else {
                // For example ["image/png", "IMAGE/PNG"] reduces to one entry and returns
                // "image/png" in lowercase.
                return uniqueTypes.iterator().next();
            }
        }
        else {
            return "*/*";
        }
    }

    /**
     * Asks the platform MimeTypeMap first. Only when that returns null does it scan
     * getExtensionMappings for the first pair whose type equals the argument ignoring case, so
     * "audio/x-wav" falls back to "wav" if the platform lacks it. Returns null for null, empty or
     * unmapped input.
     */
    @Nullable
    public static String getExtensionFromMime(@Nullable String mime) {
        if (mime != null && !mime.isEmpty()) {
            MimeTypeMap myMime = MimeTypeMap.getSingleton();
            String result = myMime.getExtensionFromMimeType(mime);
            if (result == null) {
                Pair<String, String> val = getExtensionMappings().stream().filter(it -> it.first.equalsIgnoreCase(mime)).findFirst().orElse(null);
                if (val != null)
                    result = val.second;
            }
            return result;
        }
        return null;
    }

    /**
     * Resolves a drawable for a MIME string. Image, video and audio use the MajorType icon,
     * application uses a SubType match, and text uses a VCardType match. Message, model and
     * multipart types, unknown subtypes and unparsable input all end at the generic document icon.
     * A filledIcon of true picks getIconRes and false picks getIconResAlt.
     */
    @DrawableRes
    public static int getIconResource(@Nullable String mimeType, boolean filledIcon) {
        String majorType = "";
        String minorType = "";

        // Input without "/" leaves both parts empty; fromName("") matches no constant, so the
        // default icon is returned. With "a/b/c" only the first two pieces are used.
        if (mimeType != null && mimeType.contains("/")) {
            String[] details = mimeType.split("/");
            if (details.length >= 2) {
                majorType = details[0];
                minorType = details[1];
            }
        }

        MajorType major = MajorType.fromName(majorType);

        if (major != null) {
            switch (major) {
                case image:
                case video:
                case audio:
                    if (filledIcon) return major.getIconRes();
                    else return major.getIconResAlt();

                case application:
                    // The whole text after the slash is the subtype, so "application/pdf" matches
                    // pdf, but "application/pdf; charset=x" matches nothing and falls to the
                    // default.
                    SubType subType = SubType.fromSubtype(minorType);

                    if (subType != null) {
                        if (filledIcon) return subType.getIconRes();
                        else return subType.getIconResAlt();
                    }
                    // An unknown application subtype leaves the switch here and gets the default
                    // icon.
                    break;

                // This is the last case, so a miss simply leaves the switch and reaches the
                // default icon without a break.
                case text:
                    VCardType vcardType = VCardType.fromSubtype(minorType);

                    if (vcardType != null) {
                        if (filledIcon) return vcardType.getIconRes();
                        else return vcardType.getIconResAlt();
                    }
            }
        }

        return R.drawable.ic_file_document_grey_24dp;
    }

    // Fallback used when MimeTypeMap has no extension for a type
    @NonNull
    public static List<Pair<String, String>> getExtensionMappings() {
        // Builds a new fixed-size list on each call; adding or removing throws
        // UnsupportedOperationException. Order matters because getExtensionFromMime takes the
        // first match, and both "audio/mpeg" and "audio/mp3" map to "mp3".
        return Arrays.asList(
                new Pair<>("audio/basic", "au"),
                new Pair<>("audio/midi", "mid"),
                new Pair<>("audio/mpeg", "mp3"),
                new Pair<>("audio/mp3", "mp3"),
                new Pair<>("audio/x-aiff", "aif"),
                new Pair<>("audio/x-mpegurl", "m3u"),
                new Pair<>("audio/x-pn-realaudio", "ram"),
                new Pair<>("audio/x-wav", "wav"));
    }

    /**
     * Lowercases with Locale.US and prefixes shouldBeType and "/" when the string does not already
     * start with them. The result is returned only if permittedTypes contains that exact string,
     * else null. ("PNG", "image", ["image/png"]) becomes "image/png" and is returned;
     * ("video/mp4", "image", ...) becomes "image/video/mp4" and gives null.
     */
    @Nullable
    public static String normalizeMimeType(@NonNull String mimeType, @NonNull String shouldBeType, @NonNull String[] permittedTypes) {
        String mime = mimeType.toLowerCase(Locale.US);
        // shouldBeType is used as given, not lowercased: with "Image" the lowercased "image/png"
        // fails this test and becomes "Image/image/png".
        if (!mime.startsWith(shouldBeType + "/")) {
            mime = shouldBeType + "/" + mime;
        }
        return Arrays.asList(permittedTypes).contains(mime) ? mime : null;
    }

    /**
     * Parses the type like getIconResource and returns the localized label from the matching
     * enum's labelRes, or null when nothing matches. An application type with an unknown subtype
     * returns null rather than MajorType.application's label, and message, model and multipart
     * types always return null.
     */
    @Nullable
    public static String getDisplayName(Context context, @Nullable String mimeType) {
        String majorType = "";
        String minorType = "";

        if (mimeType != null && mimeType.contains("/")) {
            String[] details = mimeType.split("/");
            if (details.length >= 2) {
                majorType = details[0];
                minorType = details[1];
            }
        }

        MajorType major = MajorType.fromName(majorType);

        if (major != null) {
            switch (major) {
                case image:
                case video:
                case audio:
                    return context.getString(major.getLabelRes());
                case application:
                    SubType subType = SubType.fromSubtype(minorType);

                    if (subType != null) {
                        return context.getString(subType.getLabelRes());
                    }
                    // An unknown application subtype leaves the switch and returns null.
                    break;
                case text:
                    VCardType vcardType = VCardType.fromSubtype(minorType);

                    if (vcardType != null) {
                        return context.getString(vcardType.getLabelRes());
                    }
            }
        }

        return null;
    }

    /**
     * True only when the text before the first "/" is "audio" in any case; a string with no slash,
     * such as "audio", returns false. isImage and isVideo apply the same rule for image and video.
     */
    public static boolean isAudio(@Nullable String mimeType) {
        if (mimeType != null && mimeType.contains("/")) {
            String[] divided = mimeType.split("/");

            if (divided.length > 0) {
                MajorType majorType = MajorType.fromName(divided[0]);

                if (majorType != null && majorType.equals(MajorType.audio)) {
                    return true;
                }
            }
        }

        return false;
    }

    public static boolean isImage(@Nullable String mimeType) {
        if (mimeType != null && mimeType.contains("/")) {
            String[] divided = mimeType.split("/");

            if (divided.length > 0) {
                MajorType majorType = MajorType.fromName(divided[0]);

                return majorType != null && majorType.equals(MajorType.image);
            }
        }

        return false;
    }

    /**
     * Checks only the subtype and ignores the major type, so "application/vcard" is accepted as
     * well as "text/x-vcard". Matching ignores case through VCardType.fromSubtype.
     */
    public static boolean isVCard(@Nullable String mimeType) {
        if (mimeType != null && mimeType.contains("/")) {
            String[] divided = mimeType.split("/");

            if (divided.length >= 2) {
                String subtype = divided[1];
                // Removing spaces lets "directory; profile=vcard" match the subtype
                // "directory;profile=vcard". Tabs and other whitespace are kept.
                if (subtype != null)
                    subtype = subtype.replace(" ", "");

                VCardType vcardType = VCardType.fromSubtype(subtype != null ? subtype : "");

                if (vcardType != null) {
                    // Every VCardType constant appears here, so any subtype that fromSubtype
                    // recognises makes the result true.
                    if (vcardType.equals(VCardType.xvcard) || vcardType.equals(VCardType.vcard) || vcardType.equals(VCardType.directory) || vcardType.equals(VCardType.directoryProfileVCard))
                        return true;
                }
            }
        }

        return false;
    }

    public static boolean isVideo(@Nullable String mimeType) {
        if (mimeType != null && mimeType.contains("/")) {
            String[] divided = mimeType.split("/");

            if (divided.length > 0) {
                MajorType majorType = MajorType.fromName(divided[0]);

                return majorType != null && majorType.equals(MajorType.video);
            }
        }

        return false;
    }

    /**
     * Major MIME types the class recognises, each holding a label string id and two drawable ids
     * that getIconResource and getDisplayName read. Constant names are compared with the text
     * before the slash, and fromName ignores case.
     */
    public enum MajorType {
        image(R.string.mimeImage, R.drawable.ic_panorama_grey_24dp, R.drawable.ic_panorama_white_24dp),
        video(R.string.mimeVideo, R.drawable.ic_camera_roll_grey_24dp, R.drawable.ic_camera_roll_grey_24dp),
        audio(R.string.mimeAudio, R.drawable.ic_baseline_audiotrack_black_24, R.drawable.ic_baseline_audiotrack_white_24),
        application(R.string.mimeFile, R.drawable.ic_file_document_grey_24dp, R.drawable.ic_file_document_grey_24dp),
        message(R.string.mimeFile, R.drawable.ic_file_document_grey_24dp, R.drawable.ic_file_document_grey_24dp),
        model(R.string.mimeFile, R.drawable.ic_file_document_grey_24dp, R.drawable.ic_file_document_grey_24dp),
        multipart(R.string.mimeFile, R.drawable.ic_file_document_grey_24dp, R.drawable.ic_file_document_grey_24dp),
        text(R.string.mimeFile, R.drawable.ic_file_document_grey_24dp, R.drawable.ic_file_document_grey_24dp);

        /**
         * These fields are public and not final; enum constants are shared, so any write changes
         * them for every caller.
         */
        @StringRes
        public int labelRes;

        @DrawableRes
        public int iconRes;

        @DrawableRes
        public int iconResAlt;

        MajorType(@StringRes int labelRes, @DrawableRes int iconRes, @DrawableRes int iconResAlt) {
            this.labelRes = labelRes;
            this.iconRes = iconRes;
            this.iconResAlt = iconResAlt;
        }

        /**
         * Returns a fresh array in the same order as values(); changing the array does not affect
         * the constants.
         */
        public static MajorType[] getAll() {
            return new MajorType[] {
                    image,
                    video,
                    audio,
                    application,
                    message,
                    model,
                    multipart,
                    text
            };
        }

        /**
         * A linear scan comparing constant names ignoring case. A null or empty name, or one such
         * as "font", returns null.
         */
        @Nullable
        public static MajorType fromName(String name) {
            for (MajorType current: MajorType.values()) {
                if (current.name().equalsIgnoreCase(name))
                    return current;
            }

            return null;
        }

        @DrawableRes
        public int getIconRes() {
            return iconRes;
        }

        @DrawableRes
        public int getIconResAlt() {
            return iconResAlt;
        }


        @StringRes
        public int getLabelRes() {
            return labelRes;
        }
    }

    /**
     * Subtypes under which a contact card is recognised; all four share one label and one icon.
     * The last one spells out a parameter, so getIconResource and getDisplayName need that exact
     * text, while isVCard first removes spaces.
     */
    public enum VCardType {
        xvcard("x-vcard", R.string.mimeSubVCard, R.drawable.ic_file_vcard_grey_24dp, R.drawable.ic_file_vcard_grey_24dp),
        vcard("vcard", R.string.mimeSubVCard, R.drawable.ic_file_vcard_grey_24dp, R.drawable.ic_file_vcard_grey_24dp),
        directory("directory", R.string.mimeSubVCard, R.drawable.ic_file_vcard_grey_24dp, R.drawable.ic_file_vcard_grey_24dp),
        directoryProfileVCard("directory;profile=vcard", R.string.mimeSubVCard, R.drawable.ic_file_vcard_grey_24dp, R.drawable.ic_file_vcard_grey_24dp);

        @StringRes
        public int labelRes;

        public String mimeSubtype;

        @DrawableRes
        public int iconRes;

        @DrawableRes
        public int iconResAlt;

        VCardType(String mimeSubtype, @StringRes int labelRes, @DrawableRes int iconRes, @DrawableRes int iconResAlt) {
            this.labelRes = labelRes;
            this.mimeSubtype = mimeSubtype;
            this.iconRes = iconRes;
            this.iconResAlt = iconResAlt;
        }

        public static VCardType[] getAll() {
            return new VCardType [] {
                    xvcard,
                    vcard,
                    directory,
                    directoryProfileVCard
            };
        }

        /**
         * Compares mimeSubtype ignoring case and returns the first match. Null returns null
         * because equalsIgnoreCase(null) is false.
         */
        @Nullable
        public static VCardType fromSubtype(String subtype) {
            for (VCardType current : VCardType.values()) {
                if (current.getMimeSubtype().equalsIgnoreCase(subtype))
                    return current;
            }

            return null;
        }

        public String getMimeSubtype() {
            return mimeSubtype;
        }

        @DrawableRes
        public int getIconRes() {
            return iconRes;
        }

        @DrawableRes
        public int getIconResAlt() {
            return iconResAlt;
        }

        @StringRes
        public int getLabelRes() {
            return labelRes;
        }
    }

    /**
     * Application subtypes with their own label and icon, grouped by document family; several
     * subtype strings share one label and icon, such as "pdf" and "x-pdf". Subtypes not listed
     * here get the generic document icon and no label.
     */
    public enum SubType {
        xpdf("x-pdf", R.string.mimeSubPdf, R.drawable.ic_file_pdf_grey_24dp, R.drawable.ic_file_pdf_grey_24dp),
        pdf("pdf", R.string.mimeSubPdf, R.drawable.ic_file_pdf_grey_24dp, R.drawable.ic_file_pdf_grey_24dp),

        msword("msword", R.string.mimeSubMicrosoftWord, R.drawable.ic_file_doc_grey_24dp, R.drawable.ic_file_doc_grey_24dp),
        mswordvnd("vnd.ms-word", R.string.mimeSubMicrosoftWord, R.drawable.ic_file_doc_grey_24dp, R.drawable.ic_file_doc_grey_24dp),
        mswordx("vnd.openxmlformats-officedocument.wordprocessingml.document", R.string.mimeSubMicrosoftWord, R.drawable.ic_file_doc_grey_24dp, R.drawable.ic_file_doc_grey_24dp),
        mswordmacro("vnd.ms-word.document.macroEnabled.12", R.string.mimeSubMicrosoftWord, R.drawable.ic_file_doc_grey_24dp, R.drawable.ic_file_doc_grey_24dp),

        msexcel("msexcel", R.string.mimeSubMicrosoftExcel, R.drawable.ic_file_xls_grey_24dp, R.drawable.ic_file_xls_grey_24dp),
        msexcelvnd("vnd.ms-excel", R.string.mimeSubMicrosoftExcel, R.drawable.ic_file_xls_grey_24dp, R.drawable.ic_file_xls_grey_24dp),
        msexcelx("vnd.openxmlformats-officedocument.spreadsheetml.sheet", R.string.mimeSubMicrosoftExcel, R.drawable.ic_file_xls_grey_24dp, R.drawable.ic_file_xls_grey_24dp),
        msexcelmacro("vnd.ms-excel.sheet.macroEnabled.12", R.string.mimeSubMicrosoftExcel, R.drawable.ic_file_xls_grey_24dp, R.drawable.ic_file_xls_grey_24dp),
        msexcelbinmacro("vnd.ms-excel.sheet.binary.macroEnabled.12", R.string.mimeSubMicrosoftExcel, R.drawable.ic_file_xls_grey_24dp, R.drawable.ic_file_xls_grey_24dp),
        msexcelwpss("wps-office.xlsx", R.string.mimeSubMicrosoftExcel, R.drawable.ic_file_xls_grey_24dp, R.drawable.ic_file_xls_grey_24dp),
        msexcelwpst("wps-office.xltx", R.string.mimeSubMicrosoftExcel, R.drawable.ic_file_xls_grey_24dp, R.drawable.ic_file_xls_grey_24dp),

        mspowerpoint("mspowerpoint", R.string.mimeSubMicrosoftPowerPoint, R.drawable.ic_file_ppt_grey_24dp, R.drawable.ic_file_ppt_grey_24dp),
        mspowerpointvnd("vnd.ms-powerpoint", R.string.mimeSubMicrosoftPowerPoint, R.drawable.ic_file_ppt_grey_24dp, R.drawable.ic_file_ppt_grey_24dp),
        mspowerpointx("vnd.openxmlformats-officedocument.presentationml.presentation", R.string.mimeSubMicrosoftPowerPoint, R.drawable.ic_file_ppt_grey_24dp, R.drawable.ic_file_ppt_grey_24dp),
        mspowerpointpmacro("vnd.ms-powerpoint.presentation.macroEnabled.12", R.string.mimeSubMicrosoftPowerPoint, R.drawable.ic_file_ppt_grey_24dp, R.drawable.ic_file_ppt_grey_24dp),
        mspowerpointsmacro("vnd.ms-powerpoint.slideshow.macroEnabled.12", R.string.mimeSubMicrosoftPowerPoint, R.drawable.ic_file_ppt_grey_24dp, R.drawable.ic_file_ppt_grey_24dp),
        mspowerpoints("vnd.openxmlformats-officedocument.presentationml.slideshow", R.string.mimeSubMicrosoftPowerPoint, R.drawable.ic_file_ppt_grey_24dp, R.drawable.ic_file_ppt_grey_24dp),

        zip("zip", R.string.mimeSubZip, R.drawable.ic_file_arch_grey_24dp, R.drawable.ic_file_arch_grey_24dp),
        xzipcompressed("x-zip-compressed", R.string.mimeSubXzip, R.drawable.ic_file_arch_grey_24dp, R.drawable.ic_file_arch_grey_24dp),
        gzip("gzip", R.string.mimeSubGzip, R.drawable.ic_file_arch_grey_24dp, R.drawable.ic_file_arch_grey_24dp),
        x7zcompressed("x-7z-compressed", R.string.mimeSub7z, R.drawable.ic_file_arch_grey_24dp, R.drawable.ic_file_arch_grey_24dp),
        xgtar("x-gtar", R.string.mimeSubGtar, R.drawable.ic_file_arch_grey_24dp, R.drawable.ic_file_arch_grey_24dp),
        xtar("x-tar", R.string.mimeSubTar, R.drawable.ic_file_arch_grey_24dp, R.drawable.ic_file_arch_grey_24dp),
        xrarcompressed("x-rar-compressed", R.string.mimeSubXRar, R.drawable.ic_file_arch_grey_24dp, R.drawable.ic_file_arch_grey_24dp),
        vndrar("vnd.rar", R.string.mimeSubRar, R.drawable.ic_file_arch_grey_24dp, R.drawable.ic_file_arch_grey_24dp),
        bzip2("x-bzip2", R.string.mimeSubBZip2, R.drawable.ic_file_arch_grey_24dp, R.drawable.ic_file_arch_grey_24dp);


        @StringRes
        public int labelRes;

        public String mimeSubtype;

        @DrawableRes
        public int iconRes;

        @DrawableRes
        public int iconResAlt;

        SubType(String mimeSubtype, @StringRes int labelRes, @DrawableRes int iconRes, @DrawableRes int iconResAlt) {
            this.labelRes = labelRes;
            this.mimeSubtype = mimeSubtype;
            this.iconRes = iconRes;
            this.iconResAlt = iconResAlt;
        }

        public static SubType[] getAll() {
            return new SubType [] {
                    xpdf,
                    pdf,
                    msword,
                    mswordvnd,
                    mswordx,
                    mswordmacro,
                    msexcel,
                    msexcelvnd,
                    msexcelx,
                    msexcelmacro,
                    msexcelbinmacro,
                    msexcelwpss,
                    msexcelwpst,
                    mspowerpoint,
                    mspowerpointvnd,
                    mspowerpointx,
                    mspowerpointpmacro,
                    mspowerpointsmacro,
                    mspowerpoints,
                    zip,
                    xzipcompressed,
                    gzip,
                    x7zcompressed,
                    xgtar,
                    xtar,
                    xrarcompressed,
                    vndrar,
                    bzip2
            };
        }

        /**
         * A case-insensitive linear scan, so a lowercased type such as
         * "vnd.ms-excel.sheet.macroenabled.12" still matches msexcelmacro. Null returns null.
         */
        @Nullable
        public static SubType fromSubtype(String subtype) {
            for (SubType current : SubType.values()) {
                if (current.getMimeSubtype().equalsIgnoreCase(subtype))
                    return current;
            }

            return null;
        }

        public String getMimeSubtype() {
            return mimeSubtype;
        }

        @DrawableRes
        public int getIconRes() {
            return iconRes;
        }

        @DrawableRes
        public int getIconResAlt() {
            return iconResAlt;
        }

        @StringRes
        public int getLabelRes() {
            return labelRes;
        }
    }
}
