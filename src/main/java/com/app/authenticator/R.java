package com.app.authenticator;

public final class R {

    public static final class anim {
        public static int slide_in_bottom = 2130772019;
        public static int slide_out_top = 2130772020;

        private anim() {
        }
    }

    public static final class array {
        public static int service_array = 2130903044;

        private array() {
        }
    }

    public static final class color {
        public static int account_page_header_background_color = 2131099675;
        public static int account_page_header_description_color = 2131099676;
        public static int black = 2131099683;
        public static int black_text_color = 2131099684;
        public static int bottom_sheet_bg_color = 2131099685;
        public static int button_background_color = 2131099696;
        public static int description_color = 2131099726;
        public static int ic_launcher_background = 2131099789;
        public static int primary_text_color = 2131100450;
        public static int progress_bg_color = 2131100455;
        public static int progress_color = 2131100456;
        public static int purple_200 = 2131100457;
        public static int purple_500 = 2131100458;
        public static int purple_700 = 2131100459;
        public static int remaining_progress_color = 2131100461;
        public static int secondary_text_color = 2131100464;
        public static int teal_200 = 2131100477;
        public static int teal_700 = 2131100478;
        public static int white = 2131100485;
        public static int white_text_color = 2131100486;

        private color() {
        }
    }

    public static final class dimen {
        public static int activity_horizontal_margin = 2131165925;
        public static int activity_vertical_margin = 2131165926;
        public static int app_bar_height = 2131165927;
        public static int fab_margin = 2131166003;
        public static int margin_100dp = 2131166411;
        public static int margin_10dp = 2131166412;
        public static int margin_120dp = 2131166413;
        public static int margin_12dp = 2131166414;
        public static int margin_135dp = 2131166415;
        public static int margin_140dp = 2131166416;
        public static int margin_14dp = 2131166417;
        public static int margin_150dp = 2131166418;
        public static int margin_15dp = 2131166419;
        public static int margin_160dp = 2131166420;
        public static int margin_16dp = 2131166421;
        public static int margin_180dp = 2131166422;
        public static int margin_18dp = 2131166423;
        public static int margin_1dp = 2131166424;
        public static int margin_200dp = 2131166425;
        public static int margin_20dp = 2131166426;
        public static int margin_22dp = 2131166427;
        public static int margin_24dp = 2131166428;
        public static int margin_250dp = 2131166429;
        public static int margin_25dp = 2131166430;
        public static int margin_263dp = 2131166431;
        public static int margin_26dp = 2131166432;
        public static int margin_27dp = 2131166433;
        public static int margin_2dp = 2131166434;
        public static int margin_300dp = 2131166435;
        public static int margin_30dp = 2131166436;
        public static int margin_320dp = 2131166437;
        public static int margin_35dp = 2131166438;
        public static int margin_36dp = 2131166439;
        public static int margin_3dp = 2131166440;
        public static int margin_40dp = 2131166441;
        public static int margin_48dp = 2131166442;
        public static int margin_4dp = 2131166443;
        public static int margin_50dp = 2131166444;
        public static int margin_55dp = 2131166445;
        public static int margin_5dp = 2131166446;
        public static int margin_60dp = 2131166447;
        public static int margin_64dp = 2131166448;
        public static int margin_6dp = 2131166449;
        public static int margin_75dp = 2131166450;
        public static int margin_80dp = 2131166451;
        public static int margin_8dp = 2131166452;
        public static int margin_90dp = 2131166453;
        public static int text_margin = 2131166708;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int account_corner_background = 2131230840;
        public static int account_icon = 2131230841;
        public static int add_icon = 2131230842;
        public static int add_manually_icon = 2131230843;
        public static int add_unlimited_accouts_icon = 2131230844;
        public static int added_account_image = 2131230845;
        public static int auto_right_icon = 2131230846;
        public static int back_background = 2131230849;
        public static int bank_grade_encryption_icon = 2131230851;
        public static int baseline_chevron_left_24 = 2131230852;
        public static int bottom_nav_colors = 2131230853;
        public static int bottom_sheet_rounded_corners = 2131230854;
        public static int button_border = 2131230863;
        public static int button_bottom_left_border = 2131230864;
        public static int button_bottom_right_border = 2131230865;
        public static int button_corner = 2131230866;
        public static int camera_bg = 2131230867;
        public static int circular_progress_bar = 2131230868;
        public static int close_white_icon = 2131230869;
        public static int cloud = 2131230870;
        public static int copy = 2131230891;
        public static int divider = 2131230897;
        public static int divider_sc = 2131230898;
        public static int done = 2131230899;
        public static int dot = 2131230900;
        public static int email_icon = 2131230901;
        public static int facebook = 2131230902;
        public static int github = 2131230924;
        public static int google = 2131230925;
        public static int ic_launcher_background = 2131230938;
        public static int ic_launcher_foreground = 2131230939;
        public static int image_view_corner = 2131230950;
        public static int initial_paywall_header_background = 2131230951;
        public static int initial_paywall_header_image = 2131230952;
        public static int instagram = 2131230953;
        public static int left_arrow = 2131230954;
        public static int left_arrow_sc = 2131230955;
        public static int locked_image = 2131230956;
        public static int main_paywall_header_background = 2131230968;
        public static int manual_down_icon = 2131230969;
        public static int monthly_header_image = 2131230980;
        public static int onboarding_image = 2131231031;
        public static int onboarding_image_first = 2131231032;
        public static int onboarding_image_second = 2131231033;
        public static int paywall_close_button_icon = 2131231034;
        public static int pin_code = 2131231035;
        public static int pin_code_image = 2131231036;
        public static int pin_code_image_settings = 2131231037;
        public static int plus = 2131231038;
        public static int premium_icon = 2131231039;
        public static int privacy_icon = 2131231040;
        public static int rate_dialog_bg = 2131231041;
        public static int restore_icon = 2131231042;
        public static int right_icon = 2131231043;
        public static int scan_area = 2131231044;
        public static int scan_area_indicator = 2131231045;
        public static int scan_qr_image = 2131231046;
        public static int selected_border = 2131231047;
        public static int settings_icon = 2131231048;
        public static int splash_logo = 2131231049;
        public static int terms_icon = 2131231050;
        public static int tick = 2131231052;
        public static int tooltip_background = 2131231054;
        public static int twitter = 2131231057;
        public static int unselected_border = 2131231058;
        public static int view_corner_one = 2131231059;
        public static int view_corner_two = 2131231060;
        public static int warning = 2131231061;
        public static int warning_icon = 2131231062;
        public static int white_circle = 2131231063;
        public static int yearly_header_image = 2131231064;

