package com.view;

public final class R {
    private R() {}

    public static final class color {
        private color() {}

        public static int accent = 2131099673;

        public static int black = 2131099683;

        public static int ic_launcher_background = 2131099747;

        public static int purple_200 = 2131099795;

        public static int purple_500 = 2131099796;

        public static int purple_700 = 2131099797;

        public static int teal_200 = 2131099814;

        public static int teal_700 = 2131099815;

        public static int white = 2131099821;
    }

    public static final class dimen {
        private dimen() {}

        public static int fab_margin = 2131165347;
    }

    public static final class drawable {
        private drawable() {}

        public static int add_check = 2131231465;

        public static int add_to_playlist = 2131230802;

        public static int ic_add_albums = 2131231466;

        public static int announcement_img = 2131230803;

        public static int app_icon = 2131230804;

        public static int arrow_correct = 2131230805;

        public static int bottom_home = 2131230806;

        public static int bottom_live = 2131230807;

        public static int bottom_more = 2131230808;

        public static int bottom_radio = 2131230809;

        public static int bottom_series = 2131230810;

        public static int forward_30 = 2131230977;

        public static int home_banner_cancel = 2131230980;

        public static int ic_about = 2131230981;

        public static int ic_add_profile = 2131230983;

        public static int ic_app_settings = 2131230986;

        public static int ic_arrow_left = 2131230988;

        public static int ic_back_svg = 2131230992;

        public static int ic_calender = 2131230994;

        public static int ic_call_us = 2131231001;

        public static int ic_cancel = 2131231002;

        public static int ic_close_eye = 2131231008;

        public static int ic_cross = 2131231009;

        public static int ic_delete = 2131231011;

        public static int ic_device_management = 2131231012;

        public static int ic_device_management_delete = 2131231013;

        public static int ic_dislike = 2131231016;

        public static int ic_dislike_filled = 2131231017;

        public static int ic_download = 2131231019;

        public static int ic_download_menu = 2131231020;

        public static int ic_download_pause = 2131231021;

        public static int ic_drop_down = 2131231023;

        public static int ic_email = 2131231024;

        public static int ic_error = 2131231025;

        public static int ic_facebook = 2131231027;

        public static int ic_favorite = 2131231029;

        public static int ic_google = 2131231030;

        public static int ic_heart = 2131231064;

        public static int ic_heart_filled = 2131231065;

        public static int ic_insta = 2131231067;

        public static int ic_launcher_background = 2131231068;

        public static int ic_launcher_foreground = 2131231069;

        public static int ic_like = 2131231070;

        public static int ic_like_filled = 2131231071;

        public static int ic_live_radio = 2131231072;

        public static int ic_live_tv = 2131231073;

        public static int ic_love = 2131231075;

        public static int ic_love_filled = 2131231076;

        public static int ic_manage_profile = 2131231077;

        public static int ic_menu_logout = 2131231084;

        public static int ic_menu_right_arrow = 2131231085;

        public static int ic_open_eye = 2131231219;

        public static int ic_pause = 2131231223;

        public static int ic_pen = 2131231225;

        public static int ic_platform_subscription = 2131231227;

        public static int ic_play_svg = 2131231228;

        public static int ic_playlist = 2131231229;

        public static int ic_popup_menu = 2131231230;

        public static int ic_rental_profile_lock = 2131231232;

        public static int ic_resume_download = 2131231233;

        public static int ic_search = 2131231235;

        public static int ic_share_icon_svg = 2131231236;

        public static int ic_show_more_subscription_description = 2131231237;

        public static int ic_snapchat = 2131231239;

        public static int ic_star = 2131231241;

        public static int ic_star_filled = 2131231242;

        public static int ic_subscription_benefit_arrow = 2131231243;

        public static int ic_successful_registor = 2131231245;

        public static int ic_tiktok = 2131231246;

        public static int ic_video_quality = 2131231249;

        public static int ic_voice_search = 2131231250;

        public static int ic_volume_off = 2131231260;

        public static int ic_volume_on = 2131231261;

