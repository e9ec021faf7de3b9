/*
 * Holds integer tables in nested holder classes. AttrRes2 holds attribute values, and DimenRes,
 * DrawableRes2, IdRes2, StringRes2 and StyleRes hold standalone values. StyleableRes holds both
 * named int arrays built from AttrRes2 values and index fields giving each attribute's slot in its
 * array. Nothing here has behaviour; other code only reads the static fields. Every field is
 * static but not final, so none is a compile-time constant: they cannot be switch case labels or
 * annotation arguments, and each read goes to the field at run time.
 */
package im.xingzhe.lib.widget;

/**
 * Final class with a private constructor, acting only as a namespace for the nested holders.
 */
public final class R2 {

    /**
     * Private, so instances can be made only inside R2, which never makes one.
     */
    private R2() {
    }

    /**
     * Every field here is referenced by exactly one StyleableRes array, sixty-nine fields in all.
     */
    public static final class AttrRes2 {

        /**
         * Names are in alphabetical order and the values ascend in that same order, which is the
         * order the StyleableRes arrays reuse.
         */
        public static int accentTypeface = 2130968579;
        public static int animDuration = 2130968654;
        public static int autoResize = 2130968684;
        public static int baseColor = 2130968729;
        public static int bsb_end = 2130968778;
        public static int bsb_line_color = 2130968779;
        public static int bsb_line_height = 2130968780;
        public static int bsb_max = 2130968781;
        public static int bsb_start = 2130968782;
        /**
         * endValue sorts under e, so it sits far from startValue, and StyleableRes indices follow
         * this placement.
         */
        public static int endValue = 2130969276;
        public static int errorColor = 2130969285;
        public static int expand_align_top = 2130969297;
        public static int expand_background = 2130969298;
        public static int expand_background_dark = 2130969299;
        public static int expand_height = 2130969300;
        public static int expand_layout = 2130969301;
        public static int expand_width = 2130969302;
        public static int expand_x_offset = 2130969303;
        public static int expand_y_offset = 2130969304;
        public static int fitFontHeight = 2130969380;
        public static int floatingLabel = 2130969398;
        public static int floatingLabelText = 2130969399;
        public static int helperText = 2130969477;
        public static int maxCharacters = 2130969829;
        public static int minBottomTextLines = 2130969889;
        public static int minFontSize = 2130969892;
        /**
         * The pager_indicator_ run has consecutive values and fills the whole PagerIndicator
         * array.
         */
        public static int pager_indicator_auto_dismiss = 2130970006;
        public static int pager_indicator_color = 2130970007;
        public static int pager_indicator_default_color = 2130970008;
        public static int pager_indicator_maxRadius = 2130970009;
        public static int pager_indicator_minRadius = 2130970010;
        public static int pointerCircleColor = 2130970050;
        public static int pointerColor = 2130970051;
        public static int primaryColorEdit = 2130970084;
        public static int progressCircleColor = 2130970087;
        public static int progressEndColor = 2130970088;
        public static int progressFormat = 2130970089;
        public static int progressRingWidth = 2130970090;
        public static int progressShowText = 2130970091;
        public static int progressStartColor = 2130970092;
        public static int progressValueColor = 2130970095;
        public static int progressValueSize = 2130970096;
        public static int scaleColor = 2130970312;
        public static int scaleCount = 2130970313;
        public static int singleLineEllipsis = 2130970430;
        public static int startValue = 2130970473;
        public static int stbColor = 2130970488;
        public static int stbDividerColor = 2130970489;
        public static int stbFillTabBlank = 2130970490;
        public static int stbIndicatorColor = 2130970491;
        public static int stbIndicatorHeight = 2130970492;
        public static int stbScrollOffset = 2130970493;
        public static int stbShowDivider = 2130970494;
        public static int stbTabPadding = 2130970495;
        public static int stbTextBold = 2130970496;
        public static int stbUnderlineColor = 2130970497;
        public static int stbUnderlineHeight = 2130970498;
        public static int textMarkSize = 2130970658;
        public static int textScaleFormat = 2130970663;
        public static int textUnitPadding = 2130970666;
        public static int textValueColor = 2130970667;
        public static int textValueFormat = 2130970668;
        public static int textValueSize = 2130970669;
        public static int textValueUnit = 2130970670;
        public static int textValueUnitColor = 2130970671;
        public static int textValueUnitSize = 2130970672;
        /**
         * The title_ entries sort last and belong to ExpandableSpinner, not to a group of their
         * own.
         */
        public static int title_background = 2130970732;
        public static int title_selected_color = 2130970733;
        public static int title_text = 2130970734;

