/*
 * Holds integer resource ids in constant-only nested classes, one class per resource kind, laid
 * out like an Android R class. The classes are tied together only through StyleableRes: each int[]
 * there lists attribute ids, several of them equal to Attr fields, and each Name_attr constant
 * gives a position in the array called Name, which is how a TypedArray filled from that array is
 * read. Every int field is a compile-time constant, so callers compiled against it keep an inlined
 * copy and a changed value here reaches only recompiled code; the arrays are not constants and are
 * read at runtime.
 */
package app.res;

public final class ResourceIds {

    /**
     * Attribute ids, several of which reappear inside StyleableRes arrays; for example alpha's
     * 2130968637 is ColorStateListItem[3], matching ColorStateListItem_alpha = 3, and ttcIndex's
     * 2130970091 is FontFamilyFont[9].
     */
    public static final class Attr {
        public static final int alpha = 2130968637;
        public static final int font = 2130969207;
        public static final int fontProviderAuthority = 2130969209;
        public static final int fontProviderCerts = 2130969210;
        public static final int fontProviderFetchStrategy = 2130969212;
        public static final int fontProviderFetchTimeout = 2130969213;
        public static final int fontProviderPackage = 2130969214;
        public static final int fontProviderQuery = 2130969215;
        public static final int fontStyle = 2130969217;
        public static final int fontVariationSettings = 2130969218;
        public static final int fontWeight = 2130969219;
        public static final int ttcIndex = 2130970091;
    }

    /**
     * As in Attr, ids in each class below rise in the order their names sort, so an entry that
     * breaks that order stands out; names only need to be unique within one class, since each
     * nested class is its own namespace.
     */
    public static final class ColorRes {
        public static final int notification_action_color_filter = 2131100679;
        public static final int notification_icon_bg_color = 2131100680;
        public static final int ripple_material_light = 2131100712;
        public static final int secondary_text_default_material_light = 2131100714;
    }

    public static final class DimenRes {
        public static final int compat_button_inset_horizontal_material = 2131165308;
        public static final int compat_button_inset_vertical_material = 2131165309;
        public static final int compat_button_padding_horizontal_material = 2131165310;
        public static final int compat_button_padding_vertical_material = 2131165311;
        public static final int compat_control_corner_material = 2131165312;
        public static final int compat_notification_large_icon_max_height = 2131165313;
        public static final int compat_notification_large_icon_max_width = 2131165314;
        public static final int notification_action_icon_size = 2131166395;
        public static final int notification_action_text_size = 2131166396;
        public static final int notification_big_circle_margin = 2131166397;
        public static final int notification_content_margin_start = 2131166398;
        public static final int notification_large_icon_height = 2131166399;
        public static final int notification_large_icon_width = 2131166400;
        public static final int notification_main_column_padding_top = 2131166401;
        public static final int notification_media_narrow_margin = 2131166402;
        public static final int notification_right_icon_size = 2131166403;
        public static final int notification_right_side_padding_top = 2131166404;
        public static final int notification_small_icon_background_padding = 2131166405;
        public static final int notification_small_icon_size_as_large = 2131166406;
        public static final int notification_subtext_size = 2131166407;
        public static final int notification_top_pad = 2131166408;
        public static final int notification_top_pad_large_text = 2131166409;
    }

    public static final class DrawableRes {
        public static final int notification_action_background = 2131231309;
        public static final int notification_bg = 2131231310;
        public static final int notification_bg_low = 2131231311;
        public static final int notification_bg_low_normal = 2131231312;
        public static final int notification_bg_low_pressed = 2131231313;
        public static final int notification_bg_normal = 2131231314;
        public static final int notification_bg_normal_pressed = 2131231315;
        public static final int notification_icon_background = 2131231316;
        public static final int notification_template_icon_bg = 2131231331;
        public static final int notification_template_icon_low_bg = 2131231332;
        public static final int notification_tile_bg = 2131231333;
        public static final int notify_panel_notification_icon_bg = 2131231334;
    }

    public static final class IdRes {
        public static final int action_container = 2131361872;
        public static final int action_divider = 2131361874;
        public static final int action_image = 2131361875;
        public static final int action_text = 2131361888;
        public static final int actions = 2131361889;
        public static final int async = 2131361976;
        public static final int blocking = 2131362070;
        public static final int chronometer = 2131362329;
        public static final int forever = 2131362811;
        public static final int icon = 2131362912;
        public static final int icon_group = 2131362918;
        public static final int info = 2131362953;
        public static final int italic = 2131362993;
        public static final int line1 = 2131363086;
        public static final int line3 = 2131363090;
        public static final int normal = 2131363394;
        public static final int notification_background = 2131363402;
        public static final int notification_main_column = 2131363403;
        public static final int notification_main_column_container = 2131363404;
        public static final int right_icon = 2131363719;
        public static final int right_side = 2131363720;
        public static final int tag_transition_group = 2131364091;
        public static final int tag_unhandled_key_event_manager = 2131364092;
        public static final int tag_unhandled_key_listeners = 2131364093;
        public static final int text = 2131364099;
        public static final int text2 = 2131364101;
        public static final int time = 2131364124;
        public static final int title = 2131364135;
    }

