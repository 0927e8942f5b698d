package bg.mytv.android;

/**
 * Wrapper class for all resources (res) used by the application.
 */
public final class R {

    /**
     * Do not call. Use the nested classes' fields to get resources.
     */
    private R() {
    }

    /**
     * Animations (i.e. resources available at R.anim.*)
     */
    public final static class anim {
        private anim() {
        }

        public static int fade_in = 0x7f01001c;
        public static int fade_out = 0x7f01001d;
        public static int in_from_left = 0x7f01001f;
        public static int in_from_right = 0x7f010020;
        public static int out_to_left = 0x7f01003b;
        public static int out_to_right = 0x7f01003c;
        public static int show_drag_icon = 0x7f01003d;
    }

    /**
     * Animator (i.e. resources available at R.animator.*)
     */
    public final static class animator {
        private animator() {
        }

        public static int view_released = 0x7f020021;
        public static int view_touched = 0x7f020022;
    }

    /**
     * Arrays (i.e. resources available at R.array.*)
     */
    public final static class array {
        private array() {
        }

        public static int cast_expanded_controller_control_buttons = 0x7f030000;
    }

    /**
     * Colors (i.e. resources available at R.color.*)
     */
    public final static class color {
        private color() {
        }

        public static int bgtimeBlue = 0x7f060021;
        public static int bgtimeDarkBlue = 0x7f060022;
        public static int black = 0x7f060023;
        public static int colorFocus = 0x7f060049;
        public static int drop_shadow = 0x7f060090;
        public static int epg_background = 0x7f060091;
        public static int epg_channel_layout_background = 0x7f060092;
        public static int epg_event_layout_background_future = 0x7f060093;
        public static int epg_event_layout_background_past = 0x7f060094;
        public static int epg_event_layout_time_text = 0x7f060095;
        public static int epg_event_text = 0x7f060096;
        public static int epg_start_day_line = 0x7f060097;
        public static int epg_time_bar = 0x7f060098;
        public static int epg_time_bar_layout_text = 0x7f060099;
        public static int gray = 0x7f0600a6;
        public static int ic_launcher_background = 0x7f0600a9;
        public static int item_selected = 0x7f060105;
        public static int mainMenuBackgroundColor = 0x7f060255;
        public static int mainMenuIconTint = 0x7f060256;
        public static int mainTextColor = 0x7f060257;
        public static int menu_text = 0x7f0602da;
        public static int red = 0x7f06032f;
        public static int secondaryColor = 0x7f060332;
        public static int secondaryColorTransparent = 0x7f060333;
        public static int splashColor = 0x7f060338;
        public static int subscription_background_selected = 0x7f060339;
        public static int subscription_background_unselected = 0x7f06033a;
        public static int subscription_desc_selected = 0x7f06033b;
        public static int subscription_desc_unselected = 0x7f06033c;
        public static int subscription_price_before_discount = 0x7f06033d;
        public static int subscription_price_selected = 0x7f06033e;
        public static int subscription_price_unselected = 0x7f06033f;
        public static int subscription_title_selected = 0x7f060340;
        public static int subscription_title_unselected = 0x7f060341;
        public static int transparent = 0x7f06034a;
        public static int tvGuideDateColor = 0x7f06034b;
        public static int tvGuideFilterColor = 0x7f06034c;
        public static int tvGuideSelectedColor = 0x7f06034d;
        public static int white = 0x7f06034e;
    }

    /**
     * Dimension (i.e. resources available at R.dimen.*)
     */
    public final static class dimen {
        private dimen() {
        }

