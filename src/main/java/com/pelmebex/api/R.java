package com.pelmebex.api;

public final class R {
    private R() {
    }

    public static final class string {
        public static int added_to_playlist = 2131820571;
        public static int content_description_password_visibility = 2131820690;
        public static int content_description_voice_search = 2131820702;
        public static int error_choose_character = 2131820722;
        public static int error_email_exist = 2131820725;
        public static int error_enter_mobile_number = 2131820727;
        public static int error_fill_the_field = 2131820728;
        public static int error_invalid_email = 2131820729;
        public static int error_invalid_otp = 2131820731;
        public static int error_mobile_exist = 2131820739;
        public static int error_no_internet = 2131820741;
        public static int error_password_condition = 2131820744;
        public static int error_password_password_not_matched = 2131820746;
        public static int error_phone_number_not_valid = 2131820747;
        public static int error_select_birth_date = 2131820751;
        public static int error_select_country = 2131820752;
        public static int error_select_gender = 2131820753;
        public static int error_select_province = 2131820754;
        public static int error_speak_to_text = 2131820755;
        public static int error_unknown = 2131820757;
        public static int otp_sent_successfully = 2131820976;
        public static int playlist_added = 2131820977;
        public static int register_form_birthdate = 2131820993;
        public static int setting_delete_all_download_confirmation_messsage = 2131821022;
        public static int str_cancel = 2131821060;
        public static int str_digital_rights_live = 2131821086;
        public static int str_female = 2131821099;
        public static int str_male = 2131821118;
        public static int str_no_allow_in_your_country_live = 2131821129;
        public static int str_register_form_province = 2131821159;
        public static int str_register_form_surname = 2131821161;
        public static int video_quality_high_quality = 2131821247;
        public static int video_quality_high_quality_sub_text = 2131821248;
        public static int video_quality_standard = 2131821249;
        public static int video_qulaity_standard_sub_text = 2131821250;

        private string() {
        }
    }
}