        /**
         * The private constructor on this holder and on each holder below keeps all access static.
         */
        private AttrRes2() {
        }
    }

    /**
     * This holder and the four after it hold standalone values that no StyleableRes array refers
     * to, so editing them never shifts any index field.
     */
    public static final class DimenRes {

        /**
         * Names are alphabetical and values ascend, matching the ordering used in AttrRes2.
         */
        public static int bottom_ellipsis_height = 2131165283;
        public static int floating_label_text_size = 2131165415;
        public static int inner_components_spacing = 2131165494;
        public static int inner_padding_left = 2131165495;
        public static int inner_padding_right = 2131165496;

        private DimenRes() {
        }
    }

    /**
     * Holds a single value, read by field name only.
     */
    public static final class DrawableRes2 {

        public static int indicator_default_bg = 2131232402;

        private DrawableRes2() {
        }
    }

    /**
     * Follows the same ordering rule: highlight, match_parent, none, normal and wrap_content
     * appear in ascending value.
     */
    public static final class IdRes2 {

        public static int highlight = 2131363072;
        public static int match_parent = 2131363955;
        public static int none = 2131364219;
        public static int normal = 2131364220;
        public static int wrap_content = 2131366222;

        private IdRes2() {
        }
    }

    public static final class StringRes2 {

        public static int app_name = 2132017208;

        private StringRes2() {
        }
    }

    public static final class StyleRes {

        public static int drop_popup_anim_style = 2132084372;

        private StyleRes() {
        }
    }

    /**
     * Each index field named Prefix_attribute holds the zero-based position of that attribute in
     * the array named Prefix. For example, ArcProgressBar_progressFormat is 2 because
     * progressFormat is the third entry of ArcProgressBar.
     */
    public static final class StyleableRes {