        public static int _8dp = 0x7f070000;
        public static int default_item_font_size = 0x7f070095;
        public static int drawer_item_font_size = 0x7f0700c8;
        public static int drawer_item_padding = 0x7f0700c9;
        public static int drawer_item_profiles_padding = 0x7f0700ca;
        public static int drawer_margin_start = 0x7f0700cb;
        public static int drawer_menu_width = 0x7f0700cc;
        public static int epg_channel_hd_label_text_size = 0x7f0700cd;
        public static int epg_channel_layout_height = 0x7f0700ce;
        public static int epg_channel_layout_margin = 0x7f0700cf;
        public static int epg_channel_layout_padding = 0x7f0700d0;
        public static int epg_channel_layout_width = 0x7f0700d1;
        public static int epg_channel_logo_height = 0x7f0700d2;
        public static int epg_channel_logo_padding = 0x7f0700d3;
        public static int epg_channel_logo_width = 0x7f0700d4;
        public static int epg_event_layout_onrecord_text = 0x7f0700d5;
        public static int epg_event_layout_time_text = 0x7f0700d6;
        public static int epg_event_layout_title_text = 0x7f0700d7;
        public static int epg_reset_button_margin = 0x7f0700d8;
        public static int epg_reset_button_size = 0x7f0700d9;
        public static int epg_time_bar_height = 0x7f0700da;
        public static int epg_time_bar_line_width = 0x7f0700db;
        public static int epg_time_bar_margin = 0x7f0700dc;
        public static int epg_time_bar_text = 0x7f0700dd;
        public static int exo_styled_bottom_bar_height = 0x7f0700f6;
        public static int grid_item_height = 0x7f070104;
        public static int grid_item_spacing = 0x7f070105;
        public static int grid_item_tvicon_width = 0x7f070106;
        public static int grid_item_width = 0x7f070107;
        public static int grid_recycler_margin = 0x7f070108;
        public static int home_livetv_item_width = 0x7f070110;
        public static int horizontal_recycler_item_spacing = 0x7f070111;
        public static int horizontal_recycler_livetv_item_spacing = 0x7f070112;
        public static int horizontal_recycler_youtube_item_spacing = 0x7f070113;
        public static int live_edit_width = 0x7f07018d;
        public static int menu_dialog_container_margin = 0x7f0702dd;
        public static int menu_item_padding = 0x7f0702de;
        public static int menu_item_text_size = 0x7f0702df;
        public static int profile_item_small_width = 0x7f0703c8;
        public static int profile_item_spacing = 0x7f0703c9;
        public static int profile_item_width = 0x7f0703ca;
        public static int screen_title_font_size = 0x7f0703cb;
        public static int sectioned_item_spacing = 0x7f0703cc;
        public static int sectioned_recycler_margin = 0x7f0703cd;
        public static int slider_font_size = 0x7f0703ce;
        public static int toolbar_background_max_alpha = 0x7f0703cf;
        public static int toolbar_height = 0x7f0703d0;
        public static int toolbar_logo_width = 0x7f0703d1;
        public static int tvguide_outer_item_width = 0x7f0703da;
        public static int tvguide_recycler_padding = 0x7f0703db;
        public static int youtube_item_width = 0x7f0703dc;
    }

    /**
     * Drawables (i.e. resources available at R.drawable.*)
     */
    public final static class drawable {
        private drawable() {
        }

        public static int alpha_mask_home_header = 0x7f080077;
        public static int background_inner = 0x7f08007a;
        public static int background_item_selected = 0x7f08007b;
        public static int background_onfocus_template = 0x7f08007c;
        public static int background_outer = 0x7f08007d;
        public static int background_splash = 0x7f08007e;
        public static int border_white = 0x7f08007f;
        public static int brightness_icon = 0x7f080080;
        public static int button_outline = 0x7f080089;
        public static int close_button_image = 0x7f0800c2;
        public static int date_active_ico = 0x7f0800ed;
        public static int date_ico = 0x7f0800ee;
        public static int diema_extra_logo = 0x7f0800f4;
        public static int dotted_line = 0x7f0800f5;
        public static int dotted_line_2 = 0x7f0800f6;
        public static int drag_white = 0x7f0800f7;
        public static int edit_text_thinner = 0x7f0800f8;
        public static int facebook_logo = 0x7f080148;
        public static int fit_4_3 = 0x7f080149;
        public static int fit_height = 0x7f08014a;
        public static int fit_width = 0x7f08014b;
        public static int frown_icon = 0x7f08014c;
        public static int header_view_mask_left = 0x7f08014f;
        public static int heart = 0x7f080150;
        public static int heart_gray = 0x7f080151;
        public static int home_header_alpha_mask = 0x7f080152;
        public static int home_header_mask_bottom = 0x7f080153;
        public static int home_header_mask_bottom_tablet = 0x7f080154;
        public static int home_header_mask_top = 0x7f080155;
        public static int hour_active_icon = 0x7f080156;
        public static int hour_icon = 0x7f080157;
        public static int ic_fullscreen_24dp = 0x7f080161;
        public static int ic_fullscreen_exit_24dp = 0x7f080162;
        public static int ic_launcher_foreground = 0x7f080184;
        public static int ic_menu_24dp = 0x7f08018e;
        public static int ic_pause_36dp = 0x7f080214;
        public static int ic_play_36dp = 0x7f080215;
        public static int ic_youtube_24dp = 0x7f080220;
        public static int icon_logo_small = 0x7f080221;
        public static int icon_logo_small_old = 0x7f080222;
        public static int icon_play = 0x7f080223;
        public static int image_placeholder = 0x7f080224;
        public static int info_icon = 0x7f080225;
        public static int item_mask_bottom = 0x7f080296;
        public static int item_mask_top = 0x7f080297;
        public static int live_bg_mask = 0x7f080298;
        public static int lock_open_white = 0x7f080299;
        public static int lock_white = 0x7f08029a;
        public static int logo_full = 0x7f08029b;
        public static int logout_icon = 0x7f08029c;
        public static int metainfo_arrows = 0x7f0802bb;
        public static int onfocus_item_bottom_shadow = 0x7f08030a;
        public static int onfocus_item_mask = 0x7f08030b;
        public static int onfocus_template_label_background = 0x7f08030c;
        public static int profile_add = 0x7f08030e;
        public static int profile_delete = 0x7f08030f;
        public static int profile_edit = 0x7f080310;
        public static int profile_edit_no_outline = 0x7f080311;
        public static int profile_rounded_border = 0x7f080312;
        public static int program_hour = 0x7f080313;
        public static int progress_bar_drawable = 0x7f080314;
        public static int radio_button_checked = 0x7f08033e;
        public static int radio_button_custom = 0x7f08033f;
        public static int radio_button_unchecked = 0x7f080340;
        public static int repeats_hidden = 0x7f080341;
        public static int repeats_shown = 0x7f080342;
        public static int reset = 0x7f080343;
        public static int ripple_effect = 0x7f080344;
        public static int rounded_button = 0x7f080345;
        public static int rounded_corner_default_item = 0x7f080346;
        public static int rounded_corner_metainfo_container = 0x7f080347;
        public static int rounded_corner_onfocus_item = 0x7f080348;
        public static int rounded_corner_selected_profile = 0x7f080349;
        public static int rounded_corner_yellow = 0x7f08034a;
        public static int rounded_drag_icon = 0x7f08034b;
        public static int rounded_edit_text = 0x7f08034c;
        public static int rounded_facebook_button = 0x7f08034d;
        public static int search_ico = 0x7f08034e;
        public static int seek_10_back = 0x7f08034f;
        public static int seek_10_forw = 0x7f080350;
        public static int select_dropdown_icon = 0x7f080351;
        public static int settings_icon = 0x7f080352;
        public static int shadow_metainfo_bot = 0x7f080353;
        public static int shadow_metainfo_top = 0x7f080354;
        public static int shape_rounded_corners = 0x7f080355;
        public static int sort_desc = 0x7f080356;
        public static int splash_icon = 0x7f080357;
        public static int subscription_78_logo = 0x7f080358;
        public static int subscription_circle_empty = 0x7f080359;
        public static int subscription_circle_full = 0x7f08035a;
        public static int subscription_rounded_corners = 0x7f08035b;
        public static int subscription_rounded_corners_bot = 0x7f08035c;
        public static int subscription_rounded_corners_top = 0x7f08035d;
        public static int today = 0x7f08035f;
        public static int tv_guide_spinner_dropdown_style = 0x7f080362;
        public static int tv_guide_spinner_style = 0x7f080363;
        public static int voyo_logo = 0x7f080364;
    }

