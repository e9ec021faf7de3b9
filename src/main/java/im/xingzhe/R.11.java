package im.xingzhe;

public final class R {

    public static final class styleable {

        public static int AccountInputView_android_inputType = 0;
        public static int AccountInputView_iconBg = 1;
        public static int AccountInputView_max_length = 2;
        public static int AccountInputView_textHint = 3;
        public static int AccountInputView_textSize = 4;
        public static int[] AccountInputView = {android.R.attr.inputType, 2130969503, 2130969839, 2130970648, 2130970664
        };

        public static int CircularProgress_circleStrokeWidth = 0;
        public static int[] CircularProgress = {2130968942
        };

        public static int ContactItemView_contactItemImage = 0;
        public static int ContactItemView_contactItemName = 1;
        public static int[] ContactItemView = {2130969074, 2130969075
        };

        public static int Dashboard_behavior_dashboard_hideable = 0;
        public static int Dashboard_behavior_dashboard_peekHeight = 1;
        public static int Dashboard_behavior_dashboard_skipCollapsed = 2;
        public static int Dashboard_behavior_dashboard_staying_view = 3;
        public static int Dashboard_behavior_dashboard_thumb_view = 4;
        public static int[] Dashboard = {2130968734, 2130968735, 2130968736, 2130968737, 2130968738
        };

        public static int DiffuseView_diffuse_color = 0;
        public static int DiffuseView_diffuse_coreColor = 1;
        public static int DiffuseView_diffuse_coreImage = 2;
        public static int DiffuseView_diffuse_coreRadius = 3;
        public static int DiffuseView_diffuse_maxWidth = 4;
        public static int DiffuseView_diffuse_width = 5;
        public static int[] DiffuseView = {2130969179, 2130969180, 2130969181, 2130969182, 2130969183, 2130969184
        };

        public static int DragStopView_drag_stop_text = 0;
        public static int DragStopView_drag_stop_textColor = 1;
        public static int DragStopView_drag_stop_textSize = 2;
        public static int DragStopView_drag_stop_thumb_bg = 3;
        public static int DragStopView_drag_stop_thumb_icon = 4;
        public static int[] DragStopView = {2130969221, 2130969222, 2130969223, 2130969224, 2130969225
        };

        public static int EaseTitleBar_titleBarBackground = 0;
        public static int EaseTitleBar_titleBarLeftImage = 1;
        public static int EaseTitleBar_titleBarRightImage = 2;
        public static int EaseTitleBar_titleBarTitle = 3;
        public static int[] EaseTitleBar = {2130970712, 2130970713, 2130970714, 2130970715
        };

        public static int ExpandableTextView_animAlphaStart = 0;
        public static int ExpandableTextView_animDuration = 1;
        public static int ExpandableTextView_collapseDrawable = 2;
        public static int ExpandableTextView_drawableTintColor = 3;
        public static int ExpandableTextView_expandDrawable = 4;
        public static int ExpandableTextView_maxCollapsedLines = 5;
        public static int[] ExpandableTextView = {2130968653, 2130968654, 2130968982, 2130969240, 2130969296, 2130969830
        };

        public static int FoldingMenu_foldNumber = 0;
        public static int[] FoldingMenu = {2130969430
        };

        public static int ImageTextView_drawableBottomHeight = 0;
        public static int ImageTextView_drawableBottomWidth = 1;
        public static int ImageTextView_drawableLeftHeight = 2;
        public static int ImageTextView_drawableLeftWidth = 3;
        public static int ImageTextView_drawableRightHeight = 4;
        public static int ImageTextView_drawableRightWidth = 5;
        public static int ImageTextView_drawableTopHeight = 6;
        public static int ImageTextView_drawableTopWidth = 7;
        public static int[] ImageTextView = {2130969228, 2130969229, 2130969232, 2130969233, 2130969235, 2130969236, 2130969243, 2130969244
        };

        public static int MaxHeightView_mhv_HeightDimen = 0;
        public static int MaxHeightView_mhv_HeightRatio = 1;
        public static int[] MaxHeightView = {2130969885, 2130969886
        };

        public static int PinEntryEditText_pinAnimationType = 0;
        public static int PinEntryEditText_pinBackgroundDrawable = 1;
        public static int PinEntryEditText_pinBackgroundIsSquare = 2;
        public static int PinEntryEditText_pinCharacterMask = 3;
        public static int PinEntryEditText_pinCharacterSpacing = 4;
        public static int PinEntryEditText_pinLineColors = 5;
        public static int PinEntryEditText_pinLineStroke = 6;
        public static int PinEntryEditText_pinLineStrokeSelected = 7;
        public static int PinEntryEditText_pinRepeatedHint = 8;
        public static int PinEntryEditText_pinTextBottomPadding = 9;
        public static int[] PinEntryEditText = {2130970027, 2130970028, 2130970029, 2130970030, 2130970031, 2130970032, 2130970033, 2130970034, 2130970035, 2130970036
        };

        public static int RadarSideView_radarBg = 0;
        public static int[] RadarSideView = {2130970117
        };

        public static int RadiusImageView_left_bottom_radius = 0;
        public static int RadiusImageView_left_top_radius = 1;
        public static int RadiusImageView_radius = 2;
        public static int RadiusImageView_right_bottom_radius = 3;
        public static int RadiusImageView_right_top_radius = 4;
        public static int[] RadiusImageView = {2130969690, 2130969691, 2130970119, 2130970140, 2130970141
        };

