package androidx.viewpager;

public final class R {
    private R() {
    }

    public static final class attr {
        public static int alpha = 2130968626;
        public static int font = 2130968882;
        public static int fontProviderAuthority = 2130968884;
        public static int fontProviderCerts = 2130968885;
        public static int fontProviderFetchStrategy = 2130968887;
        public static int fontProviderFetchTimeout = 2130968888;
        public static int fontProviderPackage = 2130968889;
        public static int fontProviderQuery = 2130968890;
        public static int fontStyle = 2130968892;
        public static int fontVariationSettings = 2130968893;
        public static int fontWeight = 2130968894;
        public static int ttcIndex = 2130969301;

        private attr() {
        }
    }

    public static final class color {
        public static int notification_action_color_filter = 2131099783;
        public static int notification_icon_bg_color = 2131099784;
        public static int ripple_material_light = 2131099799;
        public static int secondary_text_default_material_light = 2131099801;

        private color() {
        }
    }

    public static final class dimen {
        public static int compat_button_inset_horizontal_material = 2131165303;
        public static int compat_button_inset_vertical_material = 2131165304;
        public static int compat_button_padding_horizontal_material = 2131165305;
        public static int compat_button_padding_vertical_material = 2131165306;
        public static int compat_control_corner_material = 2131165307;
        public static int compat_notification_large_icon_max_height = 2131165308;
        public static int compat_notification_large_icon_max_width = 2131165309;
        public static int notification_action_icon_size = 2131165382;
        public static int notification_action_text_size = 2131165383;
        public static int notification_big_circle_margin = 2131165384;
        public static int notification_content_margin_start = 2131165385;
        public static int notification_large_icon_height = 2131165386;
        public static int notification_large_icon_width = 2131165387;
        public static int notification_main_column_padding_top = 2131165388;
        public static int notification_media_narrow_margin = 2131165389;
        public static int notification_right_icon_size = 2131165390;
        public static int notification_right_side_padding_top = 2131165391;
        public static int notification_small_icon_background_padding = 2131165392;
        public static int notification_small_icon_size_as_large = 2131165393;
        public static int notification_subtext_size = 2131165394;
        public static int notification_top_pad = 2131165395;
        public static int notification_top_pad_large_text = 2131165396;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int notification_action_background = 2131231379;
        public static int notification_bg = 2131231380;
        public static int notification_bg_low = 2131231381;
        public static int notification_bg_low_normal = 2131231382;
        public static int notification_bg_low_pressed = 2131231383;
        public static int notification_bg_normal = 2131231384;
        public static int notification_bg_normal_pressed = 2131231385;
        public static int notification_icon_background = 2131231387;
        public static int notification_template_icon_bg = 2131231389;
        public static int notification_template_icon_low_bg = 2131231390;
        public static int notification_tile_bg = 2131231391;
        public static int notify_panel_notification_icon_bg = 2131231392;

        private drawable() {
        }
    }

    public static final class id {
        public static int action_container = 2131361847;
        public static int action_divider = 2131361849;
        public static int action_image = 2131361850;
        public static int action_text = 2131361856;
        public static int actions = 2131361857;
        public static int async = 2131361881;
        public static int blocking = 2131361894;
        public static int chronometer = 2131361938;
        public static int forever = 2131362054;
        public static int icon = 2131362070;
        public static int icon_group = 2131362072;
        public static int info = 2131362081;
        public static int italic = 2131362085;
        public static int line1 = 2131362093;
        public static int line3 = 2131362094;
        public static int normal = 2131362177;
        public static int notification_background = 2131362179;
        public static int notification_main_column = 2131362180;
        public static int notification_main_column_container = 2131362181;
        public static int right_icon = 2131362207;
        public static int right_side = 2131362208;
        public static int tag_transition_group = 2131362282;
        public static int tag_unhandled_key_event_manager = 2131362283;
        public static int tag_unhandled_key_listeners = 2131362284;
        public static int text = 2131362286;
        public static int text2 = 2131362287;
        public static int time = 2131362293;
        public static int title = 2131362294;