    /**
     * Fonts (i.e. resources available at R.font.*)
     */
    public final static class font {
        private font() {
        }

        public static int cerapro = 0x7f090000;
        public static int cerapro_bold = 0x7f090001;
        public static int cerapro_bolditalic = 0x7f090002;
        public static int cerapro_italic = 0x7f090003;
        public static int cerapro_light = 0x7f090004;
        public static int cerapro_lightitalic = 0x7f090005;
        public static int cerapro_medium = 0x7f090006;
        public static int cerapro_mediumitalic = 0x7f090007;
        public static int cerapro_regular = 0x7f090008;
        public static int cerapro_thin = 0x7f090009;
        public static int roboto = 0x7f09000a;
        public static int roboto_bold = 0x7f09000b;
        public static int roboto_italic = 0x7f09000c;
        public static int roboto_light = 0x7f09000d;
        public static int roboto_medium = 0x7f09000e;
        public static int roboto_regular = 0x7f090010;
    }

    /**
     * IDs (i.e. resources available at R.id.*)
     */
    public final static class id {
        private id() {
        }

        public static int activityContainer = 0x7f0a0047;
        public static int activityFacebookPlayer = 0x7f0a0048;
        public static int activity_youtube = 0x7f0a004a;
        public static int actors = 0x7f0a004b;
        public static int adSkipButton = 0x7f0a004c;
        public static int adSkipLabel = 0x7f0a004d;
        public static int addFavoriteButton = 0x7f0a0056;
        public static int appbar = 0x7f0a0065;
        public static int aspectRatioButton = 0x7f0a0078;
        public static int avatarImage = 0x7f0a0087;
        public static int avatarLabel = 0x7f0a0088;
        public static int avatarSelectContainer = 0x7f0a0089;
        public static int avatarSelectRecycler = 0x7f0a008a;
        public static int backgroundContainer = 0x7f0a008e;
        public static int bottomButtonsContainer = 0x7f0a009a;
        public static int brightnessIcon = 0x7f0a00a2;
        public static int buttonsCont = 0x7f0a00af;
        public static int buttonsContainer = 0x7f0a00b0;
        public static int cancelButton = 0x7f0a00b2;
        public static int cancelReorderingButton = 0x7f0a00b3;
        public static int castMiniController = 0x7f0a00b9;
        public static int catFiltersSpinner = 0x7f0a00d0;
        public static int categoryImage = 0x7f0a00d1;
        public static int categoryTitle = 0x7f0a00d2;
        public static int categoryTitleDefaultActivity = 0x7f0a00d3;
        public static int categoryTitleLive = 0x7f0a00d4;
        public static int changeConfirmPassword = 0x7f0a00de;
        public static int changeNewPassword = 0x7f0a00df;
        public static int changeOldPassword = 0x7f0a00e0;
        public static int changePasswordButton = 0x7f0a00e1;
        public static int checkIcon = 0x7f0a00ea;
        public static int checkSubscriptionButton = 0x7f0a00eb;
        public static int chooseAvatarLabel = 0x7f0a00ee;
        public static int closeFilterIcon = 0x7f0a00f6;
        public static int closePopupButton = 0x7f0a00f7;
        public static int confirmButton = 0x7f0a011b;
        public static int controls_root = 0x7f0a0127;
        public static int countryYear = 0x7f0a0131;
        public static int custom_action_left_button = 0x7f0a0136;
        public static int custom_action_right_button = 0x7f0a0137;
        public static int dateName = 0x7f0a013a;
        public static int dayName = 0x7f0a013c;
        public static int daysOfWeekContainer = 0x7f0a013d;
        public static int daysOfWeekRecyclerView = 0x7f0a013e;
        public static int deleteProfileButton = 0x7f0a0143;
        public static int deleteProfileContainer = 0x7f0a0144;
        public static int desc = 0x7f0a0147;
        public static int descContainer = 0x7f0a0148;
        public static int descCurrentTime = 0x7f0a0149;
        public static int descOrnament = 0x7f0a014a;
        public static int descProgramListCell = 0x7f0a014b;
        public static int descTimeProgramListCell = 0x7f0a014c;
        public static int diemaExtraLogo = 0x7f0a0154;
        public static int director = 0x7f0a0157;
        public static int dottedLine = 0x7f0a0163;
        public static int dragView = 0x7f0a016c;
        public static int drawerItemIcon = 0x7f0a016d;
        public static int drawerItemTitle = 0x7f0a016e;
        public static int drawerListView = 0x7f0a016f;
        public static int drawer_layout = 0x7f0a0170;
        public static int drop_shadow_bottom = 0x7f0a0171;
        public static int drop_shadow_top = 0x7f0a0172;
        public static int dropdownIcon = 0x7f0a0173;
        public static int duration = 0x7f0a0175;
        public static int editMode = 0x7f0a017a;
        public static int editName = 0x7f0a017b;
        public static int editNameContainer = 0x7f0a017c;
        public static int editProfile = 0x7f0a017d;
        public static int epg = 0x7f0a018c;
        public static int episodesCounter = 0x7f0a018d;
        public static int exoControls = 0x7f0a0196;
        public static int exoProgressContainer = 0x7f0a0197;
        public static int exo_progress = 0x7f0a01b9;
        public static int extra_views_container = 0x7f0a01cf;
        public static int facebookWebview = 0x7f0a01d0;
        public static int favorite = 0x7f0a01d2;
        public static int fhdLabel = 0x7f0a01d3;
        public static int filterBar = 0x7f0a01d9;
        public static int filterBarScrollView = 0x7f0a01da;
        public static int filterImage = 0x7f0a01db;
        public static int filterTitle = 0x7f0a01dc;
        public static int filtersContainer = 0x7f0a01dd;
        public static int forgottenPassLink = 0x7f0a01ed;
        public static int fullscreen_button = 0x7f0a01f3;
        public static int goAheadButton = 0x7f0a01fd;
        public static int goToWatchlist = 0x7f0a01fe;
        public static int goToWatchlistContainer = 0x7f0a01ff;
        public static int horizontalRecycler = 0x7f0a0217;
        public static int horizontalRecyclerAvatars = 0x7f0a0218;
        public static int horizontalRecyclerYoutube = 0x7f0a0219;
        public static int imageTitle = 0x7f0a0224;
        public static int imageView2 = 0x7f0a0225;
        public static int infoPopupThumb = 0x7f0a022e;
        public static int infoPopupTitle = 0x7f0a022f;
        public static int innerRecycler = 0x7f0a0231;
        public static int intercomSwitch = 0x7f0a0236;
        public static int isSelectedView = 0x7f0a0298;
        public static int itemCategoryTitle = 0x7f0a029b;
        public static int label = 0x7f0a029f;
        public static int labelTextDate = 0x7f0a02a0;
        public static int linearLayoutLogin = 0x7f0a02b3;
        public static int linkToPrivacy = 0x7f0a02b4;
        public static int linkToTerms = 0x7f0a02b5;
        public static int live_video_indicator = 0x7f0a02bc;
        public static int loadingIndicator = 0x7f0a02bd;
        public static int lockScreen = 0x7f0a02c2;
        public static int loginButton = 0x7f0a02c3;
        public static int loginFacebookButton = 0x7f0a02c4;
        public static int loginPassword = 0x7f0a02c5;
        public static int loginUsername = 0x7f0a02c6;
        public static int logo = 0x7f0a02c7;
        public static int logoFullScreen = 0x7f0a02c8;
        public static int longDesc = 0x7f0a02c9;
        public static int mainContainer = 0x7f0a02cc;
        public static int mainRecyclerView = 0x7f0a02cd;
        public static int mainYoutubeContainer = 0x7f0a02ce;
        public static int media_route_button = 0x7f0a02ea;
        public static int media_route_menu_item = 0x7f0a02eb;
        public static int menu_button = 0x7f0a02ec;
        public static int menu_root = 0x7f0a02ed;
        public static int metainfoAddFavoriteButton = 0x7f0a02f4;
        public static int metainfoCloseButton = 0x7f0a02f5;
        public static int metainfoContainer = 0x7f0a02f6;
        public static int metainfoGoAheadButton = 0x7f0a02f7;
        public static int metainfoLongDesc = 0x7f0a02f8;
        public static int metainfoMainType = 0x7f0a02f9;
        public static int metainfoPoster = 0x7f0a02fa;
        public static int metainfoShortDesc = 0x7f0a02fb;
        public static int metainfoTitle = 0x7f0a02fc;
        public static int miscButtonsContainer = 0x7f0a02ff;
        public static int myList = 0x7f0a0356;
        public static int nameLabel = 0x7f0a0357;
        public static int newEpisodeLabel = 0x7f0a0364;
        public static int notification = 0x7f0a037a;
        public static int openFilterIcon = 0x7f0a0384;
        public static int panel = 0x7f0a038b;
        public static int play_pause_button = 0x7f0a0397;
        public static int playerBrightness = 0x7f0a0398;
        public static int playerView = 0x7f0a0399;
        public static int priceContainer = 0x7f0a03a7;
        public static int privacyCheckbox = 0x7f0a03a8;
        public static int profileAvatar = 0x7f0a03a9;
        public static int profileName = 0x7f0a03aa;
        public static int profilesContainer = 0x7f0a03ad;
        public static int profilesRecycler = 0x7f0a03ae;
        public static int progress = 0x7f0a03af;
        public static int progressBar = 0x7f0a03b0;
        public static int progressBarLive = 0x7f0a03b1;
        public static int qualitySpinner = 0x7f0a03b6;
        public static int radioGroup = 0x7f0a03ba;
        public static int recyclerView = 0x7f0a03c1;
        public static int recycler_view = 0x7f0a03c2;
        public static int registerButton = 0x7f0a03c3;
        public static int registerEmail = 0x7f0a03c4;
        public static int registerLink = 0x7f0a03c5;
        public static int registerNames = 0x7f0a03c6;
        public static int registerOperatorCode = 0x7f0a03c7;
        public static int registerPassword = 0x7f0a03c8;
        public static int registerPhone = 0x7f0a03c9;
        public static int requestNewPassword = 0x7f0a03cb;
        public static int resetKeyFromEmail = 0x7f0a03cc;
        public static int resetNewPass1 = 0x7f0a03cd;
        public static int resetNewPass2 = 0x7f0a03ce;
        public static int resetPassUsername = 0x7f0a03cf;
        public static int root = 0x7f0a03d8;
        public static int saveReorderingButton = 0x7f0a03e0;
        public static int savedItemsCount = 0x7f0a03e3;
        public static int scrollView = 0x7f0a03ea;
        public static int scrollableContainer = 0x7f0a03ec;
        public static int searchButton = 0x7f0a03ed;
        public static int searchField = 0x7f0a03ee;
        public static int searchIcon = 0x7f0a03ef;
        public static int searchRecycler = 0x7f0a03f0;
        public static int seasonsSpinner = 0x7f0a040d;
        public static int seek_bar = 0x7f0a0411;
        public static int selectedFilterTitle = 0x7f0a0417;
        public static int selectedTVLogo = 0x7f0a0418;
        public static int selectedTvLogoContainer = 0x7f0a0419;
        public static int separator = 0x7f0a041d;
        public static int separator2 = 0x7f0a041e;
        public static int shortDescription = 0x7f0a0423;
        public static int showHideRepeatsButton = 0x7f0a0426;
        public static int shutter = 0x7f0a0429;
        public static int subscribeButton = 0x7f0a0454;
        public static int subscriptionCurrency = 0x7f0a0455;
        public static int subscriptionDesc = 0x7f0a0456;
        public static int subscriptionDiscountTerms = 0x7f0a0457;
        public static int subscriptionPrice = 0x7f0a0458;
        public static int subscriptionPriceBeforeDiscount = 0x7f0a0459;
        public static int subscriptionStatus = 0x7f0a045a;
        public static int subscriptionTitle = 0x7f0a045b;
        public static int subscriptionTitleAsterisk = 0x7f0a045c;
        public static int termsCheckbox = 0x7f0a0474;
        public static int text = 0x7f0a0475;
        public static int textContainer = 0x7f0a0477;
        public static int thumb = 0x7f0a0489;
        public static int thumbContainer = 0x7f0a048a;
        public static int thumbLiveCell = 0x7f0a048b;
        public static int thumbProgramGridCell = 0x7f0a048c;
        public static int thumbProgramListCell = 0x7f0a048d;
        public static int thumbnailBar = 0x7f0a048f;
        public static int timeStart = 0x7f0a0491;
        public static int timezoneSpinner = 0x7f0a0492;
        public static int title = 0x7f0a0493;
        public static int titleBar = 0x7f0a0494;
        public static int titleProgramGridCell = 0x7f0a0496;
        public static int titleProgramListCell = 0x7f0a0497;
        public static int toolbar = 0x7f0a049b;
        public static int toolbarAlphaBackgroundView = 0x7f0a049c;
        public static int toolbar_layout = 0x7f0a049f;
        public static int topTitle = 0x7f0a04a7;
        public static int tryAgainButton = 0x7f0a04b4;
        public static int tvFiltersSpinner = 0x7f0a04b5;
        public static int tvIcon = 0x7f0a04b6;
        public static int tvThumb = 0x7f0a04b7;
        public static int unlockScreen = 0x7f0a04bd;
        public static int username = 0x7f0a04c0;
        public static int verticalRecycler = 0x7f0a04c1;
        public static int video_current_time = 0x7f0a04c3;
        public static int video_duration = 0x7f0a04c6;
        public static int video_title = 0x7f0a04c8;
        public static int viewMore = 0x7f0a04cb;
        public static int viewPager = 0x7f0a04cc;
        public static int warningPrivacy = 0x7f0a04d7;
        public static int watched = 0x7f0a04d8;
        public static int webView = 0x7f0a04d9;
        public static int weekDayName = 0x7f0a04da;
        public static int youtubePlayerView = 0x7f0a04ea;
        public static int youtube_button = 0x7f0a04eb;
    }