        public static int ic_wifi = 2131231262;

        public static int ic_x = 2131231263;

        public static int ic_youtube = 2131231264;

        public static int info = 2131231265;

        public static int live_radio_bg = 2131231266;

        public static int menu_device_management = 2131231345;

        public static int mobile_email = 2131231346;

        public static int more_page_logo = 2131231347;

        public static int more_page_logo_ministry = 2131231348;

        public static int notification_icon = 2131231386;

        public static int placeholder = 2131231393;

        public static int placeholder_vertical = 2131231395;

        public static int playlist_item_count = 2131231399;

        public static int rental_lock = 2131231442;

        public static int rental_lock_old = 2131231443;

        public static int rental_order = 2131231444;

        public static int rental_type = 2131231445;

        public static int rewind_30 = 2131231446;

        public static int splash_image = 2131231448;

        public static int subscription_page_bg = 2131231449;

        public static int top_1 = 2131231453;

        public static int top_10 = 2131231454;

        public static int top_10_new = 2131231455;

        public static int top_2 = 2131231456;

        public static int top_3 = 2131231457;

        public static int top_4 = 2131231458;

        public static int top_5 = 2131231459;

        public static int top_6 = 2131231460;

        public static int top_7 = 2131231461;

        public static int top_8 = 2131231462;

        public static int top_9 = 2131231463;

        public static int top_bar_profile = 2131231464;
    }

    public static final class font {
        private font() {}

        public static int tajawal_bold = 2131296257;

        public static int tajawal_medium = 2131296258;

        public static int tajawal_regular = 2131296259;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 2131623936;

        public static int ic_launcher_foreground = 2131623937;

        public static int ic_launcher_round = 2131623938;
    }

    public static final class raw {
        private raw() {}

        public static int video = 2131755012;
    }

    public static final class string {
        private string() {}

        public static int added_to_playlist = 2131820571;

        public static int announcement_dialog_do_not_show = 2131820575;

        public static int app_announcement = 2131820576;

        public static int app_announcement_cta_button = 2131820577;

        public static int app_name = 2131820578;

        public static int bottom_home = 2131820581;

        public static int bottom_live = 2131820582;

        public static int bottom_more = 2131820583;

        public static int bottom_program = 2131820584;

        public static int bottom_radio = 2131820585;

        public static int bottom_series = 2131820586;

        public static int capture_otp_after_seconds = 2131820594;

        public static int capture_otp_button_text = 2131820595;

        public static int capture_otp_continue_as_guest = 2131820596;

        public static int capture_otp_didn_t_receive_an_otp = 2131820597;

        public static int capture_otp_header_text = 2131820598;

        public static int capture_otp_resend_otp = 2131820599;

        public static int capture_otp_send_code = 2131820600;

        public static int capture_otp_sub_text = 2131820601;

        public static int capture_otp_sub_text_email = 2131820602;

        public static int capture_otp_wrong_otp_entered_error = 2131820603;

        public static int capture_otp_wrong_otp_entered_error_email = 2131820604;

        public static int com_google_firebase_crashlytics_mapping_file_id = 2131820652;

        public static int content_Description_close_popup = 2131820672;

        public static int content_description_add_to_playlist = 2131820673;

        public static int content_description_back_button = 2131820675;

        public static int content_description_cancel = 2131820676;

        public static int content_description_delete_device = 2131820679;

        public static int content_description_dislike_button = 2131820680;

        public static int content_description_downloading = 2131820681;

        public static int content_description_favorite_button = 2131820684;

        public static int content_description_info = 2131820686;

        public static int content_description_like_button = 2131820687;

        public static int content_description_load_more = 2131820688;

        public static int content_description_logout_device = 2131820689;

        public static int content_description_password_visibility = 2131820690;

        public static int content_description_play_button = 2131820691;

        public static int content_description_popup_menu = 2131820692;

        public static int content_description_profile_button = 2131820693;

        public static int content_description_search_button = 2131820696;

        public static int content_description_share = 2131820697;