        /**
         * Indices restart at 0 for each prefix, and the eight ArcProgressBar entries use 0 to 7.
         */
        public static int ArcProgressBar_progressCircleColor = 0;
        public static int ArcProgressBar_progressEndColor = 1;
        public static int ArcProgressBar_progressFormat = 2;
        public static int ArcProgressBar_progressRingWidth = 3;
        public static int ArcProgressBar_progressShowText = 4;
        public static int ArcProgressBar_progressStartColor = 5;
        public static int ArcProgressBar_progressValueColor = 6;
        public static int ArcProgressBar_progressValueSize = 7;
        /**
         * Sixteen entries take 0 to 15. endValue is 1 because the array follows AttrRes2 order,
         * which places it right after animDuration rather than beside startValue at 6.
         */
        public static int AutoDashboardView_animDuration = 0;
        public static int AutoDashboardView_endValue = 1;
        public static int AutoDashboardView_pointerCircleColor = 2;
        public static int AutoDashboardView_pointerColor = 3;
        public static int AutoDashboardView_scaleColor = 4;
        public static int AutoDashboardView_scaleCount = 5;
        public static int AutoDashboardView_startValue = 6;
        public static int AutoDashboardView_textMarkSize = 7;
        public static int AutoDashboardView_textScaleFormat = 8;
        public static int AutoDashboardView_textUnitPadding = 9;
        public static int AutoDashboardView_textValueColor = 10;
        public static int AutoDashboardView_textValueFormat = 11;
        public static int AutoDashboardView_textValueSize = 12;
        public static int AutoDashboardView_textValueUnit = 13;
        public static int AutoDashboardView_textValueUnitColor = 14;
        public static int AutoDashboardView_textValueUnitSize = 15;
        /**
         * Three entries: autoResize is 0, fitFontHeight 1 and minFontSize 2.
         */
        public static int AutoResizeTextView_autoResize = 0;
        public static int AutoResizeTextView_fitFontHeight = 1;
        public static int AutoResizeTextView_minFontSize = 2;
        /**
         * Alphabetical order puts bsb_end at 0, ahead of bsb_start at 4, so positions must come
         * from these constants and not from the attributes' meaning.
         */
        public static int BothSeekBar_bsb_end = 0;
        public static int BothSeekBar_bsb_line_color = 1;
        public static int BothSeekBar_bsb_line_height = 2;
        public static int BothSeekBar_bsb_max = 3;
        public static int BothSeekBar_bsb_start = 4;
        /**
         * The eight expand_ attributes take 0 to 7, and the three title_ attributes follow at 8 to
         * 10, mirroring the ExpandableSpinner array.
         */
        public static int ExpandableSpinner_expand_align_top = 0;
        public static int ExpandableSpinner_expand_background = 1;
        public static int ExpandableSpinner_expand_background_dark = 2;
        public static int ExpandableSpinner_expand_height = 3;
        public static int ExpandableSpinner_expand_layout = 4;
        public static int ExpandableSpinner_expand_width = 5;
        public static int ExpandableSpinner_expand_x_offset = 6;
        public static int ExpandableSpinner_expand_y_offset = 7;
        public static int ExpandableSpinner_title_background = 8;
        public static int ExpandableSpinner_title_selected_color = 9;
        public static int ExpandableSpinner_title_text = 10;
        /**
         * Ten indices, 0 to 9, run from accentTypeface through singleLineEllipsis.
         */
        public static int MaterialEditText_accentTypeface = 0;
        public static int MaterialEditText_baseColor = 1;
        public static int MaterialEditText_errorColor = 2;
        public static int MaterialEditText_floatingLabel = 3;
        public static int MaterialEditText_floatingLabelText = 4;
        public static int MaterialEditText_helperText = 5;
        public static int MaterialEditText_maxCharacters = 6;
        public static int MaterialEditText_minBottomTextLines = 7;
        public static int MaterialEditText_primaryColorEdit = 8;
        public static int MaterialEditText_singleLineEllipsis = 9;
        /**
         * maxRadius is 3 and minRadius is 4, again from alphabetical placement.
         */
        public static int PagerIndicator_pager_indicator_auto_dismiss = 0;
        public static int PagerIndicator_pager_indicator_color = 1;
        public static int PagerIndicator_pager_indicator_default_color = 2;
        public static int PagerIndicator_pager_indicator_maxRadius = 3;
        public static int PagerIndicator_pager_indicator_minRadius = 4;
        /**
         * Eleven indices, 0 to 10, with stbColor first and stbUnderlineHeight last.
         */
        public static int ScrollTabStrip_stbColor = 0;
        public static int ScrollTabStrip_stbDividerColor = 1;
        public static int ScrollTabStrip_stbFillTabBlank = 2;
        public static int ScrollTabStrip_stbIndicatorColor = 3;
        public static int ScrollTabStrip_stbIndicatorHeight = 4;
        public static int ScrollTabStrip_stbScrollOffset = 5;
        public static int ScrollTabStrip_stbShowDivider = 6;
        public static int ScrollTabStrip_stbTabPadding = 7;
        public static int ScrollTabStrip_stbTextBold = 8;
        public static int ScrollTabStrip_stbUnderlineColor = 9;
        public static int ScrollTabStrip_stbUnderlineHeight = 10;
        /**
         * Entries in every array ascend by value. Adding an attribute means inserting it at its
         * ordered place and renumbering each index field of that prefix from that point on.
         */
        public static int[] ArcProgressBar = new int[] {
            R2.AttrRes2.progressCircleColor,
            R2.AttrRes2.progressEndColor,
            R2.AttrRes2.progressFormat,
            R2.AttrRes2.progressRingWidth,
            R2.AttrRes2.progressShowText,
            R2.AttrRes2.progressStartColor,
            R2.AttrRes2.progressValueColor,
            R2.AttrRes2.progressValueSize
        };
        /**
         * Array initialisers read AttrRes2 when StyleableRes is initialised, so each array holds
         * the values the fields had at that moment.
         */
        public static int[] AutoDashboardView = new int[] {
            R2.AttrRes2.animDuration,
            R2.AttrRes2.endValue,
            R2.AttrRes2.pointerCircleColor,
            R2.AttrRes2.pointerColor,
            R2.AttrRes2.scaleColor,
            R2.AttrRes2.scaleCount,
            R2.AttrRes2.startValue,
            R2.AttrRes2.textMarkSize,
            R2.AttrRes2.textScaleFormat,
            R2.AttrRes2.textUnitPadding,
            R2.AttrRes2.textValueColor,
            R2.AttrRes2.textValueFormat,
            R2.AttrRes2.textValueSize,
            R2.AttrRes2.textValueUnit,
            R2.AttrRes2.textValueUnitColor,
            R2.AttrRes2.textValueUnitSize
        };
        /**
         * As a worked lookup, AutoResizeTextView_minFontSize = 2 selects the third entry here,
         * minFontSize.
         */
        public static int[] AutoResizeTextView = new int[] {
            R2.AttrRes2.autoResize,
            R2.AttrRes2.fitFontHeight,
            R2.AttrRes2.minFontSize
        };
        /**
         * Five entries, so the array length equals the count of BothSeekBar_ index fields, 0 to 4.
         */
        public static int[] BothSeekBar = new int[] {
            R2.AttrRes2.bsb_end,
            R2.AttrRes2.bsb_line_color,
            R2.AttrRes2.bsb_line_height,
            R2.AttrRes2.bsb_max,
            R2.AttrRes2.bsb_start
        };
        /**
         * Index 9, ExpandableSpinner_title_selected_color, selects title_selected_color, the tenth
         * entry.
         */
        public static int[] ExpandableSpinner = new int[] {
            R2.AttrRes2.expand_align_top,
            R2.AttrRes2.expand_background,
            R2.AttrRes2.expand_background_dark,
            R2.AttrRes2.expand_height,
            R2.AttrRes2.expand_layout,
            R2.AttrRes2.expand_width,
            R2.AttrRes2.expand_x_offset,
            R2.AttrRes2.expand_y_offset,
            R2.AttrRes2.title_background,
            R2.AttrRes2.title_selected_color,
            R2.AttrRes2.title_text
        };
        /**
         * MaterialEditText_floatingLabelText = 4 selects floatingLabelText, the fifth entry after
         * accentTypeface, baseColor, errorColor and floatingLabel.
         */
        public static int[] MaterialEditText = new int[] {
            R2.AttrRes2.accentTypeface,
            R2.AttrRes2.baseColor,
            R2.AttrRes2.errorColor,
            R2.AttrRes2.floatingLabel,
            R2.AttrRes2.floatingLabelText,
            R2.AttrRes2.helperText,
            R2.AttrRes2.maxCharacters,
            R2.AttrRes2.minBottomTextLines,
            R2.AttrRes2.primaryColorEdit,
            R2.AttrRes2.singleLineEllipsis
        };
        /**
         * Five entries, matched one for one by the PagerIndicator_ index fields 0 to 4.
         */
        public static int[] PagerIndicator = new int[] {
            R2.AttrRes2.pager_indicator_auto_dismiss,
            R2.AttrRes2.pager_indicator_color,
            R2.AttrRes2.pager_indicator_default_color,
            R2.AttrRes2.pager_indicator_maxRadius,
            R2.AttrRes2.pager_indicator_minRadius
        };
        /**
         * ScrollTabStrip_stbTextBold = 8 picks the ninth entry, stbTextBold, following the same
         * alphabetical order.
         */
        public static int[] ScrollTabStrip = new int[] {
            R2.AttrRes2.stbColor,
            R2.AttrRes2.stbDividerColor,
            R2.AttrRes2.stbFillTabBlank,
            R2.AttrRes2.stbIndicatorColor,
            R2.AttrRes2.stbIndicatorHeight,
            R2.AttrRes2.stbScrollOffset,
            R2.AttrRes2.stbShowDivider,
            R2.AttrRes2.stbTabPadding,
            R2.AttrRes2.stbTextBold,
            R2.AttrRes2.stbUnderlineColor,
            R2.AttrRes2.stbUnderlineHeight
        };

        /**
         * No instance of this holder is created, and all arrays and indices are read statically.
         */
        private StyleableRes() {
        }
    }
}