    /**
     * Integers (i.e. resources available at R.integer.*)
     */
    public final static class integer {
        private integer() {
        }

        public static int epg_hours_in_viewport = 0x7f0b0009;
    }

    /**
     * Layouts (i.e. resources available at R.layout.*)
     */
    public final static class layout {
        private layout() {
        }

        public static int action_bar = 0x7f0e001c;
        public static int activity_change_password = 0x7f0e001d;
        public static int activity_default = 0x7f0e001e;
        public static int activity_epg = 0x7f0e001f;
        public static int activity_facebook_player = 0x7f0e0020;
        public static int activity_forgotten_password = 0x7f0e0021;
        public static int activity_home = 0x7f0e0022;
        public static int activity_live = 0x7f0e0023;
        public static int activity_login = 0x7f0e0024;
        public static int activity_privacy = 0x7f0e0025;
        public static int activity_profile_edit = 0x7f0e0026;
        public static int activity_profiles = 0x7f0e0027;
        public static int activity_register = 0x7f0e0028;
        public static int activity_reset_password = 0x7f0e0029;
        public static int activity_search = 0x7f0e002a;
        public static int activity_sectioned = 0x7f0e002b;
        public static int activity_settings = 0x7f0e002c;
        public static int activity_splash = 0x7f0e002d;
        public static int activity_subscription = 0x7f0e002e;
        public static int activity_tv_guide = 0x7f0e002f;
        public static int activity_video_player = 0x7f0e0030;
        public static int activity_youtube = 0x7f0e0031;
        public static int avatar_simple = 0x7f0e0032;
        public static int default_youtube_player_ui = 0x7f0e0042;
        public static int exo_playback_control_view = 0x7f0e0054;
        public static int exo_simple_player_view = 0x7f0e0059;
        public static int filter_livetv_ts = 0x7f0e005f;
        public static int horizontal_recycler = 0x7f0e0060;
        public static int horizontal_recycler_avatars = 0x7f0e0061;
        public static int horizontal_recycler_livetv = 0x7f0e0062;
        public static int horizontal_recycler_viewpager = 0x7f0e0063;
        public static int horizontal_recycler_youtube = 0x7f0e0064;
        public static int item_default = 0x7f0e00d7;
        public static int item_home_livetv = 0x7f0e00d8;
        public static int item_listview_row = 0x7f0e00d9;
        public static int item_live = 0x7f0e00da;
        public static int item_live_edit = 0x7f0e00db;
        public static int item_main_menu = 0x7f0e00dc;
        public static int item_main_menu_profiles = 0x7f0e00dd;
        public static int item_main_menu_separator = 0x7f0e00de;
        public static int item_main_menu_short_height = 0x7f0e00df;
        public static int item_program_grid = 0x7f0e00e0;
        public static int item_program_list = 0x7f0e00e1;
        public static int item_subscription = 0x7f0e00e2;
        public static int item_tv_guide_cat_filter = 0x7f0e00e3;
        public static int item_tv_guide_day = 0x7f0e00e4;
        public static int item_tv_guide_filter_selected = 0x7f0e00e5;
        public static int item_tv_guide_inner = 0x7f0e00e6;
        public static int item_tv_guide_outer = 0x7f0e00e7;
        public static int item_tv_guide_tv_filter = 0x7f0e00e8;
        public static int item_viewpager = 0x7f0e00e9;
        public static int item_youtube = 0x7f0e00ea;
        public static int main_menu_recycler = 0x7f0e00f0;
        public static int metainfo_container = 0x7f0e0105;
        public static int popup_show_info = 0x7f0e0144;
        public static int profile = 0x7f0e0155;
        public static int profile_small = 0x7f0e0156;
        public static int simple_spinner_item = 0x7f0e015a;
        public static int youtube_menu_item = 0x7f0e015c;
        public static int youtube_player_menu = 0x7f0e015d;
    }

