package net.rendador.notifymdm;

public final class R {

   public static final class attr {

      public static final int buttonSize = 2130837504;

      public static final int circleCrop = 2130837505;

      public static final int colorScheme = 2130837506;

      public static final int font = 2130837507;

      public static final int fontProviderAuthority = 2130837508;

      public static final int fontProviderCerts = 2130837509;

      public static final int fontProviderFetchStrategy = 2130837510;

      public static final int fontProviderFetchTimeout = 2130837511;

      public static final int fontProviderPackage = 2130837512;

      public static final int fontProviderQuery = 2130837513;

      public static final int fontStyle = 2130837514;

      public static final int fontWeight = 2130837515;

      public static final int imageAspectRatio = 2130837516;

      public static final int imageAspectRatioAdjust = 2130837517;

      public static final int scopeUris = 2130837518;
   }

   public static final class array {

      public static final int DEVICE_OWNERSHIPS = 2130771968;

      public static final int SANDWICH_MENU_OPTIONS = 2130771969;

      public static final int SERVER_ADDRESSES = 2130771970;

      public static final int SERVER_LOCALITY = 2130771971;
   }

   public static final class bool {

      public static final int abc_action_bar_embed_tabs = 2130903040;
   }

   public static final class color {

      public static final int ZEN_blue = 2130968576;

      public static final int ZEN_grey = 2130968577;

      public static final int alert_title_line_divider = 2130968578;

      public static final int border_line = 2130968579;

      public static final int common_google_signin_btn_text_dark = 2130968580;

      public static final int common_google_signin_btn_text_dark_default = 2130968581;

      public static final int common_google_signin_btn_text_dark_disabled = 2130968582;

      public static final int common_google_signin_btn_text_dark_focused = 2130968583;

      public static final int common_google_signin_btn_text_dark_pressed = 2130968584;

      public static final int common_google_signin_btn_text_light = 2130968585;

      public static final int common_google_signin_btn_text_light_default = 2130968586;

      public static final int common_google_signin_btn_text_light_disabled = 2130968587;

      public static final int common_google_signin_btn_text_light_focused = 2130968588;

      public static final int common_google_signin_btn_text_light_pressed = 2130968589;

      public static final int common_google_signin_btn_tint = 2130968590;

      public static final int dark_grey = 2130968591;

      public static final int dialog_background = 2130968592;

      public static final int dialog_text = 2130968593;

      public static final int dialog_text_error = 2130968594;

      public static final int drawer_background = 2130968595;

      public static final int drawer_list_divider = 2130968596;

      public static final int drawer_list_item = 2130968597;

      public static final int flat_black = 2130968598;

      public static final int gray = 2130968599;

      public static final int light_grey = 2130968600;

      public static final int light_red = 2130968601;

      public static final int merchant_screens_accent = 2130968602;

      public static final int merchant_screens_background = 2130968603;

      public static final int merchant_screens_text_1 = 2130968604;

      public static final int merchant_screens_text_2 = 2130968605;

      public static final int merchant_screens_text_3 = 2130968606;

      public static final int notification_action_color_filter = 2130968607;

      public static final int notification_icon_bg_color = 2130968608;

      public static final int notification_material_background_media_default_color = 2130968609;

      public static final int orange = 2130968610;

      public static final int primary_text_default_material_dark = 2130968611;

      public static final int red = 2130968612;

      public static final int ripple_material_light = 2130968613;

      public static final int secondary_text_default_material_dark = 2130968614;

      public static final int secondary_text_default_material_light = 2130968615;

      public static final int toast_background = 2130968616;

      public static final int toast_text = 2130968617;

      public static final int transparent = 2130968618;

      public static final int transparent_red = 2130968619;

      public static final int white = 2130968620;
   }

   public static final class dimen {

      public static final int compat_button_inset_horizontal_material = 2131034112;

      public static final int compat_button_inset_vertical_material = 2131034113;

      public static final int compat_button_padding_horizontal_material = 2131034114;

      public static final int compat_button_padding_vertical_material = 2131034115;

      public static final int compat_control_corner_material = 2131034116;

      public static final int notification_action_icon_size = 2131034117;

      public static final int notification_action_text_size = 2131034118;

      public static final int notification_big_circle_margin = 2131034119;

      public static final int notification_content_margin_start = 2131034120;

      public static final int notification_large_icon_height = 2131034121;

      public static final int notification_large_icon_width = 2131034122;

      public static final int notification_main_column_padding_top = 2131034123;

      public static final int notification_media_narrow_margin = 2131034124;

      public static final int notification_right_icon_size = 2131034125;

      public static final int notification_right_side_padding_top = 2131034126;

      public static final int notification_small_icon_background_padding = 2131034127;

      public static final int notification_small_icon_size_as_large = 2131034128;

      public static final int notification_subtext_size = 2131034129;

      public static final int notification_top_pad = 2131034130;

      public static final int notification_top_pad_large_text = 2131034131;
   }

   public static final class drawable {

      public static final int about_screen_logo = 2131099648;

      public static final int action_about = 2131099649;

      public static final int black_circle = 2131099650;

      public static final int common_full_open_on_phone = 2131099651;

      public static final int common_google_signin_btn_icon_dark = 2131099652;

      public static final int common_google_signin_btn_icon_dark_focused = 2131099653;

      public static final int common_google_signin_btn_icon_dark_normal = 2131099654;

      public static final int common_google_signin_btn_icon_dark_normal_background = 2131099655;

      public static final int common_google_signin_btn_icon_disabled = 2131099656;

      public static final int common_google_signin_btn_icon_light = 2131099657;

      public static final int common_google_signin_btn_icon_light_focused = 2131099658;

      public static final int common_google_signin_btn_icon_light_normal = 2131099659;

      public static final int common_google_signin_btn_icon_light_normal_background = 2131099660;

      public static final int common_google_signin_btn_text_dark = 2131099661;

      public static final int common_google_signin_btn_text_dark_focused = 2131099662;

      public static final int common_google_signin_btn_text_dark_normal = 2131099663;

      public static final int common_google_signin_btn_text_dark_normal_background = 2131099664;

      public static final int common_google_signin_btn_text_disabled = 2131099665;

      public static final int common_google_signin_btn_text_light = 2131099666;

      public static final int common_google_signin_btn_text_light_focused = 2131099667;

      public static final int common_google_signin_btn_text_light_normal = 2131099668;

      public static final int common_google_signin_btn_text_light_normal_background = 2131099669;

      public static final int directpush = 2131099670;

      public static final int googleg_disabled_color_18 = 2131099671;

      public static final int googleg_standard_color_18 = 2131099672;

      public static final int green_circle = 2131099673;

      public static final int ic_action_refresh = 2131099674;

      public static final int ic_action_settings = 2131099675;

      public static final int ic_btn_down = 2131099676;

      public static final int ic_btn_up = 2131099677;

      public static final int ic_drag = 2131099678;

      public static final int ic_menu = 2131099679;