        private id() {
        }
    }

    public static final class integer {
        public static int status_bar_notification_info_maxnum = 2131427341;

        private integer() {
        }
    }

    public static final class layout {
        public static int notification_action = 2131558477;
        public static int notification_action_tombstone = 2131558478;
        public static int notification_template_custom_big = 2131558485;
        public static int notification_template_icon_group = 2131558486;
        public static int notification_template_part_chronometer = 2131558490;
        public static int notification_template_part_time = 2131558491;

        private layout() {
        }
    }

    public static final class string {
        public static int status_bar_notification_info_overflow = 2131821045;

        private string() {
        }
    }

    public static final class style {
        public static int TextAppearance_Compat_Notification = 2131886399;
        public static int TextAppearance_Compat_Notification_Info = 2131886400;
        public static int TextAppearance_Compat_Notification_Line2 = 2131886402;
        public static int TextAppearance_Compat_Notification_Time = 2131886405;
        public static int TextAppearance_Compat_Notification_Title = 2131886407;
        public static int Widget_Compat_NotificationActionContainer = 2131886535;
        public static int Widget_Compat_NotificationActionText = 2131886536;

        private style() {
        }
    }

    public static final class styleable {
        public static int ColorStateListItem_alpha = 3;
        public static int ColorStateListItem_android_alpha = 1;
        public static int ColorStateListItem_android_color = 0;
        public static int ColorStateListItem_android_lStar = 2;
        public static int ColorStateListItem_lStar = 4;
        public static int FontFamilyFont_android_font = 0;
        public static int FontFamilyFont_android_fontStyle = 2;
        public static int FontFamilyFont_android_fontVariationSettings = 4;
        public static int FontFamilyFont_android_fontWeight = 1;
        public static int FontFamilyFont_android_ttcIndex = 3;
        public static int FontFamilyFont_font = 5;
        public static int FontFamilyFont_fontStyle = 6;
        public static int FontFamilyFont_fontVariationSettings = 7;
        public static int FontFamilyFont_fontWeight = 8;
        public static int FontFamilyFont_ttcIndex = 9;
        public static int[] ColorStateListItem = new int[]{16843173, 16843551, 16844359, 2130968626, 2130968930};
        public static int FontFamily_fontProviderAuthority = 0;
        public static int FontFamily_fontProviderCerts = 1;
        public static int FontFamily_fontProviderFallbackQuery = 2;
        public static int FontFamily_fontProviderFetchStrategy = 3;
        public static int FontFamily_fontProviderFetchTimeout = 4;
        public static int FontFamily_fontProviderPackage = 5;
        public static int FontFamily_fontProviderQuery = 6;
        public static int FontFamily_fontProviderSystemFontFamily = 7;
        public static int[] FontFamily = new int[]{2130968884, 2130968885, 2130968886, 2130968887, 2130968888, 2130968889, 2130968890, 2130968891};
        public static int[] FontFamilyFont = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130968882, 2130968892, 2130968893, 2130968894, 2130969301};
        public static int GradientColorItem_android_color = 0;
        public static int GradientColorItem_android_offset = 1;
        public static int GradientColor_android_centerColor = 7;
        public static int GradientColor_android_centerX = 3;
        public static int GradientColor_android_centerY = 4;
        public static int GradientColor_android_endColor = 1;
        public static int GradientColor_android_endX = 10;
        public static int GradientColor_android_endY = 11;
        public static int GradientColor_android_gradientRadius = 5;
        public static int GradientColor_android_startColor = 0;
        public static int GradientColor_android_startX = 8;
        public static int GradientColor_android_startY = 9;
        public static int GradientColor_android_tileMode = 6;
        public static int GradientColor_android_type = 2;
        public static int[] GradientColor = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
        public static int[] GradientColorItem = new int[]{16843173, 16844052};

        private styleable() {
        }
    }
}
