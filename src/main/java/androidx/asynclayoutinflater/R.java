package androidx.asynclayoutinflater;

public final class R {
    private R() {
    }

    public static final class attr {
        public static int alpha = 2130968649;
        public static int font = 2130969431;
        public static int fontProviderAuthority = 2130969433;
        public static int fontProviderCerts = 2130969434;
        public static int fontProviderFetchStrategy = 2130969436;
        public static int fontProviderFetchTimeout = 2130969437;
        public static int fontProviderPackage = 2130969438;
        public static int fontProviderQuery = 2130969439;
        public static int fontStyle = 2130969441;
        public static int fontVariationSettings = 2130969442;
        public static int fontWeight = 2130969443;
        public static int ttcIndex = 2130970788;

        private attr() {
        }
    }

    public static final class color {
        public static int notification_action_color_filter = 2131101380;
        public static int notification_icon_bg_color = 2131101381;
        public static int ripple_material_light = 2131101440;
        public static int secondary_text_default_material_light = 2131101458;

        private color() {
        }
    }

    public static final class dimen {
        public static int compat_button_inset_horizontal_material = 2131165295;
        public static int compat_button_inset_vertical_material = 2131165296;
        public static int compat_button_padding_horizontal_material = 2131165297;
        public static int compat_button_padding_vertical_material = 2131165298;
        public static int compat_control_corner_material = 2131165299;
        public static int compat_notification_large_icon_max_height = 2131165300;
        public static int compat_notification_large_icon_max_width = 2131165301;
        public static int notification_action_icon_size = 2131166455;
        public static int notification_action_text_size = 2131166456;
        public static int notification_big_circle_margin = 2131166457;
        public static int notification_content_margin_start = 2131166458;
        public static int notification_large_icon_height = 2131166459;
        public static int notification_large_icon_width = 2131166460;
        public static int notification_main_column_padding_top = 2131166461;
        public static int notification_media_narrow_margin = 2131166462;
        public static int notification_right_icon_size = 2131166463;
        public static int notification_right_side_padding_top = 2131166464;
        public static int notification_small_icon_background_padding = 2131166465;
        public static int notification_small_icon_size_as_large = 2131166466;
        public static int notification_subtext_size = 2131166467;
        public static int notification_top_pad = 2131166468;
        public static int notification_top_pad_large_text = 2131166469;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int notification_action_background = 2131232764;
        public static int notification_bg = 2131232765;
        public static int notification_bg_low = 2131232766;
        public static int notification_bg_low_normal = 2131232767;
        public static int notification_bg_low_pressed = 2131232768;
        public static int notification_bg_normal = 2131232769;
        public static int notification_bg_normal_pressed = 2131232770;
        public static int notification_icon_background = 2131232771;
        public static int notification_template_icon_bg = 2131232773;
        public static int notification_template_icon_low_bg = 2131232774;
        public static int notification_tile_bg = 2131232775;
        public static int notify_panel_notification_icon_bg = 2131232776;

        private drawable() {
        }
    }

    public static final class id {
        public static int action_container = 2131361923;
        public static int action_divider = 2131361926;
        public static int action_image = 2131361932;
        public static int action_text = 2131361948;
        public static int actions = 2131361963;
        public static int async = 2131362052;
        public static int blocking = 2131362112;
        public static int chronometer = 2131362389;
        public static int forever = 2131362970;
        public static int icon = 2131363134;
        public static int icon_group = 2131363137;
        public static int info = 2131363258;
        public static int italic = 2131363275;
        public static int line1 = 2131363538;
        public static int line3 = 2131363539;
        public static int normal = 2131364220;
        public static int notification_background = 2131364228;
        public static int notification_main_column = 2131364233;
        public static int notification_main_column_container = 2131364234;
        public static int right_icon = 2131364532;
        public static int right_side = 2131364536;
        public static int tag_transition_group = 2131365138;
        public static int tag_unhandled_key_event_manager = 2131365139;
        public static int tag_unhandled_key_listeners = 2131365140;
        public static int text = 2131365154;
        public static int text2 = 2131365155;
        public static int time = 2131365185;
        public static int title = 2131365191;

        private id() {
        }
    }