      public static final int ic_menu_file = 2131099680;

      public static final int ic_menu_folder = 2131099681;

      public static final int ic_menu_network_settings = 2131099682;

      public static final int ic_menu_refresh = 2131099683;

      public static final int ic_menu_register = 2131099684;

      public static final int ic_stat_mdm_notification = 2131099685;

      public static final int ic_supervision_active = 2131099686;

      public static final int icon = 2131099687;

      public static final int icon_send_log = 2131099688;

      public static final int logo = 2131099689;

      public static final int logo_web_error = 2131099690;

      public static final int non_shared_user = 2131099691;

      public static final int notification_action_background = 2131099692;

      public static final int notification_bg = 2131099693;

      public static final int notification_bg_low = 2131099694;

      public static final int notification_bg_low_normal = 2131099695;

      public static final int notification_bg_low_pressed = 2131099696;

      public static final int notification_bg_normal = 2131099697;

      public static final int notification_bg_normal_pressed = 2131099698;

      public static final int notification_icon_background = 2131099699;

      public static final int notification_template_icon_bg = 2131099700;

      public static final int notification_template_icon_low_bg = 2131099701;

      public static final int notification_tile_bg = 2131099702;

      public static final int notify_panel_notification_icon_bg = 2131099703;

      public static final int red_circle = 2131099704;

      public static final int remove_enroll_box = 2131099705;

      public static final int shared_user = 2131099706;

      public static final int sign_in_icon = 2131099707;

      public static final int sync_box = 2131099708;

      public static final int work_icon_android = 2131099709;
   }

   public static final class id {

      public static final int AppLockCancelButton = 2131165184;

      public static final int AppLockUnlockButton = 2131165185;

      public static final int AppsItemIcon = 2131165186;

      public static final int AppsItemName = 2131165187;

      public static final int ImageViewIcon = 2131165188;

      public static final int LinearLayout01 = 2131165189;

      public static final int LinearLayout02 = 2131165190;

      public static final int LinearLayout03 = 2131165191;

      public static final int SIGN_IN_BUTTON_DESCRIPTION = 2131165192;

      public static final int TextView01 = 2131165193;

      public static final int TextView02 = 2131165194;

      public static final int TextViewName = 2131165195;

      public static final int TextViewType = 2131165196;

      public static final int abDescriptionListItem = 2131165197;

      public static final int abIdListItem = 2131165198;

      public static final int abNameListItem = 2131165199;

      public static final int aboutVersionLabel = 2131165200;

      public static final int aboutVersionLabel2 = 2131165201;

      public static final int accessEnrollButton = 2131165202;

      public static final int action0 = 2131165203;

      public static final int action_container = 2131165204;

      public static final int action_divider = 2131165205;

      public static final int action_image = 2131165206;

      public static final int action_refresh = 2131165207;

      public static final int action_text = 2131165208;

      public static final int actions = 2131165209;

      public static final int adjust_height = 2131165210;

      public static final int adjust_width = 2131165211;

      public static final int appInfoDescriptionListItem = 2131165212;

      public static final int appLockScreenPasswordField = 2131165213;

      public static final int appsTitleLabel = 2131165214;

      public static final int apps_main_list = 2131165215;

      public static final int async = 2131165216;

      public static final int aupAcceptButton = 2131165217;

      public static final int aupDeclineButton = 2131165218;

      public static final int aupTextView = 2131165219;

      public static final int aupWebView = 2131165220;

      public static final int auto = 2131165221;

      public static final int blacklistTitleLabel = 2131165222;

      public static final int blocking = 2131165223;

      public static final int bottom_circle = 2131165224;

      public static final int bottom_circle_text = 2131165225;

      public static final int cancel_action = 2131165226;

      public static final int center_circle = 2131165227;

      public static final int changePwdDialogPasswordField = 2131165228;

      public static final int chronometer = 2131165229;

      public static final int clientVersion = 2131165230;

      public static final int configureVPNButton = 2131165231;

      public static final int dark = 2131165232;

      public static final int days_left = 2131165233;

      public static final int days_leftOneLabel = 2131165234;

      public static final int deviceID = 2131165235;

      public static final int dialog_password_field = 2131165236;

      public static final int directpushIcon = 2131165237;

      public static final int docsEnrollButton = 2131165238;

      public static final int drawer_layout = 2131165239;

      public static final int editText1 = 2131165240;

      public static final int end_padder = 2131165241;

      public static final int enrolledRegionLabel = 2131165242;

      public static final int eulaAcceptButton = 2131165243;

      public static final int eulaDeclineButton = 2131165244;

      public static final int eulaTextView = 2131165245;

      public static final int explist = 2131165246;

      public static final int fileFragTitleLabel = 2131165247;

      public static final int fileShareTitleLabel = 2131165248;

      public static final int file_share_home_button = 2131165249;

      public static final int file_share_list = 2131165250;

      public static final int forever = 2131165251;

      public static final int fragDisplayactivityID = 2131165252;

      public static final int fragmentContainer = 2131165253;

      public static final int group01 = 2131165254;

      public static final int group_title = 2131165255;

      public static final int icon = 2131165256;

      public static final int icon_group = 2131165257;

      public static final int icon_only = 2131165258;

      public static final int imageView = 2131165259;

      public static final int info = 2131165260;

      public static final int invalidLabel = 2131165261;

      public static final int italic = 2131165262;

      public static final int item_title = 2131165263;

      public static final int lastSuccessfulSync = 2131165264;

      public static final int layout_root = 2131165265;

      public static final int left_circle = 2131165266;

      public static final int light = 2131165267;

      public static final int line1 = 2131165268;

      public static final int line3 = 2131165269;

      public static final int list_header_title = 2131165270;

      public static final int media_actions = 2131165271;

      public static final int menuItemAbout = 2131165272;

      public static final int menuItemBlacklistHelp = 2131165273;

      public static final int menuItemBlacklistRefresh = 2131165274;

      public static final int menuItemChangePassword = 2131165275;

      public static final int menuItemDataUsage = 2131165276;

      public static final int menuItemDeleteAccount = 2131165277;

      public static final int menuItemFileSHare = 2131165278;

      public static final int menuItemFileShareRefresh = 2131165279;

      public static final int menuItemGoogleAccount = 2131165280;

      public static final int menuItemHelp = 2131165281;

      public static final int menuItemMobileApps = 2131165282;

      public static final int menuItemProvisionDeviceOwner = 2131165283;

      public static final int menuItemRefresh = 2131165284;

      public static final int menuItemRegister = 2131165285;

      public static final int menuItemRoverAbout = 2131165286;

      public static final int menuItemSendLog = 2131165287;

      public static final int menuItemSettings = 2131165288;

      public static final int menuItemViewPolicies = 2131165289;

      public static final int menuItemWhitelistHelp = 2131165290;

      public static final int menuItemWhitelistRefresh = 2131165291;

      public static final int menuItemWorkprofile = 2131165292;

      public static final int merchantDivider = 2131165293;