        private drawable() {
        }
    }

    public static final class font {
        public static int helveticanowdisplay_bold = 2131296258;
        public static int helveticanowdisplay_light = 2131296259;
        public static int helveticanowdisplay_medium = 2131296260;
        public static int helveticanowdisplay_regular = 2131296261;
        public static int helveticanowtext_regular = 2131296262;

        private font() {
        }
    }

    public static final class id {
        public static int account = 2131361840;
        public static int accountAddedServiceImage = 2131361841;
        public static int accountCircularTimer = 2131361842;
        public static int accountName = 2131361843;
        public static int accountNameInput = 2131361844;
        public static int accountsFragment = 2131361845;
        public static int action_settings = 2131361866;
        public static int addButton = 2131361871;
        public static int addQrButton = 2131361872;
        public static int alertStatusText = 2131361875;
        public static int alertStatusText2 = 2131361876;
        public static int autoManualTextView = 2131361897;
        public static int backButton = 2131361899;
        public static int backImageButton = 2131361900;
        public static int bottomAppBar = 2131361909;
        public static int bottom_navigation_bar = 2131361910;
        public static int buyButton = 2131361928;
        public static int buySubButton = 2131361929;
        public static int cardView = 2131361934;
        public static int cardView2 = 2131361935;
        public static int cardView3 = 2131361936;
        public static int cardView32 = 2131361937;
        public static int circularTimer = 2131361952;
        public static int closeButton = 2131361957;
        public static int closeInfoButton = 2131361958;
        public static int code = 2131361960;
        public static int constraintLayout = 2131361974;
        public static int constraintLayout10 = 2131361975;
        public static int constraintLayout11 = 2131361976;
        public static int constraintLayout12 = 2131361977;
        public static int constraintLayout13 = 2131361978;
        public static int constraintLayout14 = 2131361979;
        public static int constraintLayout15 = 2131361980;
        public static int constraintLayout16 = 2131361981;
        public static int constraintLayout17 = 2131361982;
        public static int constraintLayout2 = 2131361983;
        public static int constraintLayout3 = 2131361984;
        public static int constraintLayout4 = 2131361985;
        public static int constraintLayout5 = 2131361986;
        public static int constraintLayout6 = 2131361987;
        public static int constraintLayout7 = 2131361988;
        public static int constraintLayout8 = 2131361989;
        public static int constraintLayout9 = 2131361990;
        public static int container = 2131361992;
        public static int continueButton = 2131361996;
        public static int copy = 2131361999;
        public static int copyOTP = 2131362000;
        public static int createQrButton = 2131362005;
        public static int day_free_trial = 2131362017;
        public static int day_free_trial2 = 2131362018;
        public static int day_free_trial24 = 2131362019;
        public static int enablePinCodeButton = 2131362066;
        public static int fragment_nav = 2131362094;
        public static int getStartedButton = 2131362099;
        public static int goPremium = 2131362106;
        public static int goPremiumContainerView = 2131362107;
        public static int graphic_overlay = 2131362111;
        public static int headerImage = 2131362117;
        public static int image = 2131362134;
        public static int imageView = 2131362135;
        public static int imageView2 = 2131362136;
        public static int imageView23 = 2131362137;
        public static int imageView3 = 2131362138;
        public static int imageView4 = 2131362139;
        public static int infoContainer = 2131362144;
        public static int instructionText = 2131362146;
        public static int keyNameInput = 2131362155;
        public static int linearLayout = 2131362165;
        public static int linearLayout2 = 2131362166;
        public static int linearLayout3 = 2131362167;
        public static int linearLayout4 = 2131362168;
        public static int linearLayout5 = 2131362169;
        public static int linearLayout6 = 2131362170;
        public static int linkNameInput = 2131362171;
        public static int lottieLoading = 2131362176;
        public static int manualCreateQrButton = 2131362181;
        public static int manuallyButton = 2131362182;
        public static int monthlyContainer = 2131362219;
        public static int monthlyPrice = 2131362220;
        public static int navigation = 2131362251;
        public static int negativeButton = 2131362259;
        public static int otpCode = 2131362288;
        public static int pinTitle = 2131362310;
        public static int pinView = 2131362311;
        public static int positiveButton = 2131362314;
        public static int premiumContainerView = 2131362316;
        public static int previewView = 2131362318;
        public static int promoteText = 2131362321;
        public static int promoteYearly = 2131362322;
        public static int protectedDesc = 2131362323;
        public static int protectedImage = 2131362324;
        public static int protectedText = 2131362325;
        public static int recyclerView = 2131362329;
        public static int restoreButton = 2131362335;
        public static int scan_area_indicator = 2131362350;
        public static int serviceContainer = 2131362372;
        public static int serviceImage = 2131362373;
        public static int serviceNameInput = 2131362374;
        public static int settingsFragment = 2131362375;
        public static int skipForNowButton = 2131362386;
        public static int switch_button = 2131362421;
        public static int syncText = 2131362422;
        public static int termsConditions = 2131362437;
        public static int textView = 2131362445;
        public static int textView13 = 2131362446;
        public static int textView2 = 2131362447;
        public static int textView23 = 2131362448;
        public static int textView3 = 2131362449;
        public static int textView4 = 2131362450;
        public static int textView5 = 2131362451;
        public static int textView52 = 2131362452;
        public static int title = 2131362464;
        public static int unlockButton = 2131362486;
        public static int view = 2131362490;
        public static int view14 = 2131362491;
        public static int view2 = 2131362492;
        public static int view3 = 2131362493;
        public static int view4 = 2131362494;
        public static int view41 = 2131362495;
        public static int view5 = 2131362496;
        public static int view52 = 2131362497;
        public static int view6 = 2131362498;
        public static int viewStubForData = 2131362499;
        public static int viewStubForNoData = 2131362500;
        public static int yearlyContainer = 2131362525;
        public static int yearlyPrice = 2131362526;
        public static int yearlyPriceText = 2131362527;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_initial_paywall = 2131558428;
        public static int activity_main = 2131558429;
        public static int activity_main_paywall = 2131558430;
        public static int activity_manual_qr_add = 2131558431;
        public static int activity_onboarding = 2131558432;
        public static int activity_onboarding_pin_code = 2131558433;
        public static int activity_pin_code = 2131558434;
        public static int activity_re_open_app_screen = 2131558435;
        public static int activity_scan_qr_camera = 2131558436;
        public static int activity_splash = 2131558437;
        public static int fragment_account_added_bottom_sheet = 2131558457;
        public static int fragment_accounts = 2131558458;
        public static int fragment_settings = 2131558459;
        public static int item_list_element = 2131558487;
        public static int layout_no_data_account = 2131558488;
        public static int layout_with_data_account = 2131558489;
        public static int loading_dialog = 2131558490;
        public static int rate_dialog = 2131558560;
        public static int settings_item_list_element = 2131558565;