        public static int content_description_stop_audio = 2131820700;

        public static int content_description_voice_search = 2131820702;

        public static int content_description_volume_button = 2131820703;

        public static int country_search_here = 2131820706;

        public static int create_new_playlist = 2131820707;

        public static int create_profile_choose_avatar = 2131820708;

        public static int default_web_client_id = 2131820713;

        public static int delete_account_confirmation_messsage = 2131820714;

        public static int delete_profile = 2131820715;

        public static int delete_profile_confirmation_message = 2131820716;

        public static int edit_mobile_otp_header_text = 2131820718;

        public static int edit_my_email = 2131820719;

        public static int edit_my_mobile = 2131820720;

        public static int error_account_is_sunscribed = 2131820721;

        public static int error_choose_character = 2131820722;

        public static int error_current_password_is_wrong = 2131820723;

        public static int error_debugger_detected = 2131820724;

        public static int error_email_exist = 2131820725;

        public static int error_emulator_detected = 2131820726;

        public static int error_fill_the_field = 2131820728;

        public static int error_invalid_mobile_number = 2131820730;

        public static int error_invalid_otp = 2131820731;

        public static int error_invalid_profile_token = 2131820732;

        public static int error_invalid_token = 2131820733;

        public static int error_logged_in_limit_reach = 2131820734;

        public static int error_logged_in_limit_reach_button_text = 2131820735;

        public static int error_max_profile_count_reached = 2131820736;

        public static int error_mobile_exist = 2131820739;

        public static int error_monkey_user_detected = 2131820740;

        public static int error_not_logged_in = 2131820742;

        public static int error_not_valid_social_token = 2131820743;

        public static int error_password_not_valid = 2131820745;

        public static int error_register_device_limit_reached = 2131820748;

        public static int error_register_device_limit_reached_tv_qr = 2131820749;

        public static int error_security_breach = 2131820750;

        public static int error_speak_to_text = 2131820755;

        public static int error_taint_tracking_detected = 2131820756;

        public static int error_user_already_registered = 2131820758;

        public static int error_user_email_exists = 2131820759;

        public static int error_wait_for_minute = 2131820760;

        public static int error_wrong_email_not_found = 2131820761;

        public static int error_wrong_email_password = 2131820762;

        public static int error_wrong_mobile_not_found = 2131820763;

        public static int error_wrong_mobile_password = 2131820764;

        public static int error_wrong_tv_login_qr_code = 2131820765;

        public static int gcm_defaultSenderId = 2131820833;

        public static int google_api_key = 2131820837;

        public static int google_app_id = 2131820838;

        public static int google_crash_reporting_api_key = 2131820839;

        public static int google_storage_bucket = 2131820840;

        public static int live_live = 2131820845;

        public static int login_create_new_account = 2131820846;

        public static int login_don_t_have_account = 2131820847;

        public static int login_enter = 2131820848;

        public static int login_error_with_phone_code = 2131820849;

        public static int login_forgot_password = 2131820850;

        public static int login_register_now = 2131820851;

        public static int login_reset = 2131820852;

        public static int login_using_gmail = 2131820853;

        public static int login_using_gmail_continue = 2131820854;

        public static int logout_due_to_device_limit = 2131820855;

        public static int logout_from_all_device = 2131820856;

        public static int menu_device_management = 2131820920;

        public static int my_account_change_password = 2131820955;

        public static int my_account_change_password_tab = 2131820956;

        public static int my_account_confirm_new_password = 2131820957;

        public static int my_account_current_password = 2131820958;

        public static int my_account_delete_account = 2131820959;

        public static int my_account_new_password = 2131820960;

        public static int my_account_personal_information = 2131820961;

        public static int my_account_personal_information_tab = 2131820962;

        public static int my_account_reset = 2131820963;

        public static int my_account_save = 2131820964;

        public static int my_account_send_otp = 2131820965;

        public static int my_account_update_successfully = 2131820966;

        public static int order_hint = 2131820972;

        public static int order_latest_added = 2131820973;