    /**
     * IntegerRes and StringRes hold one id each; status_bar_notification_info_maxnum and
     * status_bar_notification_info_overflow share a prefix but are different resource kinds with
     * unrelated values.
     */
    public static final class IntegerRes {
        public static final int status_bar_notification_info_maxnum = 2131427414;
    }

    public static final class LayoutRes {
        public static final int notification_action = 2131558758;
        public static final int notification_action_tombstone = 2131558759;
        public static final int notification_template_custom_big = 2131558766;
        public static final int notification_template_icon_group = 2131558767;
        public static final int notification_template_part_chronometer = 2131558771;
        public static final int notification_template_part_time = 2131558772;
    }

    public static final class StringRes {
        public static final int status_bar_notification_info_overflow = 2132019023;
    }

    public static final class StyleRes {
        public static final int TextAppearance_Compat_Notification = 2132083228;
        public static final int TextAppearance_Compat_Notification_Info = 2132083229;
        public static final int TextAppearance_Compat_Notification_Line2 = 2132083231;
        public static final int TextAppearance_Compat_Notification_Time = 2132083234;
        public static final int TextAppearance_Compat_Notification_Title = 2132083236;
        public static final int Widget_Compat_NotificationActionContainer = 2132083640;
        public static final int Widget_Compat_NotificationActionText = 2132083641;
    }

    /**
     * Each int[] is a set of attribute ids, sorted ascending, and each constant named after it
     * plus an underscore is an index into that array, not an id; the index constants are not
     * declared in index order, so look one up by name, never by position in the file.
     */
    public static final class StyleableRes {
        /**
         * Five entries, each index 0 to 4 used once: android_color 0 (16843173), android_alpha 1,
         * android_lStar 2, alpha 3 (2130968637, the Attr.alpha id) and lStar 4 (2130969350, which
         * no Attr field holds).
         */
        public static final int[] ColorStateListItem = {16843173, 16843551, 16844359, 2130968637, 2130969350};
        public static final int ColorStateListItem_alpha = 3;
        public static final int ColorStateListItem_android_alpha = 1;
        public static final int ColorStateListItem_android_color = 0;
        public static final int ColorStateListItem_android_lStar = 2;
        public static final int ColorStateListItem_lStar = 4;
        /**
         * Eight entries read through the FontFamily_* indexes below; e.g.
         * FontFamily_fontProviderFetchStrategy = 3 selects 2130969212, equal to
         * Attr.fontProviderFetchStrategy, while index 2 (fontProviderFallbackQuery, 2130969211)
         * and index 7 match no Attr field here.
         */
        public static final int[] FontFamily = {2130969209, 2130969210, 2130969211, 2130969212, 2130969213, 2130969214, 2130969215, 2130969216};
        /**
         * These FontFamilyFont indexes come before their array; that is harmless because no
         * constant here refers to another, so declaration order changes nothing.
         */
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        /**
         * Ten entries: positions 0 to 4 hold the android_* attributes (font 0, fontWeight 1,
         * fontStyle 2, ttcIndex 3, fontVariationSettings 4), and positions 5 to 9 hold ids equal
         * to Attr fields, e.g. FontFamilyFont_font = 5 selects 2130969207 (Attr.font) and
         * FontFamilyFont_fontWeight = 8 selects 2130969219 (Attr.fontWeight).
         */
        public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, 2130969207, 2130969217, 2130969218, 2130969219, 2130970091};
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFallbackQuery = 2;
        public static final int FontFamily_fontProviderFetchStrategy = 3;
        public static final int FontFamily_fontProviderFetchTimeout = 4;
        public static final int FontFamily_fontProviderPackage = 5;
        public static final int FontFamily_fontProviderQuery = 6;
        public static final int FontFamily_fontProviderSystemFontFamily = 7;
        /**
         * Twelve entries, each position 0 to 11 used by exactly one GradientColor_android_* index
         * below; e.g. GradientColor_android_startColor = 0 reads 16843165 and
         * GradientColor_android_endY = 11 reads 16844051.
         */
        public static final int[] GradientColor = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
        public static final int GradientColorItem_android_color = 0;
        public static final int GradientColorItem_android_offset = 1;
        /**
         * Two entries; its first, 16843173, is the same id as ColorStateListItem[0], so
         * android_color sits at index 0 in both arrays.
         */
        public static final int[] GradientColorItem = {16843173, 16844052};
        public static final int GradientColor_android_centerColor = 7;
        public static final int GradientColor_android_centerX = 3;
        public static final int GradientColor_android_centerY = 4;
        public static final int GradientColor_android_endColor = 1;
        public static final int GradientColor_android_endX = 10;
        public static final int GradientColor_android_endY = 11;
        public static final int GradientColor_android_gradientRadius = 5;
        public static final int GradientColor_android_startColor = 0;
        public static final int GradientColor_android_startX = 8;
        public static final int GradientColor_android_startY = 9;
        public static final int GradientColor_android_tileMode = 6;
        public static final int GradientColor_android_type = 2;
    }
}
