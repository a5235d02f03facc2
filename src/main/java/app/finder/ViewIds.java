/*
 * Holds a flat table of integer view identifiers, one public static final int per name, with no
 * methods and no mutable state. The values form one unbroken run that rises by one per field, in
 * declaration order, from ALT at 2131230720 to wrap_content at 2131231010, so no two names share a
 * value. Most fields are compile-time constants that the compiler copies into any class that reads
 * them. Nineteen are blank finals that the static block at the end sets when the class is
 * initialized. Callers only read these fields, and no call order is needed beyond the
 * initialization the JVM performs on its own.
 */
package app.finder;

/**
 * Marked final so no subclass can add or shadow ids; every member is static, so readers refer to
 * the fields through the class name, as in ViewIds.ALT.
 */
public final class ViewIds {
    /**
     * Declaration order is a plain character sort of the names, with uppercase before lowercase.
     * That is why the six uppercase names take 2131230720 through 2131230725 before
     * accessibility_action_clickable_span gets 2131230726.
     */
    public static final int ALT                     = 2131230720;
    public static final int CTRL                    = 2131230721;
    public static final int FUNCTION                = 2131230722;
    public static final int META                    = 2131230723;
    public static final int SHIFT                   = 2131230724;
    public static final int SYM                     = 2131230725;
    public static final int accessibility_action_clickable_span = 2131230726;
    public static final int accessibility_custom_action_0 = 2131230727;
    /**
     * Numbered names sort as text, not as numbers: accessibility_custom_action_1 at 2131230728 is
     * followed by _10 through _19, and only then comes _2 at 2131230739. Finding a value by
     * counting positions has to follow that text order, not numeric order.
     */
    public static final int accessibility_custom_action_1 = 2131230728;
    public static final int accessibility_custom_action_10 = 2131230729;
    public static final int accessibility_custom_action_11 = 2131230730;
    public static final int accessibility_custom_action_12 = 2131230731;
    public static final int accessibility_custom_action_13 = 2131230732;
    public static final int accessibility_custom_action_14 = 2131230733;
    public static final int accessibility_custom_action_15 = 2131230734;
    public static final int accessibility_custom_action_16 = 2131230735;
    public static final int accessibility_custom_action_17 = 2131230736;
    public static final int accessibility_custom_action_18 = 2131230737;
    public static final int accessibility_custom_action_19 = 2131230738;
    public static final int accessibility_custom_action_2 = 2131230739;
    public static final int accessibility_custom_action_20 = 2131230740;
    public static final int accessibility_custom_action_21 = 2131230741;
    public static final int accessibility_custom_action_22 = 2131230742;
    public static final int accessibility_custom_action_23 = 2131230743;
    public static final int accessibility_custom_action_24 = 2131230744;
    public static final int accessibility_custom_action_25 = 2131230745;
    public static final int accessibility_custom_action_26 = 2131230746;
    public static final int accessibility_custom_action_27 = 2131230747;
    public static final int accessibility_custom_action_28 = 2131230748;
    public static final int accessibility_custom_action_29 = 2131230749;
    public static final int accessibility_custom_action_3 = 2131230750;
    public static final int accessibility_custom_action_30 = 2131230751;
    public static final int accessibility_custom_action_31 = 2131230752;
    public static final int accessibility_custom_action_4 = 2131230753;
    public static final int accessibility_custom_action_5 = 2131230754;
    public static final int accessibility_custom_action_6 = 2131230755;
    public static final int accessibility_custom_action_7 = 2131230756;
    public static final int accessibility_custom_action_8 = 2131230757;
    public static final int accessibility_custom_action_9 = 2131230758;
    /**
     * The lowercase names continue the same counter with no restart; action0 at 2131230759 is
     * simply the next number after accessibility_custom_action_9 at 2131230758.
     */
    public static final int action0                 = 2131230759;
    public static final int action_bar              = 2131230760;
    public static final int action_bar_activity_content = 2131230761;
    public static final int action_bar_container    = 2131230762;
    public static final int action_bar_root         = 2131230763;
    public static final int action_bar_spinner      = 2131230764;
    public static final int action_bar_subtitle     = 2131230765;
    public static final int action_bar_title        = 2131230766;
    public static final int action_container        = 2131230767;
    public static final int action_context_bar      = 2131230768;
    public static final int action_divider          = 2131230769;
    public static final int action_help             = 2131230770;
    public static final int action_image            = 2131230771;
    public static final int action_menu_divider     = 2131230772;
    public static final int action_menu_presenter   = 2131230773;
    public static final int action_mode_bar         = 2131230774;
    public static final int action_mode_bar_stub    = 2131230775;
    public static final int action_mode_close_button = 2131230776;
    public static final int action_text             = 2131230777;
    public static final int actions                 = 2131230778;
    public static final int activity_chooser_view_content = 2131230779;
    public static final int add                     = 2131230780;
    public static final int alertTitle              = 2131230781;
    public static final int all                     = 2131230782;
    public static final int always                  = 2131230783;
    public static final int app_bar                 = 2131230784;
    public static final int async                   = 2131230785;
    public static final int auto                    = 2131230786;
    public static final int barrier                 = 2131230787;
    public static final int beginning               = 2131230788;
    public static final int blocking                = 2131230789;
    public static final int bottom                  = 2131230790;
    /**
     * Declared without an initializer, so this is a blank final that the static block must assign
     * exactly once. Its value, 2131230791, fills the single gap between bottom (2131230790) and
     * buttonPanel (2131230792). Because it is not a constant expression, it cannot be used as a
     * switch case label, and each read fetches the field at run time instead of being copied into
     * the reader.
     */
    public static final int bottomView;
    public static final int buttonPanel             = 2131230792;
    public static final int cancel_action           = 2131230793;
    public static final int center                  = 2131230794;
    public static final int center_horizontal        = 2131230795;
    public static final int center_vertical         = 2131230796;
    public static final int chains                  = 2131230797;
    public static final int checkbox                = 2131230798;
    public static final int checked                 = 2131230799;
    public static final int chronometer             = 2131230800;
    public static final int circle_background_view  = 2131230801;
    public static final int circle_background_view_1 = 2131230802;
    public static final int circle_background_view_2 = 2131230803;
    public static final int circle_background_view_4 = 2131230804;
    public static final int clip_horizontal         = 2131230805;
    public static final int clip_vertical           = 2131230806;
    public static final int collapseActionView      = 2131230807;
    /**
     * Another blank final: combinationView receives 2131230808 in the static block, the number
     * between collapseActionView (2131230807) and container (2131230809).
     */
    public static final int combinationView;
    public static final int container               = 2131230809;
    public static final int content                 = 2131230810;
    public static final int contentPanel            = 2131230811;
    public static final int coordinator             = 2131230812;
    public static final int custom                  = 2131230813;
    public static final int customPanel             = 2131230814;
    public static final int decor_content_parent    = 2131230815;
    public static final int default_activity_button = 2131230816;
    public static final int design_bottom_sheet     = 2131230817;
    public static final int design_menu_item_action_area = 2131230818;
    public static final int design_menu_item_action_area_stub = 2131230819;
    public static final int design_menu_item_text   = 2131230820;
    public static final int design_navigation_view  = 2131230821;
    /**
     * These five adjacent blank finals receive the consecutive values 2131230822 through
     * 2131230826 from the static block. The run continues from design_navigation_view at
     * 2131230821 and ends just before dialog_button at 2131230827.
     */
    public static final int detail_toolbar;
    public static final int deviceDetailsLabel;
    public static final int deviceNameLabel;
    public static final int device_detail_container;
    public static final int device_list;
    public static final int dialog_button           = 2131230827;
    public static final int dimensions              = 2131230828;
    public static final int direct                  = 2131230829;
    /**
     * directionLabel is set to 2131230830, between direct (2131230829) and disableHome
     * (2131230831).
     */
    public static final int directionLabel;
    public static final int disableHome             = 2131230831;
    /**
     * distanceLabel and distanceView below it receive 2131230832 and 2131230833 later. That places
     * them after disableHome at 2131230831 and before edit_query at 2131230834.
     */
    public static final int distanceLabel;
    public static final int distanceView;
    public static final int edit_query              = 2131230834;
    public static final int end                     = 2131230835;
    public static final int end_padder              = 2131230836;
    public static final int enterAlways             = 2131230837;
    public static final int enterAlwaysCollapsed    = 2131230838;
    public static final int exitUntilCollapsed      = 2131230839;
    public static final int expand_activities_button = 2131230840;
    public static final int expanded_menu           = 2131230841;
    public static final int fill                    = 2131230842;
    public static final int fill_horizontal         = 2131230843;
    public static final int fill_vertical           = 2131230844;
    public static final int filled                  = 2131230845;
    public static final int fixed                   = 2131230846;
    public static final int forever                 = 2131230847;
    /**
     * foundButton is assigned 2131230848, the slot after forever (2131230847). The next field,
     * foundSoundButtonContainer, is an ordinary constant at 2131230849, so these neighbours
     * differ: the compiler inlines one and not the other.
     */
    public static final int foundButton;
    public static final int foundSoundButtonContainer = 2131230849;
    public static final int frameLayout             = 2131230850;
    public static final int ghost_view              = 2131230851;
    public static final int gone                    = 2131230852;
    public static final int group_divider           = 2131230853;
    public static final int groups                  = 2131230854;
    /**
     * Text sorting also places guideline10 first, at 2131230855. guideline3 follows at 2131230856,
     * and the run then climbs through guideline9 at 2131230862.
     */
    public static final int guideline10             = 2131230855;
    public static final int guideline3              = 2131230856;
    public static final int guideline4              = 2131230857;
    public static final int guideline5              = 2131230858;
    public static final int guideline6              = 2131230859;
    public static final int guideline7              = 2131230860;
    public static final int guideline8              = 2131230861;
    public static final int guideline9              = 2131230862;
    public static final int help                    = 2131230863;
    public static final int home                    = 2131230864;
    public static final int homeAsUp                = 2131230865;
    public static final int icon                    = 2131230866;
    public static final int icon_frame              = 2131230867;
    public static final int icon_group              = 2131230868;
    public static final int ifRoom                  = 2131230869;
    public static final int image                   = 2131230870;
    public static final int info                    = 2131230871;
    public static final int invisible               = 2131230872;
    public static final int italic                  = 2131230873;
    public static final int item_touch_helper_previous_elevation = 2131230874;
    public static final int labeled                 = 2131230875;
    public static final int largeLabel              = 2131230876;
    public static final int left                    = 2131230877;
    public static final int line1                   = 2131230878;
    public static final int line3                   = 2131230879;
    public static final int linearLayout            = 2131230880;
    public static final int listMode                = 2131230881;
    public static final int list_item               = 2131230882;
    public static final int masked                  = 2131230883;
    public static final int media_actions           = 2131230884;
    public static final int message                 = 2131230885;
    public static final int middle                  = 2131230886;
    public static final int mini                    = 2131230887;
    public static final int mtrl_child_content_container = 2131230888;
    public static final int mtrl_internal_children_alpha_tag = 2131230889;
    public static final int multiply                = 2131230890;
    public static final int navigation_header_container = 2131230891;
    public static final int never                   = 2131230892;
    /**
     * noDeviceSelectedLabel is set to 2131230893 in the static block, between never (2131230892)
     * and none (2131230894).
     */
    public static final int noDeviceSelectedLabel;
    public static final int none                    = 2131230894;
    public static final int normal                  = 2131230895;
    public static final int notification_background = 2131230896;
    public static final int notification_main_column = 2131230897;
    public static final int notification_main_column_container = 2131230898;
    public static final int off                     = 2131230899;
    public static final int on                      = 2131230900;
    public static final int outline                 = 2131230901;
    public static final int packed                  = 2131230902;
    public static final int parallax                = 2131230903;
    public static final int parent                  = 2131230904;
    public static final int parentPanel             = 2131230905;
    public static final int parent_matrix           = 2131230906;
    public static final int percent                 = 2131230907;
    public static final int pin                     = 2131230908;
    /**
     * The three play-sound fields are blank finals that receive 2131230909, 2131230910 and
     * 2131230911 in that order, directly after pin at 2131230908. progress then resumes the
     * constants at 2131230912.
     */
    public static final int playSoundActivityIndicator;
    public static final int playSoundButton;
    public static final int playSoundButtonContainer;
    public static final int progress                = 2131230912;
    public static final int progress_circular       = 2131230913;
    public static final int progress_horizontal     = 2131230914;
    /**
     * pulseView gets 2131230915 from the static block, filling the one number between
     * progress_horizontal (2131230914) and radio (2131230916).
     */
    public static final int pulseView;
    public static final int radio                   = 2131230916;
    public static final int recycler_view           = 2131230917;
    public static final int right                   = 2131230918;
    public static final int right_icon              = 2131230919;
    public static final int right_side              = 2131230920;
    /**
     * rssiLabel is assigned 2131230921, so right_side at 2131230920 and save_image_matrix at
     * 2131230922 still differ by exactly two.
     */
    public static final int rssiLabel;
    public static final int save_image_matrix       = 2131230922;
    public static final int save_non_transition_alpha = 2131230923;
    public static final int save_scale_type         = 2131230924;
    public static final int screen                  = 2131230925;
    public static final int scroll                  = 2131230926;
    public static final int scrollIndicatorDown     = 2131230927;
    public static final int scrollIndicatorUp       = 2131230928;
    public static final int scrollView              = 2131230929;
    public static final int scrollable              = 2131230930;
    public static final int search_badge            = 2131230931;
    public static final int search_bar              = 2131230932;
    public static final int search_button           = 2131230933;
    public static final int search_close_btn        = 2131230934;
    public static final int search_edit_frame       = 2131230935;
    public static final int search_go_btn           = 2131230936;
    public static final int search_mag_icon         = 2131230937;
    public static final int search_plate            = 2131230938;
    public static final int search_src_text         = 2131230939;
    public static final int search_voice_btn        = 2131230940;
    public static final int seekbar                 = 2131230941;
    public static final int seekbar_value           = 2131230942;
    public static final int select_dialog_listview  = 2131230943;
    public static final int selected                = 2131230944;
    public static final int shortcut                = 2131230945;
    public static final int showCustom              = 2131230946;
    public static final int showHome                = 2131230947;
    public static final int showTitle               = 2131230948;
    public static final int smallLabel              = 2131230949;
    public static final int snackbar_action         = 2131230950;
    public static final int snackbar_text           = 2131230951;
    public static final int snap                    = 2131230952;
    public static final int snapMargins             = 2131230953;
    public static final int spacer                  = 2131230954;
    public static final int spinner                 = 2131230955;
    public static final int split_action_bar        = 2131230956;
    public static final int spread                  = 2131230957;
    public static final int spread_inside           = 2131230958;
    public static final int src_atop                = 2131230959;
    public static final int src_in                  = 2131230960;
    public static final int src_over                = 2131230961;
    public static final int standard                = 2131230962;
    public static final int start                   = 2131230963;
    /**
     * statusView receives 2131230964, between start (2131230963) and
     * status_bar_latest_event_content (2131230965).
     */
    public static final int statusView;
    public static final int status_bar_latest_event_content = 2131230965;
    public static final int stretch                 = 2131230966;
    public static final int submenuarrow            = 2131230967;
    public static final int submit_area             = 2131230968;
    public static final int switchWidget            = 2131230969;
    public static final int tabMode                 = 2131230970;
    /**
     * The tag_ names continue the same counter without gaps, from tag_accessibility_actions at
     * 2131230971 to tag_unhandled_key_listeners at 2131230978. Like every other entry, they are
     * plain ints, and nothing in their type marks how a reader uses them.
     */
    public static final int tag_accessibility_actions = 2131230971;
    public static final int tag_accessibility_clickable_spans = 2131230972;
    public static final int tag_accessibility_heading = 2131230973;
    public static final int tag_accessibility_pane_title = 2131230974;
    public static final int tag_screen_reader_focusable = 2131230975;
    public static final int tag_transition_group    = 2131230976;
    public static final int tag_unhandled_key_event_manager = 2131230977;
    public static final int tag_unhandled_key_listeners = 2131230978;
    public static final int text                    = 2131230979;
    public static final int text2                   = 2131230980;
    public static final int textSpacerNoButtons     = 2131230981;
    public static final int textSpacerNoTitle       = 2131230982;
    public static final int textStart               = 2131230983;
    public static final int text_input_password_toggle = 2131230984;
    public static final int textinput_counter       = 2131230985;
    public static final int textinput_error         = 2131230986;
    public static final int textinput_helper_text   = 2131230987;
    public static final int time                    = 2131230988;
    public static final int title                   = 2131230989;
    public static final int titleDividerNoCustom    = 2131230990;
    public static final int title_template          = 2131230991;
    /**
     * toolbar is the last blank final in declaration order. It is set to 2131230992, between
     * title_template (2131230991) and top (2131230993).
     */
    public static final int toolbar;
    public static final int top                     = 2131230993;
    public static final int topPanel                = 2131230994;
    public static final int touch_outside           = 2131230995;
    public static final int transition_current_scene = 2131230996;
    public static final int transition_layout_save  = 2131230997;
    public static final int transition_position     = 2131230998;
    public static final int transition_scene_layoutid_cache = 2131230999;
    public static final int transition_transform    = 2131231000;
    public static final int unchecked               = 2131231001;
    public static final int uniform                 = 2131231002;
    public static final int unlabeled               = 2131231003;
    public static final int up                      = 2131231004;
    public static final int useLogo                 = 2131231005;
    public static final int view_offset_helper      = 2131231006;
    public static final int visible                 = 2131231007;
    public static final int withText                = 2131231008;
    public static final int wrap                    = 2131231009;
    /**
     * wrap_content closes the run at 2131231010, which is 290 above ALT, so there are 291 fields
     * in total. The int maximum, 2147483647, lies 16252637 higher, so extending the sequence by
     * one per new name stays well inside int range.
     */
    public static final int wrap_content            = 2131231010;