      public static final int merchantIdLabel = 2131165294;

      public static final int mobileAppsFragTitleLabel = 2131165295;

      public static final int mobileAppsTitleLabel = 2131165296;

      public static final int mobileAppsfragDisplayactivityID = 2131165297;

      public static final int mobile_apps_list = 2131165298;

      public static final int navList = 2131165299;

      public static final int none = 2131165300;

      public static final int normal = 2131165301;

      public static final int notOnPlanLabel = 2131165302;

      public static final int notification_background = 2131165303;

      public static final int notification_main_column = 2131165304;

      public static final int notification_main_column_container = 2131165305;

      public static final int notifyMailPermission = 2131165306;

      public static final int notifyscmPermission = 2131165307;

      public static final int partial_circle_view = 2131165308;

      public static final int passwordDialogNote = 2131165309;

      public static final int passwordDialogPasswordField = 2131165310;

      public static final int planLimitOneLabel = 2131165311;

      public static final int realtabcontent = 2131165312;

      public static final int refresh = 2131165313;

      public static final int regAcceptAllSSLCert = 2131165314;

      public static final int regAcceptAllSSLHelpLabel = 2131165315;

      public static final int regDeviceTypeHelpLabel = 2131165316;

      public static final int regDeviceTypeLabel = 2131165317;

      public static final int regDeviceTypeSpinner = 2131165318;

      public static final int regDomainEditText = 2131165319;

      public static final int regDomainHelpLabel = 2131165320;

      public static final int regLinearLayout03 = 2131165321;

      public static final int regMerchantEditText = 2131165322;

      public static final int regPasswordEditText = 2131165323;

      public static final int regPasswordHelpLabel = 2131165324;

      public static final int regRegionEditText = 2131165325;

      public static final int regRegistrationTitleLabel = 2131165326;

      public static final int regScreenSharedDeviceLabel = 2131165327;

      public static final int regScrollContainer = 2131165328;

      public static final int regServerEditText = 2131165329;

      public static final int regServerHelpLabel = 2131165330;

      public static final int regServerLocalitySpinner = 2131165331;

      public static final int regSignInLabel = 2131165332;

      public static final int regUseHttps = 2131165333;

      public static final int regUseHttpsHelpLabel = 2131165334;

      public static final int regUsernameEditText = 2131165335;

      public static final int regUsernameHelpLabel = 2131165336;

      public static final int regWelcomeText = 2131165337;

      public static final int regionDivider = 2131165338;

      public static final int registerButton = 2131165339;

      public static final int removeEnrollmentButton = 2131165340;

      public static final int right_circle = 2131165341;

      public static final int right_icon = 2131165342;

      public static final int right_side = 2131165343;

      public static final int roverTitleLabel = 2131165344;

      public static final int sandwichMenu = 2131165345;

      public static final int sharedUserNameLabel = 2131165346;

      public static final int signinButton = 2131165347;

      public static final int simpleTextView = 2131165348;

      public static final int staLastSyncStatus = 2131165349;

      public static final int staLastSyncStatusHelpLabel = 2131165350;

      public static final int staLastSyncTime = 2131165351;

      public static final int staLastSyncTimeHelpLabel = 2131165352;

      public static final int staScreenSuspendLabel = 2131165353;

      public static final int staStatusTitleLabel = 2131165354;

      public static final int standard = 2131165355;

      public static final int status_bar_latest_event_content = 2131165356;

      public static final int suspendLabel = 2131165357;

      public static final int syncButton = 2131165358;

      public static final int syncTime = 2131165359;

      public static final int tag_img = 2131165360;

      public static final int text = 2131165361;

      public static final int text2 = 2131165362;

      public static final int textView = 2131165363;

      public static final int textView1 = 2131165364;

      public static final int textView2 = 2131165365;

      public static final int time = 2131165366;

      public static final int title = 2131165367;

      public static final int toast_layout_root = 2131165368;

      public static final int unregisterButton = 2131165369;

      public static final int usageByOthersOneLabel = 2131165370;

      public static final int vpnSettingsTitleLabel = 2131165371;

      public static final int webErrorImage = 2131165372;

      public static final int webErrorRefresh = 2131165373;

      public static final int webview = 2131165374;

      public static final int whitelistTitleLabel = 2131165375;

      public static final int wide = 2131165376;

      public static final int yourLimitTwoLabel = 2131165377;

      public static final int yourUsageOneLabel = 2131165378;

      public static final int yourUsageTwoLabel = 2131165379;
   }

   public static final class integer {

      public static final int cancel_button_image_alpha = 2131230720;

      public static final int google_play_services_version = 2131230721;

      public static final int status_bar_notification_info_maxnum = 2131230722;
   }

   public static final class layout {

      public static final int about_screen = 2131296256;

      public static final int app_browser_list_item = 2131296257;

      public static final int app_info_list_item = 2131296258;

      public static final int app_lock_screen = 2131296259;

      public static final int app_lock_screen_no_password = 2131296260;

      public static final int apps_main_screen = 2131296261;

      public static final int apps_main_screen_row = 2131296262;

      public static final int aup_dialog = 2131296263;

      public static final int blacklist = 2131296264;

      public static final int blacklist_item = 2131296265;

      public static final int blacklist_list = 2131296266;

      public static final int change_password_dialog = 2131296267;

      public static final int custom_toast = 2131296268;

      public static final int data_usage_one = 2131296269;

      public static final int data_usage_two = 2131296270;

      public static final int drawer_list_item = 2131296271;

      public static final int edittext_dialog = 2131296272;

      public static final int eula_dialog = 2131296273;

      public static final int file_browser_list_row = 2131296274;

      public static final int file_share = 2131296275;

      public static final int fileshare_fragment_display_activity = 2131296276;

      public static final int invisible_layout = 2131296277;

      public static final int list_header = 2131296278;

      public static final int main = 2131296279;

      public static final int merchant_activity = 2131296280;

      public static final int merchant_registration_screen = 2131296281;

      public static final int merchant_registration_screen_body = 2131296282;

      public static final int merchant_registration_screen_header = 2131296283;

      public static final int merchant_status_screen = 2131296284;

      public static final int merchant_status_screen_body = 2131296285;

      public static final int merchant_status_screen_header = 2131296286;

      public static final int mobile_apps = 2131296287;

      public static final int mobile_apps_view = 2131296288;

      public static final int mobileapps_fragment_display_activity = 2131296289;

      public static final int notification_action = 2131296290;

      public static final int notification_action_tombstone = 2131296291;

      public static final int notification_media_action = 2131296292;

      public static final int notification_media_cancel_action = 2131296293;

      public static final int notification_template_big_media = 2131296294;

      public static final int notification_template_big_media_custom = 2131296295;

      public static final int notification_template_big_media_narrow = 2131296296;

      public static final int notification_template_big_media_narrow_custom = 2131296297;

      public static final int notification_template_custom_big = 2131296298;

      public static final int notification_template_icon_group = 2131296299;

      public static final int notification_template_lines_media = 2131296300;