        private layout() {
        }
    }

    public static final class menu {
        public static int bottom_nav_menu = 2131689472;
        public static int menu_main_paywall = 2131689473;

        private menu() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131755008;
        public static int ic_launcher_foreground = 2131755009;
        public static int ic_launcher_round = 2131755010;

        private mipmap() {
        }
    }

    public static final class navigation {
        public static int navigation = 2131820544;

        private navigation() {
        }
    }

    public static final class raw {
        public static int loading = 2131951619;

        private raw() {
        }
    }

    public static final class string {
        public static int account_added_account_text = 2132017179;
        public static int account_added_button_text = 2132017180;
        public static int account_added_description = 2132017181;
        public static int account_added_otp_code = 2132017182;
        public static int account_added_title = 2132017183;
        public static int action_settings = 2132017184;
        public static int add_first_2fa_account_subtitle = 2132017185;
        public static int add_first_2fa_account_title = 2132017186;
        public static int add_unlimited_accounts = 2132017187;
        public static int app_name = 2132017189;
        public static int app_name_in = 2132017190;
        public static int bank_grade_encryption = 2132017192;
        public static int com_google_firebase_crashlytics_mapping_file_id = 2132017206;
        public static int continue_button_text = 2132017225;
        public static int enter_manually_button = 2132017232;
        public static int gcm_defaultSenderId = 2132017341;
        public static int google_api_key = 2132017342;
        public static int google_app_id = 2132017343;
        public static int google_crash_reporting_api_key = 2132017344;
        public static int google_storage_bucket = 2132017345;
        public static int hello_blank_fragment = 2132017346;
        public static int initial_activate_full_protection = 2132017351;
        public static int initial_days_free_trial = 2132017352;
        public static int initial_description = 2132017353;
        public static int initial_price_description = 2132017354;
        public static int lorelipsum = 2132017356;
        public static int main_paywall_cloud_text = 2132017373;
        public static int main_paywall_encrypted_text = 2132017374;
        public static int main_paywall_header_descriptipn = 2132017375;
        public static int main_paywall_header_title = 2132017376;
        public static int main_paywall_unlimited_text = 2132017377;
        public static int manual_paeg_add_button_text = 2132017378;
        public static int manual_page_account_hint_text = 2132017379;
        public static int manual_page_account_title = 2132017380;
        public static int manual_page_backup_code_title = 2132017381;
        public static int manual_page_general_text = 2132017382;
        public static int manual_page_key_hint_text = 2132017383;
        public static int manual_page_key_title = 2132017384;
        public static int manual_page_link_hint_text = 2132017385;
        public static int manual_page_link_title = 2132017386;
        public static int manual_page_service_auto_text = 2132017387;
        public static int manual_page_service_manual_text = 2132017388;
        public static int manual_page_service_title = 2132017389;
        public static int manual_page_title = 2132017390;
        public static int monthly_package_free_trial_title = 2132017413;
        public static int monthly_package_price = 2132017414;
        public static int monthly_package_title = 2132017415;
        public static int onboarding_button_text = 2132017484;
        public static int onboarding_description = 2132017485;
        public static int onboarding_footer_text = 2132017486;
        public static int onboarding_footer_text_next = 2132017487;
        public static int onboarding_title = 2132017488;
        public static int package_promote_text = 2132017489;
        public static int pin_code_button_title = 2132017495;
        public static int pin_code_description = 2132017496;
        public static int pin_code_skip_button_title = 2132017497;
        public static int pin_code_title = 2132017498;
        public static int project_id = 2132017499;
        public static int rate_dialog_description = 2132017502;
        public static int rate_dialog_no_text = 2132017503;
        public static int rate_dialog_title = 2132017504;
        public static int rate_dialog_yes_text = 2132017505;
        public static int reopen_button_text = 2132017506;
        public static int reopen_description = 2132017507;
        public static int reopen_title = 2132017508;
        public static int restore = 2132017509;
        public static int scan_qr_code_button = 2132017510;
        public static int settings_page_account_text = 2132017516;
        public static int settings_page_account_title = 2132017517;
        public static int settings_page_premium_description = 2132017518;
        public static int settings_page_premium_text = 2132017519;
        public static int settings_page_premium_title = 2132017520;
        public static int settings_page_recyler_email_title = 2132017521;
        public static int settings_page_recyler_privacy_title = 2132017522;
        public static int settings_page_recyler_restore_title = 2132017523;
        public static int settings_page_recyler_terms_title = 2132017524;
        public static int settings_page_recyler_title = 2132017525;
        public static int settings_page_title = 2132017526;
        public static int title_activity_main_paywall = 2132017539;
        public static int title_activity_pin_code_compose = 2132017540;
        public static int tooltip_text = 2132017541;
        public static int yearly_package_free_trial_title = 2132017542;
        public static int yearly_package_price = 2132017543;
        public static int yearly_package_promote_text = 2132017544;
        public static int yearly_package_title = 2132017545;
        public static int you_are_protected = 2132017546;
        public static int you_are_protected_description = 2132017547;
        public static int you_are_unprotected = 2132017548;
        public static int you_are_unprotected_description = 2132017549;

        private string() {
        }
    }

    public static final class style {
        public static int CustomBottomSheetDialog = 2132082979;
        public static int CustomFAB = 2132082980;
        public static int MyButtonStyle = 2132083053;
        public static int Theme_Authenticator = 2132083294;
        public static int Theme_Authenticator_AppBarOverlay = 2132083295;
        public static int Theme_Authenticator_NoActionBar = 2132083296;
        public static int Theme_Authenticator_PopupOverlay = 2132083297;
        public static int Theme_GradientTest = 2132083304;
        public static int Widget_BottomNavigationView_Transparent = 2132083568;

        private style() {
        }
    }

    public static final class xml {
        public static int backup_rules = 2132213760;
        public static int data_extraction_rules = 2132213762;

        private xml() {
        }
    }

    private R() {
    }
}