    // The app's own view ids are assigned at class initialization rather than as compile-time constants.
    static {
        // Runs when the JVM initializes ViewIds. Reading any of the nineteen fields set below
        // triggers that initialization if it has not already happened, but reading an inlined
        // constant above does not. Java rejects a blank final that is left unassigned or assigned
        // twice, so each field must appear here exactly once.
        bottomView = 2131230791;
        combinationView = 2131230808;
        // detail_toolbar gets 2131230822, the first of five consecutive values assigned below that
        // mirror the five adjacent declarations in the field list.
        detail_toolbar = 2131230822;
        deviceDetailsLabel = 2131230823;
        deviceNameLabel = 2131230824;
        device_detail_container = 2131230825;
        device_list = 2131230826;
        // directionLabel skips 2131230827 through 2131230829, because dialog_button, dimensions
        // and direct already hold those numbers as constants.
        directionLabel = 2131230830;
        distanceLabel = 2131230832;
        distanceView = 2131230833;
        // foundButton jumps ahead to 2131230848 because every number from 2131230834 through
        // 2131230847 already belongs to a constant field.
        foundButton = 2131230848;
        // No assignment reads another field, so their order within this block does not change any
        // result. Listing them by ascending value makes it easy to check each one against the gap
        // it fills in the constant run.
        noDeviceSelectedLabel = 2131230893;
        playSoundActivityIndicator = 2131230909;
        playSoundButton = 2131230910;
        playSoundButtonContainer = 2131230911;
        // pulseView sits three above playSoundButtonContainer, because progress, progress_circular
        // and progress_horizontal occupy 2131230912 through 2131230914.
        pulseView = 2131230915;
        rssiLabel = 2131230921;
        statusView = 2131230964;
        // A reader picks up a change to any value in this block at run time without being
        // recompiled. The constants above work differently: their numbers were copied into each
        // reader when that reader was compiled, so changing one means rebuilding the classes that
        // use it.
        toolbar = 2131230992;
    }
}