      public static final int notification_template_media = 2131296301;

      public static final int notification_template_media_custom = 2131296302;

      public static final int notification_template_part_chronometer = 2131296303;

      public static final int notification_template_part_time = 2131296304;

      public static final int notifymail_settings_screen = 2131296305;

      public static final int password_dialog = 2131296306;

      public static final int registration_screen = 2131296307;

      public static final int rover_settings_screen = 2131296308;

      public static final int saml_webview = 2131296309;

      public static final int simple_list = 2131296310;

      public static final int status_screen = 2131296311;

      public static final int swapper_activity = 2131296312;

      public static final int tabs_layout = 2131296313;

      public static final int touchdown_settings_screen = 2131296314;

      public static final int vpn_settings = 2131296315;

      public static final int web_error_layout = 2131296316;

      public static final int whitelist = 2131296317;

      public static final int whitelist_item = 2131296318;

      public static final int whitelist_list = 2131296319;

      public static final int globo_about_screen = 2131296320;

      public static final int zen_about_screen = 2131296321;
   }

   public static final class menu {

      public static final int account_settings_screen_menu = 2131361792;

      public static final int app_browser_menu = 2131361793;

      public static final int blacklist_help_menu = 2131361794;

      public static final int blacklist_menu = 2131361795;

      public static final int blacklist_menu_action_bar = 2131361796;

      public static final int file_share_menu = 2131361797;

      public static final int file_share_menu_action_bar = 2131361798;

      public static final int log_settings_screen_menu = 2131361799;

      public static final int log_settings_screen_menu_action_bar = 2131361800;

      public static final int menu_main = 2131361801;

      public static final int mobile_apps_menu = 2131361802;

      public static final int mobile_apps_menu_action_bar = 2131361803;

      public static final int policy_screen_menu = 2131361804;

      public static final int registration_screen_menu = 2131361805;

      public static final int rover_settings_menu = 2131361806;

      public static final int settings_screen_menu = 2131361807;

      public static final int status_screen_menu = 2131361808;

      public static final int status_screen_menu_action_bar = 2131361809;

      public static final int touchdown_settings_screen_menu = 2131361810;

      public static final int whitelist_help_menu = 2131361811;

      public static final int whitelist_menu = 2131361812;

      public static final int whitelist_menu_action_bar = 2131361813;
   }

   public static final class string {

      public static final int ABOUT_SCREEN_ALL_RIGHTS_RESERVED = 2131427328;

      public static final int ABOUT_SCREEN_APP_NAME = 2131427329;

      public static final int ABOUT_SCREEN_COPYRIGHT = 2131427330;

      public static final int ABOUT_SCREEN_HOMEPAGE_URL = 2131427331;

      public static final int ABOUT_SCREEN_NOTIFY_CORP = 2131427332;

      public static final int ABOUT_SCREEN_TITLE = 2131427333;

      public static final int ABOUT_SCREEN_VERSION = 2131427334;

      public static final int ACCESS_ENTERPRISE_APP_STORE_DESCRIPTION = 2131427335;

      public static final int ACCOUNT_SETTINGS_SCREEN_ACCEPT_CERTS = 2131427336;

      public static final int ACCOUNT_SETTINGS_SCREEN_CHANGE_PASSWORD = 2131427337;

      public static final int ACCOUNT_SETTINGS_SCREEN_DELETING_ACCOUNT = 2131427338;

      public static final int ACCOUNT_SETTINGS_SCREEN_HELP_TEXT_DEVICE_OWNERSHIP = 2131427339;

      public static final int ACCOUNT_SETTINGS_SCREEN_HELP_TEXT_DOMAIN = 2131427340;

      public static final int ACCOUNT_SETTINGS_SCREEN_HELP_TEXT_PROTOCOL = 2131427341;

      public static final int ACCOUNT_SETTINGS_SCREEN_HELP_TEXT_SERVER = 2131427342;

      public static final int ACCOUNT_SETTINGS_SCREEN_HELP_TEXT_USERNAME = 2131427343;

      public static final int ACCOUNT_SETTINGS_SCREEN_TITLE = 2131427344;

      public static final int ACCOUNT_SETTINGS_SCREEN_USE_SSL = 2131427345;

      public static final int AFW_ACTIVATION_TEXT = 2131427346;

      public static final int AFW_ACTIVATION_TITLE = 2131427347;

      public static final int AFW_APP_MISSING_MESSAGE = 2131427348;

      public static final int AFW_INSTALL = 2131427349;

      public static final int AFW_PROVISIONED_ERROR = 2131427350;

      public static final int APPS_MAIN_TITLE = 2131427351;

      public static final int APP_BROWSER_TITLE = 2131427352;

      public static final int APP_INSTALL_DALOG = 2131427353;

      public static final int APP_LAUNCH_BLOCKED_MESSAGE = 2131427354;

      public static final int APP_LIST_LOAD_ERROR = 2131427355;

      public static final int APP_UNINSTALL_DALOG = 2131427356;

      public static final int AUPNotificationMsg = 2131427357;

      public static final int AUTHENTICATION_FAILED = 2131427358;

      public static final int AUTHENTICATION_FAILURE = 2131427359;

      public static final int BLACKLIST_ACTIVITY_REFRESHING = 2131427360;

      public static final int BLACKLIST_MAIN_LABEL = 2131427361;

      public static final int BLACKLIST_TITLE = 2131427362;

      public static final int BUTTON_CONFIGURE_VPN = 2131427363;

      public static final int BUTTON_LABEL_STATUS_SCREEN_SHARED_USERNAME = 2131427364;

      public static final int CAPS_MERCHANT_ID = 2131427365;

      public static final int CAPS_PASSWORD = 2131427366;

      public static final int CHANGE_PASSWORD_DIALOG_CONFIRM_NEW_PASSWORD = 2131427367;

      public static final int CHANGE_PASSWORD_DIALOG_CURRENT_PASSWORD = 2131427368;

      public static final int CHANGE_PASSWORD_DIALOG_DO_NOT_MATCH = 2131427369;

      public static final int CHANGE_PASSWORD_DIALOG_INCORRECT_PASSWORD = 2131427370;

      public static final int CHANGE_PASSWORD_DIALOG_LABEL = 2131427371;

      public static final int CHANGE_PASSWORD_DIALOG_NEW_PASSWORD = 2131427372;

      public static final int CHANGE_PASSWORD_DIALOG_PASSWORD_CHANGED = 2131427373;

      public static final int CHANGE_PASSWORD_DIALOG_TITLE = 2131427374;

      public static final int CLIENT_VERSION = 2131427375;

      public static final int COMPANY_NAME = 2131427376;

      public static final int DATA_USAGE_NOTE = 2131427377;

      public static final int DATA_USAGE_TITLE = 2131427378;

      public static final int DAYS_ONE_LABEL = 2131427379;

      public static final int DEVICE_ADMIN_EXPLANATION = 2131427380;

      public static final int DEVICE_ENROLLMENT = 2131427381;