    /**
     * Menu (i.e. resources available at R.menu.*)
     */
    public final static class menu {
        private menu() {
        }

        public static int menu_chromecast = 0x7f100001;
        public static int menu_chromecast_search = 0x7f100002;
    }

    /**
     * Mipmaps (i.e. resources available at R.mipmap.*)
     */
    public final static class mipmap {
        private mipmap() {
        }

        public static int ic_launcher = 0x7f110000;
        public static int ic_launcher_foreground = 0x7f110001;
        public static int ic_launcher_round = 0x7f110002;
    }

    /**
     * Raw resources (i.e. resources available at R.raw.*)
     */
    public final static class raw {
        private raw() {
        }

        public static int facebook_player = 0x7f130000;
        public static int youtube_player = 0x7f130006;
    }

    /**
     * String resources (i.e. resources available at R.string.*)
     */
    public final static class string {
        private string() {
        }

        public static int ad_skip = 0x7f14001b;
        public static int ad_skip_off = 0x7f14001c;
        public static int ad_skip_on = 0x7f14001d;
        public static int agree_with_terms = 0x7f14001e;
        public static int all = 0x7f14001f;
        public static int api_url = 0x7f140021;
        public static int app_id = 0x7f140022;
        public static int app_name = 0x7f140023;
        public static int avatar = 0x7f140025;
        public static int bg_time = 0x7f140026;
        public static int cancel = 0x7f14002d;
        public static int cancel_msg = 0x7f14002e;
        public static int captcha = 0x7f14002f;
        public static int cast = 0x7f140030;
        public static int change_pass_button = 0x7f140062;
        public static int change_pass_label = 0x7f140063;
        public static int channel_id = 0x7f140064;
        public static int choose_avatar = 0x7f140068;
        public static int choose_subscription = 0x7f140069;
        public static int com_crashlytics_android_build_id = 0x7f14006d;
        public static int confirm_new_pass = 0x7f140097;
        public static int continue_msg = 0x7f140098;
        public static int create_account = 0x7f14009b;
        public static int default_web_client_id = 0x7f14009d;
        public static int del_confirm = 0x7f14009e;
        public static int del_msg = 0x7f14009f;
        public static int delete_profile = 0x7f1400a0;
        public static int director = 0x7f1400a1;
        public static int drawer_close = 0x7f1400a2;
        public static int drawer_open = 0x7f1400a3;
        public static int email = 0x7f1400a4;
        public static int enter = 0x7f1400a5;
        public static int episodes = 0x7f1400a6;
        public static int exit = 0x7f1400a9;
        public static int facebook_app_id = 0x7f1400e3;
        public static int facebook_login = 0x7f1400e4;
        public static int facebook_login_canceled = 0x7f1400e5;
        public static int facebook_url = 0x7f1400e6;
        public static int fhd = 0x7f1400eb;
        public static int firebase_database_url = 0x7f1400ec;
        public static int forgotten_pass = 0x7f1400ed;
        public static int forgotten_pass_label = 0x7f1400ee;
        public static int full_screen_button = 0x7f1400ef;
        public static int gcm_defaultSenderId = 0x7f1400f0;
        public static int generic_error = 0x7f1400f1;
        public static int go_back_to_episodes_button = 0x7f1400f2;
        public static int google_api_key = 0x7f1400f3;
        public static int google_app_id = 0x7f1400f4;
        public static int google_crash_reporting_api_key = 0x7f1400f5;
        public static int google_storage_bucket = 0x7f1400f6;
        public static int header_go_ahead_button_text = 0x7f1400f7;
        public static int home = 0x7f1400f9;
        public static int hours = 0x7f1400fa;
        public static int how_to_exit = 0x7f1400fb;
        public static int info = 0x7f1400ff;
        public static int intercom = 0x7f140100;
        public static int intercom_api_key = 0x7f14010e;
        public static int intercom_appid = 0x7f140110;
        public static int invalid_email = 0x7f1401cf;
        public static int key = 0x7f1401d1;
        public static int key_sent = 0x7f1401d2;
        public static int live = 0x7f1401d3;
        public static int live_label = 0x7f1401d4;
        public static int local_time = 0x7f1401d5;
        public static int login = 0x7f1401d6;
        public static int logout = 0x7f1401d7;
        public static int message = 0x7f1401fa;
        public static int metainfo_go_ahead_button_text = 0x7f1401fc;
        public static int minimize = 0x7f1401fd;
        public static int month1 = 0x7f1401fe;
        public static int month10 = 0x7f1401ff;
        public static int month11 = 0x7f140200;
        public static int month12 = 0x7f140201;
        public static int month2 = 0x7f140202;
        public static int month3 = 0x7f140203;
        public static int month4 = 0x7f140204;
        public static int month5 = 0x7f140205;
        public static int month6 = 0x7f140206;
        public static int month7 = 0x7f140207;
        public static int month8 = 0x7f140208;
        public static int month9 = 0x7f140209;
        public static int name = 0x7f140261;
        public static int name_ver = 0x7f140262;
        public static int names = 0x7f140263;
        public static int new_episode = 0x7f140265;
        public static int new_pass_label = 0x7f140266;
        public static int new_profile = 0x7f140267;
        public static int no = 0x7f140268;
        public static int no_internet_msg = 0x7f140269;
        public static int no_results_found = 0x7f14026a;
        public static int notifications_not_allowed_msg = 0x7f14026d;
        public static int null_time = 0x7f14026e;
        public static int old_pass_label = 0x7f140270;
        public static int open_video_in_youtube = 0x7f140272;
        public static int operator_code = 0x7f140273;
        public static int operator_code_validation = 0x7f140274;
        public static int package_name = 0x7f140275;
        public static int pass_match = 0x7f140276;
        public static int pass_verification = 0x7f140277;
        public static int password = 0x7f140278;
        public static int phone = 0x7f14027e;
        public static int phone_ver = 0x7f14027f;
        public static int play_button = 0x7f140280;
        public static int pricacy_url = 0x7f140282;
        public static int privacy = 0x7f140283;
        public static int privacy_label = 0x7f140284;
        public static int privacy_reason_storage = 0x7f140285;
        public static int profile = 0x7f140286;
        public static int profile_delete = 0x7f140287;
        public static int profiles_edit = 0x7f140288;
        public static int project_id = 0x7f140289;
        public static int rearrange = 0x7f14028a;
        public static int register = 0x7f14028b;
        public static int registration = 0x7f14028c;
        public static int reload = 0x7f14028d;
        public static int repeat_pass_label = 0x7f14028e;
        public static int request_key_label = 0x7f14028f;
        public static int save = 0x7f140290;
        public static int saved_confirm = 0x7f140291;
        public static int search = 0x7f140292;
        public static int see = 0x7f140297;
        public static int see_more = 0x7f140298;
        public static int settings = 0x7f14029a;
        public static int shows = 0x7f14029b;
        public static int site_subscription_page = 0x7f14029e;
        public static int subscription_discount_terms = 0x7f1402a0;
        public static int subscription_flow_canceled = 0x7f1402a1;
        public static int subscription_label = 0x7f1402a2;
        public static int subscription_promotion_msg = 0x7f1402a3;
        public static int televisions = 0x7f1402a6;
        public static int terms = 0x7f1402a8;
        public static int today = 0x7f1402a9;
        public static int try_again = 0x7f1402aa;
        public static int warning_privacy = 0x7f1402ad;
        public static int who_is_watching = 0x7f1402ae;
        public static int yes = 0x7f1402af;
        public static int youtube_report_url = 0x7f1402b0;
    }