        public static int order_low_to_high = 2131820974;

        public static int order_most_rented = 2131820975;

        public static int otp_sent_successfully = 2131820976;

        public static int playlist_added = 2131820977;

        public static int profile_app_settings = 2131820979;

        public static int profile_my_account = 2131820980;

        public static int profile_my_download = 2131820981;

        public static int profile_my_favorites = 2131820982;

        public static int profile_my_playlist = 2131820983;

        public static int profile_my_str_active_subscription = 2131820984;

        public static int profile_my_str_rental_history = 2131820985;

        public static int profile_my_str_rental_history_profile_page = 2131820986;

        public static int profile_my_subscription = 2131820987;

        public static int profile_sign_me_out = 2131820988;

        public static int project_id = 2131820989;

        public static int register_create_new_account_new_text = 2131820992;

        public static int register_form_birthdate = 2131820993;

        public static int register_form_button_text = 2131820994;

        public static int register_form_create_profile = 2131820995;

        public static int register_form_fields_optional = 2131820996;

        public static int register_mobile_button_text = 2131820997;

        public static int register_mobile_header_text = 2131820998;

        public static int register_mobile_header_text_email = 2131820999;

        public static int register_mobile_sub_text = 2131821000;

        public static int register_mobile_sub_text_1 = 2131821001;

        public static int removed_from_playlist = 2131821002;

        public static int reset_password_capture_otp = 2131821003;

        public static int reset_password_mobile_header_text = 2131821004;

        public static int reset_password_mobile_send = 2131821005;

        public static int reset_password_mobile_sub_text = 2131821006;

        public static int reset_password_otp_sub_text = 2131821007;

        public static int reset_password_otp_sub_text_2 = 2131821008;

        public static int search_audio = 2131821009;

        public static int search_hint = 2131821010;

        public static int search_minimum_character = 2131821012;

        public static int search_no_result = 2131821013;

        public static int search_show = 2131821014;

        public static int search_speak_now = 2131821015;

        public static int search_top_results = 2131821016;

        public static int search_video = 2131821017;

        public static int server_client_id = 2131821019;

        public static int setting_about = 2131821020;

        public static int setting_call_us = 2131821021;

        public static int setting_delete_all_download_confirmation_messsage = 2131821022;

        public static int setting_delete_all_downloads = 2131821023;

        public static int setting_downloads = 2131821024;

        public static int setting_email_us = 2131821025;

        public static int setting_facebook = 2131821026;

        public static int setting_faq = 2131821027;

        public static int setting_instagram = 2131821028;

        public static int setting_our_socials = 2131821029;

        public static int setting_privacy_policy = 2131821030;

        public static int setting_reach_us = 2131821031;

        public static int setting_snapchat = 2131821032;

        public static int setting_sub_call_us = 2131821033;

        public static int setting_sub_email_us = 2131821034;

        public static int setting_sub_standard = 2131821035;

        public static int setting_terms_condition = 2131821036;

        public static int setting_tiktok = 2131821037;

        public static int setting_twitter = 2131821038;

        public static int setting_useful_links = 2131821039;

        public static int setting_video_quality = 2131821040;

        public static int setting_whatsapp = 2131821041;

        public static int setting_wifi_only = 2131821042;

        public static int setting_youtube = 2131821043;

        public static int settings_manage_profiles = 2131821044;

        public static int str_TV = 2131821047;

        public static int str_activate_the_code = 2131821048;

        public static int str_activate_voucher_code = 2131821049;

        public static int str_add_to_playlist = 2131821050;

        public static int str_added_on = 2131821051;

        public static int str_already_downloaded = 2131821052;

        public static int str_already_subscribed = 2131821053;

        public static int str_amount = 2131821054;

        public static int str_can_not_delete_device = 2131821059;

        public static int str_cancel = 2131821060;

        public static int str_cast = 2131821061;

        public static int str_channel_not_available = 2131821063;

        public static int str_choose_to_send_otp = 2131821064;

        public static int str_claim_subscription_error = 2131821065;