      public static final int DEVICE_ID = 2131427382;

      public static final int DEVICE_LIMIT_CHANGED_MESSAGE = 2131427383;

      public static final int DEVICE_STATUS = 2131427384;

      public static final int DIALOG_ACCEPT = 2131427385;

      public static final int DIALOG_AUP = 2131427386;

      public static final int DIALOG_CANCEL = 2131427387;

      public static final int DIALOG_CONTINUE = 2131427388;

      public static final int DIALOG_DECLINE = 2131427389;

      public static final int DIALOG_DELETE_ACCOUNT = 2131427390;

      public static final int DIALOG_DELETE_ACCOUNT_MESSAGE = 2131427391;

      public static final int DIALOG_ERROR = 2131427392;

      public static final int DIALOG_NO = 2131427393;

      public static final int DIALOG_OK = 2131427394;

      public static final int DIALOG_REGISTRATION_ENROLLED = 2131427395;

      public static final int DIALOG_REGISTRATION_FAILED = 2131427396;

      public static final int DIALOG_REGISTRATION_FAILED_AUTH_ERROR = 2131427397;

      public static final int DIALOG_REGISTRATION_FAILED_INVALID_PORT = 2131427398;

      public static final int DIALOG_REGISTRATION_FAILED_INVALID_SERVER = 2131427399;

      public static final int DIALOG_REGISTRATION_FAILED_INVALID_SERVER_ADDRESS = 2131427400;

      public static final int DIALOG_REGISTRATION_FAILED_NETWORK_ERROR = 2131427401;

      public static final int DIALOG_REGISTRATION_FAILED_SSL_ERROR = 2131427402;

      public static final int DIALOG_REGISTRATION_SUCCESSFUL = 2131427403;

      public static final int DIALOG_REGISTRATION_SUCCESSFUL_AS_MESSAGE = 2131427404;

      public static final int DIALOG_REGISTRATION_SUCCESSFUL_AS_MESSAGE_WITH_KNOX = 2131427405;

      public static final int DIALOG_REGISTRATION_SUCCESSFUL_AS_MESSAGE_WITH_NOTIFYMAIL = 2131427406;

      public static final int DIALOG_REGISTRATION_SUCCESSFUL_AS_MESSAGE_WITH_TOUCHDOWN = 2131427407;

      public static final int DIALOG_SHARED_USER_REGISTRATION_FAILED = 2131427408;

      public static final int DIALOG_SUCCESS = 2131427409;

      public static final int DIALOG_YES = 2131427410;

      public static final int DISABLE_PERSONAL_DPC = 2131427411;

      public static final int ENROLLED_REGION = 2131427412;

      public static final int ENROLL_ACCESS = 2131427413;

      public static final int ENROLL_ACCESS_ERROR = 2131427414;

      public static final int ENROLL_ACCESS_PERMISSION_MESSAGE = 2131427415;

      public static final int ENROLL_DOCS = 2131427416;

      public static final int ENROLL_DOCS_ERROR = 2131427417;

      public static final int ENROLL_DOCS_PERMISSION_MESSAGE = 2131427418;

      public static final int ENROLL_NOTIFYSCM = 2131427419;

      public static final int ERROR_INVALID_SHARED_USER_ = 2131427420;

      public static final int ERROR_NO_CONNECTION = 2131427421;

      public static final int ERROR_SHARED_USER_ALREADY_ENROLLED = 2131427422;

      public static final int EULA = 2131427423;

      public static final int EULA_SCREEN_TITLE = 2131427424;

      public static final int FILE_SHARE_ACTIVITY_DOWNLOADING_APP = 2131427425;

      public static final int FILE_SHARE_ACTIVITY_DOWNLOADING_FILE = 2131427426;

      public static final int FILE_SHARE_ACTIVITY_FILE_ACCESS_DENIED = 2131427427;

      public static final int FILE_SHARE_ACTIVITY_NO_SDCARD = 2131427428;

      public static final int FILE_SHARE_ACTIVITY_REFRESHING = 2131427429;

      public static final int FILE_SHARE_ACTIVITY_RETRIEVING_APPS = 2131427430;

      public static final int FILE_SHARE_ACTIVITY_SAVED_SDCARD = 2131427431;

      public static final int FILE_SHARE_ACTIVITY_TOO_BIG = 2131427432;

      public static final int FILE_SHARE_APP = 2131427433;

      public static final int FILE_SHARE_APP_BROWSER = 2131427434;

      public static final int FILE_SHARE_LOCAL = 2131427435;

      public static final int FILE_SHARE_LOCAL_BROWSER = 2131427436;

      public static final int FILE_SHARE_SERVER = 2131427437;

      public static final int FILE_SHARE_SERVER_BROWSER = 2131427438;

      public static final int FILE_SHARE_SIZE = 2131427439;

      public static final int FILE_SHARE_TITLE = 2131427440;

      public static final int GLOBO_ABOUT_SCREEN_COMPANY_NAME = 2131427441;

      public static final int GLOBO_ABOUT_SCREEN_COPYRIGHT = 2131427442;

      public static final int INSTALLED = 2131427443;

      public static final int INSTALL_APPS_ERROR = 2131427444;

      public static final int INSTALL_APPS_LINK_ERROR = 2131427445;

      public static final int INSTALL_APPS_MARKET_ERROR = 2131427446;

      public static final int INSTALL_APPS_PACKAGE_ERROR = 2131427447;

      public static final int INVALID_MERCHANT_ID = 2131427448;

      public static final int KNOX_NOTIFICATION_MSG_OUT_WORKSPACE = 2131427449;

      public static final int KNOX_NOTIFICATION_MSG_TO_WORKSPACE = 2131427450;

      public static final int KNOX_NOTIFICATION_TITLE = 2131427451;

      public static final int KNOX_SWITCH_ACTIVESYNC_TO_DEVICE = 2131427452;

      public static final int KNOX_SWITCH_ACTIVESYNC_TO_WORKSPACE = 2131427453;

      public static final int KNOX_SWITCH_AS_CONFIRMATION = 2131427454;

      public static final int LABEL_ACCEPT_ALL_SSL_CERT = 2131427455;

      public static final int LABEL_APPID_STRING_CONTAIN = 2131427456;

      public static final int LABEL_APPID_STRING_EXACT_MATCH = 2131427457;

      public static final int LABEL_APP_PASSWORD_PROMPT = 2131427458;

      public static final int LABEL_CALL_AUDIT = 2131427459;

      public static final int LABEL_CHANGE_USER_WARNING = 2131427460;

      public static final int LABEL_DEVICE_ACCURACY = 2131427461;

      public static final int LABEL_DEVICE_LOCATION_AUDIT = 2131427462;

      public static final int LABEL_DEVICE_OWNERSHIP = 2131427463;

      public static final int LABEL_DISABLED = 2131427464;

      public static final int LABEL_DOMAIN = 2131427465;

      public static final int LABEL_ENABLED = 2131427466;