    /**
     * Styles (i.e. resources available at R.style.*)
     */
    public final static class style {
        private style() {
        }

        public static int ActionButton = 0x7f150000;
        public static int ButtonMain = 0x7f15011b;
        public static int ButtonOutlined = 0x7f15011c;
        public static int CustomCastExpandedController = 0x7f150124;
        public static int CustomCastIntroOverlay = 0x7f150125;
        public static int CustomCastMiniController = 0x7f150126;
        public static int DrawerArrowStyle = 0x7f150129;
        public static int EditTextOuter = 0x7f15012a;
        public static int FacebookButton = 0x7f15014b;
        public static int LogoOuterScreensSmall = 0x7f15015d;
        public static int TextAppearance_CustomCastIntroOverlay_Button = 0x7f150235;
        public static int TextAppearance_CustomCastIntroOverlay_Title = 0x7f150236;
        public static int Theme_AppCompat_Custom = 0x7f150285;
        public static int Theme_AppCompat_Custom_NoActionBarSettings = 0x7f150287;
        public static int Theme_AppCompat_Custom_NoActionBar_SplashLoading = 0x7f150286;
        public static int Theme_AppCompat_NoActionBar_FullScreen = 0x7f15029c;
        public static int Theme_CastVideosDark = 0x7f15029d;
        public static int fontBold = 0x7f1504e1;
        public static int fontMedium = 0x7f1504e2;
        public static int fontRegular = 0x7f1504e3;
        public static int roundedCorners10percent = 0x7f1504fc;
        public static int roundedCorners5percent = 0x7f1504fd;
        public static int roundedCorners8percent = 0x7f1504fe;
    }

    /**
     * XML resources (i.e. resources available at R.xml.*)
     */
    public final static class xml {
        private xml() {
        }

        public static int network_security_config = 0x7f170002;
    }
}