        public static int str_confirm_logout = 2131821066;

        public static int str_confirm_password = 2131821067;

        public static int str_content_not_available = 2131821068;

        public static int str_continue = 2131821069;

        public static int str_continue_with_current_account = 2131821070;

        public static int str_count = 2131821071;

        public static int str_count_videos_downloaded = 2131821072;

        public static int str_coupon_not_found = 2131821073;

        public static int str_create_account = 2131821074;

        public static int str_create_account_new = 2131821075;

        public static int str_create_profile_name = 2131821076;

        public static int str_delete = 2131821078;

        public static int str_delete_my_account = 2131821079;

        public static int str_delete_using_gmail = 2131821080;

        public static int str_device_deleted_successfully = 2131821081;

        public static int str_device_link_to_account = 2131821082;

        public static int str_device_logged_out_successfully = 2131821083;

        public static int str_device_management = 2131821084;

        public static int str_device_management_sub_text = 2131821085;

        public static int str_digital_rights_live = 2131821086;

        public static int str_download_anyway = 2131821089;

        public static int str_download_episode = 2131821090;

        public static int str_downloading = 2131821091;

        public static int str_early_access = 2131821092;

        public static int str_edit = 2131821093;

        public static int str_email_mobile_number = 2131821094;

        public static int str_end_date = 2131821095;

        public static int str_episodes = 2131821096;

        public static int str_error = 2131821097;

        public static int str_failed = 2131821098;

        public static int str_female = 2131821099;

        public static int str_find_out_more = 2131821100;

        public static int str_finished = 2131821101;

        public static int str_free_download = 2131821103;

        public static int str_gold_subscription = 2131821104;

        public static int str_have_not_received_otp = 2131821105;

        public static int str_have_not_received_otp_answer = 2131821106;

        public static int str_i_forgot_my_password = 2131821107;

        public static int str_in_queue = 2131821108;

        public static int str_listen_now = 2131821110;

        public static int str_live_channel_is_not_activated = 2131821111;

        public static int str_load_more = 2131821112;

        public static int str_loading = 2131821113;

        public static int str_login = 2131821115;

        public static int str_login_new = 2131821116;

        public static int str_logout = 2131821117;

        public static int str_male = 2131821118;

        public static int str_max_download_limit_reached = 2131821119;

        public static int str_max_playlist_limit_reached = 2131821120;

        public static int str_more = 2131821121;

        public static int str_more_rental_description = 2131821122;

        public static int str_my_account = 2131821123;

        public static int str_my_profile = 2131821124;

        public static int str_my_subscription_plan_title = 2131821125;

        public static int str_next = 2131821126;

        public static int str_next_episode = 2131821127;

        public static int str_no = 2131821128;

        public static int str_no_allow_in_your_country_live = 2131821129;

        public static int str_no_data_found = 2131821130;

        public static int str_no_result_for_rentals = 2131821131;

        public static int str_ok = 2131821132;

        public static int str_okay = 2131821133;

        public static int str_optional = 2131821134;

        public static int str_password = 2131821135;

        public static int str_password_changed_successfully = 2131821136;

        public static int str_pause_download = 2131821137;

        public static int str_paused = 2131821138;

        public static int str_payment_cancel_by_user = 2131821139;

        public static int str_payment_fail = 2131821140;

        public static int str_payment_successful = 2131821141;

        public static int str_payment_successful_genre = 2131821142;

        public static int str_phone_call = 2131821143;

        public static int str_play = 2131821145;

        public static int str_playlist_delete_successfully = 2131821147;

        public static int str_playlist_edit_successfully = 2131821148;

        public static int str_playlist_item_already_added = 2131821149;

        public static int str_playlist_item_not_found = 2131821150;

        public static int str_playlist_not_found = 2131821151;

        public static int str_radio = 2131821153;

        public static int str_register = 2131821154;

        public static int str_register_form_country = 2131821155;

        public static int str_register_form_email = 2131821156;

        public static int str_register_form_gender = 2131821157;