      public static final int LABEL_FILE = 2131427467;

      public static final int LABEL_FILE_SHARE_ENCRYPTION_PROMPT = 2131427468;

      public static final int LABEL_FOLDER = 2131427469;

      public static final int LABEL_HIDE_HELP = 2131427470;

      public static final int LABEL_INACTIVITY_TIMEOUT = 2131427471;

      public static final int LABEL_INVALID_PASSWORD = 2131427472;

      public static final int LABEL_LAST_SYNC_STATUS = 2131427473;

      public static final int LABEL_LAST_SYNC_TIME = 2131427474;

      public static final int LABEL_LOGGING = 2131427475;

      public static final int LABEL_MAX_FAILED_PASSWORD_WIPE = 2131427476;

      public static final int LABEL_MIN_PASSWORD_LENGTH = 2131427477;

      public static final int LABEL_MOBILE_APPS_ENCRYPTION_PROMPT = 2131427478;

      public static final int LABEL_NO = 2131427479;

      public static final int LABEL_NO_APP_VIEW = 2131427480;

      public static final int LABEL_OPEN_FILE = 2131427481;

      public static final int LABEL_PASSWORD = 2131427482;

      public static final int LABEL_POLICY = 2131427483;

      public static final int LABEL_POLICY_AMBULANCE_NUMBER = 2131427484;

      public static final int LABEL_POLICY_AUDIBLE_ALERT = 2131427485;

      public static final int LABEL_POLICY_CALLENGE_TIMEOUT = 2131427486;

      public static final int LABEL_POLICY_DURESS_NOTIFICATION = 2131427487;

      public static final int LABEL_POLICY_EMERGENCY_CALLING = 2131427488;

      public static final int LABEL_POLICY_FIRE_NUMBER = 2131427489;

      public static final int LABEL_POLICY_LOCK_MESSAGE = 2131427490;

      public static final int LABEL_POLICY_OTHER_NUMBER = 2131427491;

      public static final int LABEL_POLICY_PASSWORD_ECHO = 2131427492;

      public static final int LABEL_POLICY_POLICE_NUMBER = 2131427493;

      public static final int LABEL_POLICY_SCREEN_TITLE = 2131427494;

      public static final int LABEL_PROTOCOL_VERSION = 2131427495;

      public static final int LABEL_REFRESH = 2131427496;

      public static final int LABEL_REGISTER = 2131427497;

      public static final int LABEL_REG_SIGN_IN = 2131427498;

      public static final int LABEL_SAVE_TO = 2131427499;

      public static final int LABEL_SERVER = 2131427500;

      public static final int LABEL_SETTINGS = 2131427501;

      public static final int LABEL_SETUP_PROFILE = 2131427502;

      public static final int LABEL_SHOW_HELP = 2131427503;

      public static final int LABEL_STATUS_SCREEN_SHARED_DEVICE = 2131427504;

      public static final int LABEL_STATUS_SUSPENDED = 2131427505;

      public static final int LABEL_STRING_CONTAIN = 2131427506;

      public static final int LABEL_STRING_EXACT_MATCH = 2131427507;

      public static final int LABEL_SYNCING = 2131427508;

      public static final int LABEL_SYNC_FAILED = 2131427509;

      public static final int LABEL_SYNC_PENDING = 2131427510;

      public static final int LABEL_SYNC_SUCCESS = 2131427511;

      public static final int LABEL_TD_ALREADY_REGISTERED = 2131427512;

      public static final int LABEL_TEXT_AUDIT = 2131427513;

      public static final int LABEL_USERNAME = 2131427514;

      public static final int LABEL_USE_HTTPS = 2131427515;

      public static final int LABEL_VERSION = 2131427516;

      public static final int LABEL_WEB_ERROR = 2131427517;

      public static final int LABEL_YES = 2131427518;

      public static final int LAST_SUCCESSFUL_SYNC = 2131427519;

      public static final int LAVEL_REFRESHING_DATA_USAGE = 2131427520;

      public static final int LOG_SCREEN_HELP_TEXT_LOG_SETTING = 2131427521;

      public static final int LOG_SEND_MENU = 2131427522;

      public static final int LOG_SETTINGS_SCREEN_TITLE = 2131427523;

      public static final int MANAGED_PROFILE_NAME = 2131427524;

      public static final int MDM_DEVICE_ADMIN_DESCRIPTION = 2131427525;

      public static final int MDM_DEVICE_ADMIN_LABEL = 2131427526;

      public static final int MENU_ITEM_ABOUT = 2131427527;

      public static final int MENU_ITEM_DELETE_ACCOUNT = 2131427528;

      public static final int MENU_ITEM_GOOGLE_ACCOUNT = 2131427529;

      public static final int MENU_ITEM_MOBILE_APPS = 2131427530;

      public static final int MENU_ITEM_PROVISION_DEVICE_OWNER = 2131427531;

      public static final int MERCHANT_ID = 2131427532;

      public static final int MOBILE_APPS_INVALID_LINK_ERROR = 2131427533;

      public static final int MOBILE_APPS_TITLE = 2131427534;

      public static final int MOBILE_APPS_TOO_LARGE_ERROR = 2131427535;

      public static final int NOTE_FILE_DOWNLOAD_COMPLETE = 2131427536;

      public static final int NOTE_FILE_DOWNLOAD_FAILED = 2131427537;

      public static final int NOTE_FILE_IN_PROGRESS = 2131427538;

      public static final int NOTE_FILE_TOO_LARGE = 2131427539;

      public static final int NOTE_INSTALL_APP = 2131427540;

      public static final int NOTE_INSTALL_APP_MESSAGE = 2131427541;

      public static final int NOTE_NOTIFYMDM_READY_REGISTER_NM = 2131427542;

      public static final int NOTE_NOTIFYMDM_READY_REGISTER_TD = 2131427543;

      public static final int NOTE_PASSWORD_EXPIRED = 2131427544;

      public static final int NOTE_PASSWORD_EXPIRED_HEADING = 2131427545;

      public static final int NOTE_PASSWORD_EXPIRED_TITLE = 2131427546;

      public static final int NOTE_PASSWORD_EXPIRING = 2131427547;

      public static final int NOTE_REGISTER_NM = 2131427548;

      public static final int NOTE_REGISTER_TD = 2131427549;

      public static final int NOTE_UNINSTALL_APP = 2131427550;

      public static final int NOTE_UNINSTALL_APP_MESSAGE = 2131427551;

      public static final int NOTIFICATION_BODY_TEXT = 2131427552;

      public static final int NOTIFICATION_TITLE_TEXT = 2131427553;

      public static final int NOTIFYMAIL_REGISTERED_TO_DIFFERENT_ACCOUNT = 2131427554;

      public static final int NOTIFYMAIL_REGISTERING = 2131427555;

      public static final int NOTIFYMAIL_SCREEN_TITLE = 2131427556;

      public static final int NOTIFYMAIL_SETUP_ACCOUNT_LABEL = 2131427557;