        public static int RatingStartBar_starCount = 0;
        public static int RatingStartBar_starDistance = 1;
        public static int RatingStartBar_starEmpty = 2;
        public static int RatingStartBar_starFill = 3;
        public static int RatingStartBar_starSize = 4;
        public static int[] RatingStartBar = {2130970458, 2130970459, 2130970460, 2130970461, 2130970462
        };

        public static int LordeVioStyle_styleLordeVioCollectionOfficeCertificationLabelStyle = 0;
        public static int LordeVioStyle_styleLordeVioColorPrimary = 1;
        public static int LordeVioStyle_styleLordeVioColorPrimaryDark = 2;
        public static int LordeVioStyle_styleLordeVioDetailCollectDrawable = 3;
        public static int LordeVioStyle_styleLordeVioDetailCollectLabelStyle = 4;
        public static int LordeVioStyle_styleLordeVioDetailDownloadDrawable = 5;
        public static int LordeVioStyle_styleLordeVioDetailDownloadLabelStyle = 6;
        public static int LordeVioStyle_styleLordeVioDetailUncollectDrawable = 7;
        public static int LordeVioStyle_styleLordeVioDetailUseDrawable = 8;
        public static int LordeVioStyle_styleLordeVioLightStatusBar = 9;
        public static int LordeVioStyle_styleLordeVioListCommentDrawable = 10;
        public static int LordeVioStyle_styleLordeVioListDownloadDrawable = 11;
        public static int LordeVioStyle_styleLordeVioSegmentKingDurationStyle = 12;
        public static int LordeVioStyle_styleLordeVioSegmentKingLabelStyle = 13;
        public static int LordeVioStyle_styleLordeVioSetLikeDrawable = 14;
        public static int LordeVioStyle_styleLordeVioStyleType = 15;
        public static int LordeVioStyle_styleLordeVioTintColorPrimary = 16;
        public static int LordeVioStyle_styleLordeVioToolbarBackground = 17;
        public static int LordeVioStyle_styleLordeVioToolbarStyle = 18;
        public static int LordeVioStyle_styleLordeVioToolbarTitleStyle = 19;
        public static int[] LordeVioStyle = {2130970502, 2130970503, 2130970504, 2130970505, 2130970506, 2130970507, 2130970508, 2130970509, 2130970510, 2130970511, 2130970512, 2130970513, 2130970514, 2130970515, 2130970516, 2130970517, 2130970518, 2130970519, 2130970520, 2130970521
        };

        public static int TableView_allow_click_inside_cell = 0;
        public static int TableView_allow_click_inside_column_header = 1;
        public static int TableView_allow_click_inside_row_header = 2;
        public static int TableView_column_header_height = 3;
        public static int TableView_corner_view_location = 4;
        public static int TableView_reverse_layout = 5;
        public static int TableView_row_header_width = 6;
        public static int TableView_selected_color = 7;
        public static int TableView_separator_color = 8;
        public static int TableView_shadow_color = 9;
        public static int TableView_show_horizontal_separator = 10;
        public static int TableView_show_vertical_separator = 11;
        public static int TableView_unselected_color = 12;
        public static int[] TableView = {2130968646, 2130968647, 2130968648, 2130969064, 2130969127, 2130970139, 2130970148, 2130970339, 2130970342, 2130970355, 2130970419, 2130970420, 2130970790
        };

        public static int ThemeAttrs_action_back_icon = 0;
        public static int ThemeAttrs_action_bar_back_icon = 1;
        public static int ThemeAttrs_action_bar_center_title_size = 2;
        public static int ThemeAttrs_action_bar_color = 3;
        public static int ThemeAttrs_action_bar_icon_color = 4;
        public static int ThemeAttrs_action_bar_left_title_size = 5;
        public static int ThemeAttrs_action_bar_menu_popup_style = 6;
        public static int ThemeAttrs_background_color = 7;
        public static int ThemeAttrs_bottom_nav_bg = 8;
        public static int ThemeAttrs_dialog_loading_bg = 9;
        public static int ThemeAttrs_item_selector_bg = 10;
        public static int ThemeAttrs_item_selector_round_bg = 11;
        public static int ThemeAttrs_list_item_background = 12;
        public static int ThemeAttrs_split_line_color = 13;
        public static int ThemeAttrs_text_primary_color = 14;
        public static int ThemeAttrs_text_secondary_color = 15;
        public static int ThemeAttrs_title_text_color = 16;
        public static int ThemeAttrs_toolbar_bar_popup_theme = 17;
        public static int ThemeAttrs_toolbar_bar_theme = 18;
        public static int[] ThemeAttrs = {2130968617, 2130968618, 2130968619, 2130968620, 2130968621, 2130968622, 2130968623, 2130968705, 2130968765, 2130969176, 2130969591, 2130969592, 2130969728, 2130970449, 2130970673, 2130970674, 2130970735, 2130970744, 2130970745
        };

        public static int rippleView_rColor = 0;
        public static int rippleView_rDensity = 1;
        public static int rippleView_rIsAlpha = 2;
        public static int rippleView_rIsFill = 3;
        public static int rippleView_rSpeed = 4;
        public static int[] rippleView = {2130970112, 2130970113, 2130970114, 2130970115, 2130970116
        };

        private styleable() {
        }
    }

    public static final class xml {

        public static int file_paths = 2132213760;
        public static int fragment_setting_more = 2132213761;
        public static int fragment_setting_offline_map = 2132213762;
        public static int fragment_setting_tts = 2132213763;
        public static int network_security_config = 2132213769;
        public static int notification_settings = 2132213770;
        public static int resources_shrink = 2132213771;

        private xml() {
        }
    }
}