    public static final class integer {
        public static int status_bar_notification_info_maxnum = 2131427410;

        private integer() {
        }
    }

    public static final class layout {
        public static int notification_action = 2131559475;
        public static int notification_action_tombstone = 2131559476;
        public static int notification_template_custom_big = 2131559483;
        public static int notification_template_icon_group = 2131559484;
        public static int notification_template_part_chronometer = 2131559488;
        public static int notification_template_part_time = 2131559489;

        private layout() {
        }
    }

    public static final class string {
        public static int status_bar_notification_info_overflow = 2132020859;

        private string() {
        }
    }

    public static final class style {
        public static int TextAppearance_Compat_Notification = 2132083360;
        public static int TextAppearance_Compat_Notification_Info = 2132083361;
        public static int TextAppearance_Compat_Notification_Line2 = 2132083363;
        public static int TextAppearance_Compat_Notification_Time = 2132083366;
        public static int TextAppearance_Compat_Notification_Title = 2132083368;
        public static int Widget_Compat_NotificationActionContainer = 2132083906;
        public static int Widget_Compat_NotificationActionText = 2132083907;

        private style() {
        }
    }

    public static final class styleable {
        public static int ColorStateListItem_alpha = 0x00000003;
        public static int ColorStateListItem_android_alpha = 0x00000001;
        public static int ColorStateListItem_android_color = 0x00000000;
        public static int ColorStateListItem_android_lStar = 0x00000002;
        public static int ColorStateListItem_lStar = 0x00000004;
        public static int FontFamilyFont_android_font = 0x00000000;
        public static int FontFamilyFont_android_fontStyle = 0x00000002;
        public static int FontFamilyFont_android_fontVariationSettings = 0x00000004;
        public static int FontFamilyFont_android_fontWeight = 0x00000001;
        public static int FontFamilyFont_android_ttcIndex = 0x00000003;
        public static int FontFamilyFont_font = 0x00000005;
        public static int FontFamilyFont_fontStyle = 0x00000006;
        public static int FontFamilyFont_fontVariationSettings = 0x00000007;
        public static int FontFamilyFont_fontWeight = 0x00000008;
        public static int FontFamilyFont_ttcIndex = 0x00000009;
        public static int FontFamily_fontProviderAuthority = 0x00000000;
        public static int FontFamily_fontProviderCerts = 0x00000001;
        public static int FontFamily_fontProviderFallbackQuery = 0x00000002;
        public static int FontFamily_fontProviderFetchStrategy = 0x00000003;
        public static int FontFamily_fontProviderFetchTimeout = 0x00000004;
        public static int FontFamily_fontProviderPackage = 0x00000005;
        public static int FontFamily_fontProviderQuery = 0x00000006;
        public static int FontFamily_fontProviderSystemFontFamily = 0x00000007;
        public static int GradientColorItem_android_color = 0x00000000;
        public static int GradientColorItem_android_offset = 0x00000001;
        public static int GradientColor_android_centerColor = 0x00000007;
        public static int GradientColor_android_centerX = 0x00000003;
        public static int GradientColor_android_centerY = 0x00000004;
        public static int GradientColor_android_endColor = 0x00000001;
        public static int GradientColor_android_endX = 0x0000000a;
        public static int GradientColor_android_endY = 0x0000000b;
        public static int GradientColor_android_gradientRadius = 0x00000005;
        public static int GradientColor_android_startColor = 0x00000000;
        public static int GradientColor_android_startX = 0x00000008;
        public static int GradientColor_android_startY = 0x00000009;
        public static int GradientColor_android_tileMode = 0x00000006;
        public static int GradientColor_android_type = 0x00000002;
        public static int[] ColorStateListItem = new int[]{16843173, 16843551, 16844359, 2130968649, 2130969597};
        public static int[] FontFamily = new int[]{2130969433, 2130969434, 2130969435, 2130969436, 2130969437, 2130969438, 2130969439, 2130969440};
        public static int[] FontFamilyFont = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130969431, 2130969441, 2130969442, 2130969443, 2130970788};
        public static int[] GradientColor = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
        public static int[] GradientColorItem = new int[]{16843173, 16844052};

        private styleable() {
        }
    }
}