      public static final int NOTIFYSCM_SETTINGS_PERMISSIONS = 2131427558;

      public static final int NOTIFYSCM_SETTINGS_REFRESH = 2131427559;

      public static final int NOTIFYSCM_SETTINGS_SCREEN_TITLE = 2131427560;

      public static final int NOTIFYSCM_SETTINGS_SCREEN_TITLE_SUMMARY = 2131427561;

      public static final int NOTIFY_MAIL_ENROLL_PERMISSION_MESSAGE = 2131427562;

      public static final int NOTIFY_MAIL_PERMISSION = 2131427563;

      public static final int NOTIFY_MAIL_REFRESH = 2131427564;

      public static final int NOTIFY_MAIL_UNENROLL_PERMISSION_MESSAGE = 2131427565;

      public static final int NOT_ON_PLAN_LABEL = 2131427566;

      public static final int PLEASE_WAIT = 2131427567;

      public static final int POLICY_SCREEN_HELP_TEXT_AMBULANCE_NUMBER = 2131427568;

      public static final int POLICY_SCREEN_HELP_TEXT_AUDIBLE_ALERT = 2131427569;

      public static final int POLICY_SCREEN_HELP_TEXT_CALL_AUDIT = 2131427570;

      public static final int POLICY_SCREEN_HELP_TEXT_CHALLENGE_TIMEOUT = 2131427571;

      public static final int POLICY_SCREEN_HELP_TEXT_DURESS_NOTIFICATION = 2131427572;

      public static final int POLICY_SCREEN_HELP_TEXT_EMERGENCY_CALL = 2131427573;

      public static final int POLICY_SCREEN_HELP_TEXT_FIRE_NUMBER = 2131427574;

      public static final int POLICY_SCREEN_HELP_TEXT_INACTIVITY_TIMEOUT = 2131427575;

      public static final int POLICY_SCREEN_HELP_TEXT_LOCATION_ACCURACY = 2131427576;

      public static final int POLICY_SCREEN_HELP_TEXT_LOCATION_AUDIT = 2131427577;

      public static final int POLICY_SCREEN_HELP_TEXT_LOCK_MESSAGE = 2131427578;

      public static final int POLICY_SCREEN_HELP_TEXT_MAX_FAILE_PASSWORDS = 2131427579;

      public static final int POLICY_SCREEN_HELP_TEXT_MIN_PASSWORD_LENGTH = 2131427580;

      public static final int POLICY_SCREEN_HELP_TEXT_OTHER_NUMBER = 2131427581;

      public static final int POLICY_SCREEN_HELP_TEXT_PASSWORD_ECHO = 2131427582;

      public static final int POLICY_SCREEN_HELP_TEXT_POLICE_NUMBER = 2131427583;

      public static final int POLICY_SCREEN_HELP_TEXT_TEXT_AUDIT = 2131427584;

      public static final int PROGRESS_VPN_SYNC = 2131427585;

      public static final int PROVISION_DEVICE_OWNER_MESSAGE = 2131427586;

      public static final int PROVISION_DEVICE_OWNER_TITLE = 2131427587;

      public static final int PROVISION_DEVICE_OWNER_WARNING = 2131427588;

      public static final int REGISTER_NOTIFYMAIL = 2131427589;

      public static final int REGISTER_TOUCHDOWN = 2131427590;

      public static final int REGISTRATION_SCREEN_HELP_TEXT_ACCEPT_ALL_CERT = 2131427591;

      public static final int REGISTRATION_SCREEN_HELP_TEXT_DEVICE_OWNERSHIP = 2131427592;

      public static final int REGISTRATION_SCREEN_HELP_TEXT_DOMAIN = 2131427593;

      public static final int REGISTRATION_SCREEN_HELP_TEXT_PASSWORD = 2131427594;

      public static final int REGISTRATION_SCREEN_HELP_TEXT_SERVER = 2131427595;

      public static final int REGISTRATION_SCREEN_HELP_TEXT_USERNAME = 2131427596;

      public static final int REGISTRATION_SCREEN_HELP_TEXT_USE_SSL = 2131427597;

      public static final int REGISTRATION_SCREEN_INVALID_PASSWORD = 2131427598;

      public static final int REGISTRATION_SCREEN_INVALID_SERVER = 2131427599;

      public static final int REGISTRATION_SCREEN_INVALID_USERNAME = 2131427600;

      public static final int REGISTRATION_SCREEN_PROGRESS_DIALOG_TITLE_REGISTRING = 2131427601;

      public static final int REGISTRATION_SCREEN_PROGRESS_SHARED_DEVICE_DIALOG_TITLE_REGISTRING = 2131427602;

      public static final int REGISTRATION_SCREEN_REGISTER_BUTTON = 2131427603;

      public static final int REGISTRATION_SCREEN_SHARED_USER_TITLE = 2131427604;

      public static final int REGISTRATION_SCREEN_TITLE = 2131427605;

      public static final int REMOVE_APPS_ERROR = 2131427606;

      public static final int REMOVE_APPS_PACKAGE_ERROR = 2131427607;

      public static final int REQUIRED = 2131427608;

      public static final int SERVICE_NOTIFICATION_ENROLLED_MESSAGE = 2131427609;

      public static final int SERVICE_NOTIFICATION_UNENROLLED_MESSAGE = 2131427610;

      public static final int SETTINGS_VPN = 2131427611;

      public static final int SETTINGS_VPN_SUMMARY = 2131427612;

      public static final int SIGN_IN_BUTTON_DESCRIPTION = 2131427613;

      public static final int SSL_ERROR = 2131427614;

      public static final int STATUS_SCREEN_FAILURE = 2131427615;

      public static final int STATUS_SCREEN_HELP_TEXT_LAST_SYNC_STATUS = 2131427616;

      public static final int STATUS_SCREEN_HELP_TEXT_LAST_SYNC_TIME = 2131427617;

      public static final int STATUS_SCREEN_SUCCESS = 2131427618;

      public static final int STATUS_SCREEN_TITLE = 2131427619;

      public static final int TITLE_CHANGE_USER = 2131427620;

      public static final int TITLE_NOTIFYMAIL_NO_ACCOUNT = 2131427621;

      public static final int TITLE_NOTIFYMAIL_REGISTERED_TO_DIFFERENT_ACCOUNT = 2131427622;

      public static final int TITLE_NOTIFYMAIL_SETTINGS = 2131427623;

      public static final int TITLE_TOUCHDOWN_NO_ACCOUNT = 2131427624;

      public static final int TITLE_TOUCHDOWN_REGISTERED_TO_DIFFERENT_ACCOUNT = 2131427625;

      public static final int TITLE_TOUCHDOWN_SETTINGS = 2131427626;

      public static final int TOUCHDOWN_NO_ACCOUNT_LABEL = 2131427627;

      public static final int TOUCHDOWN_REGISTERED_TO_DIFFERENT_ACCOUNT = 2131427628;

      public static final int TOUCHDOWN_REGISTERING = 2131427629;