        public static int str_register_form_name_and_surname = 2131821158;

        public static int str_register_form_province = 2131821159;

        public static int str_register_form_register_successful = 2131821160;

        public static int str_register_form_surname = 2131821161;

        public static int str_related_show = 2131821162;

        public static int str_related_show_movie = 2131821163;

        public static int str_rent_mow = 2131821164;

        public static int str_rent_to_watch = 2131821165;

        public static int str_rental_gold_subscription = 2131821166;

        public static int str_rented_download = 2131821167;

        public static int str_reset_my_password = 2131821168;

        public static int str_resume_dialog_text = 2131821169;

        public static int str_resume_download = 2131821170;

        public static int str_resume_watching_dialog_title = 2131821171;

        public static int str_retry = 2131821172;

        public static int str_retry_download = 2131821173;

        public static int str_save = 2131821175;

        public static int str_search_result = 2131821177;

        public static int str_share = 2131821178;

        public static int str_shouldSubscriptionWithDifferentAccount = 2131821179;

        public static int str_sign_in = 2131821180;

        public static int str_skip = 2131821181;

        public static int str_start_date = 2131821184;

        public static int str_start_download = 2131821185;

        public static int str_start_over = 2131821186;

        public static int str_submit = 2131821188;

        public static int str_subscribe = 2131821189;

        public static int str_subscribe_now = 2131821190;

        public static int str_subscribe_to_watch = 2131821191;

        public static int str_subscription_page_header_text = 2131821192;

        public static int str_subscription_plan_nmae = 2131821193;

        public static int str_subscription_success_msg = 2131821194;

        public static int str_tab_email = 2131821197;

        public static int str_tab_mobile = 2131821198;

        public static int str_test_documents = 2131821200;

        public static int str_text_msg_otp = 2131821201;

        public static int str_to_help = 2131821202;

        public static int str_trouble_registration = 2131821203;

        public static int str_trouble_registration_answer = 2131821204;

        public static int str_update = 2131821205;

        public static int str_video_already_downloaded = 2131821206;

        public static int str_video_is_loading = 2131821207;

        public static int str_view_detail = 2131821209;

        public static int str_view_faq = 2131821210;

        public static int str_view_less_benefits = 2131821211;

        public static int str_view_more_benefits = 2131821212;

        public static int str_voucher_code_hint = 2131821213;

        public static int str_voucher_title = 2131821214;

        public static int str_waiting_for_wifi = 2131821215;

        public static int str_waiting_for_wifi_sub_text = 2131821216;

        public static int str_watch_now = 2131821217;

        public static int str_whatsapp_otp = 2131821218;

        public static int str_yes = 2131821219;

        public static int subProfile_create_profile = 2131821220;

        public static int subProfile_done = 2131821221;

        public static int subProfile_edit = 2131821222;

        public static int subProfile_manage_profile = 2131821223;

        public static int subProfile_save = 2131821224;

        public static int subProfile_who_watching = 2131821225;

        public static int sub_profile_create_profile = 2131821226;

        public static int sub_profile_create_profile_select_profile_pic = 2131821227;

        public static int successfully_logged_in_on_TV = 2131821228;

        public static int type_all = 2131821235;

        public static int type_aod = 2131821236;

        public static int type_genre = 2131821237;

        public static int type_live = 2131821238;

        public static int type_podcast = 2131821239;

        public static int type_season = 2131821240;

        public static int type_show = 2131821241;

        public static int type_subscription = 2131821242;

        public static int type_vod = 2131821243;

        public static int update_needed = 2131821244;

        public static int video_quality_high_quality = 2131821247;

        public static int video_quality_high_quality_sub_text = 2131821248;

        public static int video_quality_standard = 2131821249;

        public static int video_qulaity_standard_sub_text = 2131821250;
    }

    public static final class style {
        private style() {}

        public static int Theme_KuwaitCompose = 2131886446;
    }

    public static final class xml {
        private xml() {}

        public static int backup_rules = 2132017152;

        public static int data_extraction_rules = 2132017154;
    }
}