      public static final int TOUCHDOWN_SCREEN_TITLE = 2131427630;

      public static final int TOUCHDOWN_SETUP_ACCOUNT_LABEL = 2131427631;

      public static final int UNAVAILABLE = 2131427632;

      public static final int UNENROLL_ROVER = 2131427633;

      public static final int UNREGISTER_NOTIFYMAIL = 2131427634;

      public static final int UNREGISTER_TOUCHDOWN = 2131427635;

      public static final int USE_NEW_PASSWORD_IN_TD = 2131427636;

      public static final int VIEW_ACCOUNT_SETTINGS_SCREEN_TITLE = 2131427637;

      public static final int VIEW_LOG_SETTINGS_SCREEN_TITLE = 2131427638;

      public static final int VIEW_NOTIFYMAIL_SCREEN_TITLE = 2131427639;

      public static final int VIEW_TOUCHDOWN_SCREEN_TITLE = 2131427640;

      public static final int VPN_SETTINGS_ERROR = 2131427641;

      public static final int WELCOME_TEXT = 2131427642;

      public static final int WHITELIST_ACTIVITY_REFRESHING = 2131427643;

      public static final int WHITELIST_MAIN_LABEL = 2131427644;

      public static final int WHITELIST_TITLE = 2131427645;

      public static final int ZEN_ABOUT_SCREEN_COPYRIGHT = 2131427646;

      public static final int ZEN_ABOUT_SCREEN_NOVELL = 2131427647;

      public static final int ZEN_ABOUT_SCREEN_ZEN = 2131427648;

      public static final int app_name = 2131427649;

      public static final int common_google_play_services_enable_button = 2131427650;

      public static final int common_google_play_services_enable_text = 2131427651;

      public static final int common_google_play_services_enable_title = 2131427652;

      public static final int common_google_play_services_install_button = 2131427653;

      public static final int common_google_play_services_install_text = 2131427654;

      public static final int common_google_play_services_install_title = 2131427655;

      public static final int common_google_play_services_notification_channel_name = 2131427656;

      public static final int common_google_play_services_notification_ticker = 2131427657;

      public static final int common_google_play_services_unknown_issue = 2131427658;

      public static final int common_google_play_services_unsupported_text = 2131427659;

      public static final int common_google_play_services_update_button = 2131427660;

      public static final int common_google_play_services_update_text = 2131427661;

      public static final int common_google_play_services_update_title = 2131427662;

      public static final int common_google_play_services_updating_text = 2131427663;

      public static final int common_google_play_services_wear_update_text = 2131427664;

      public static final int common_open_on_phone = 2131427665;

      public static final int common_signin_button_text = 2131427666;

      public static final int common_signin_button_text_long = 2131427667;

      public static final int default_web_client_id = 2131427668;

      public static final int fcm_fallback_notification_channel_label = 2131427669;

      public static final int firebase_database_url = 2131427670;

      public static final int gcm_defaultSenderId = 2131427671;

      public static final int google_api_key = 2131427672;

      public static final int google_app_id = 2131427673;

      public static final int google_crash_reporting_api_key = 2131427674;

      public static final int google_storage_bucket = 2131427675;

      public static final int project_id = 2131427676;

      public static final int status_bar_notification_info_overflow = 2131427677;

      public static final int temp_string = 2131427678;

      public static final int x_GB = 2131427679;

      public static final int x_days_left = 2131427680;

      public static final int x_mb = 2131427681;

      public static final int x_mb_left = 2131427682;

      public static final int x_mb_over_limit = 2131427683;

      public static final int GLOBO_VERSION = 2131427684;

      public static final int VERSION = 2131427685;

      public static final int ZEN_VERSION = 2131427686;

      public static final int LABEL_PLAN_LIMIT = 2131427687;

      public static final int LABEL_YOUR_USAGE = 2131427688;

      public static final int LABEL_USAGE_BY_OTHERS = 2131427689;

      public static final int LABEL_YOUR_LIMIT = 2131427690;
   }

   public static final class style {

      public static final int AboutScreenStyle = 2131492864;

      public static final int CustomAlertDialogStyle = 2131492865;

      public static final int CustomTheme = 2131492866;

      public static final int HelpTextStyle = 2131492867;

      public static final int RegistrationScreenStyle = 2131492868;

      public static final int TextAppearance_Compat_Notification = 2131492869;

      public static final int TextAppearance_Compat_Notification_Info = 2131492870;

      public static final int TextAppearance_Compat_Notification_Info_Media = 2131492871;

      public static final int TextAppearance_Compat_Notification_Line2 = 2131492872;

      public static final int TextAppearance_Compat_Notification_Line2_Media = 2131492873;

      public static final int TextAppearance_Compat_Notification_Media = 2131492874;

      public static final int TextAppearance_Compat_Notification_Time = 2131492875;

      public static final int TextAppearance_Compat_Notification_Time_Media = 2131492876;

      public static final int TextAppearance_Compat_Notification_Title = 2131492877;

      public static final int TextAppearance_Compat_Notification_Title_Media = 2131492878;

      public static final int Widget_Compat_NotificationActionContainer = 2131492879;

      public static final int Widget_Compat_NotificationActionText = 2131492880;

      public static final int screen_size_relative_layout_weight_horizontal = 2131492881;
   }

   public static final class xml {

      public static final int account_settings_saml_screen = 2131623936;

      public static final int account_settings_screen = 2131623937;

      public static final int device_admin = 2131623938;

      public static final int log_settings_screen = 2131623939;

      public static final int policy_screen = 2131623940;

      public static final int provider_paths = 2131623941;

      public static final int settings_screen = 2131623942;
   }

   public static final class styleable {

      public static final int[] FontFamily = { 2130837508, 2130837509, 2130837510, 2130837511, 2130837512, 2130837513 };

      public static final int FontFamily_fontProviderAuthority = 0;

      public static final int FontFamily_fontProviderCerts = 1;

      public static final int FontFamily_fontProviderFetchStrategy = 2;

      public static final int FontFamily_fontProviderFetchTimeout = 3;

      public static final int FontFamily_fontProviderPackage = 4;

      public static final int FontFamily_fontProviderQuery = 5;

      public static final int[] FontFamilyFont = { 2130837507, 2130837514, 2130837515 };

      public static final int FontFamilyFont_font = 0;

      public static final int FontFamilyFont_fontStyle = 1;

      public static final int FontFamilyFont_fontWeight = 2;

      public static final int[] LoadingImageView = { 2130837505, 2130837516, 2130837517 };

      public static final int LoadingImageView_circleCrop = 0;

      public static final int LoadingImageView_imageAspectRatio = 1;

      public static final int LoadingImageView_imageAspectRatioAdjust = 2;

      public static final int[] SignInButton = { 2130837504, 2130837506, 2130837518 };

      public static final int SignInButton_buttonSize = 0;

      public static final int SignInButton_colorScheme = 1;

      public static final int SignInButton_scopeUris = 2;
   }
}
