package com.pelmebex.player;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static int add_to_playlist = 2131230802;
        public static int fast_forward_right_arrow = 2131230974;
        public static int ic_add_favorite = 2131230982;
        public static int ic_all_channels = 2131230984;
        public static int ic_all_episodes = 2131230985;
        public static int ic_audio_svg = 2131230989;
        public static int ic_back_svg = 2131230992;
        public static int ic_brightness = 2131230993;
        public static int ic_cast_connecting_animated = 2131231003;
        public static int ic_cast_off = 2131231004;
        public static int ic_cast_on = 2131231005;
        public static int ic_cast_tv = 2131231006;
        public static int ic_cross_player = 2131231010;
        public static int ic_done_icon = 2131231018;
        public static int ic_download_svg = 2131231022;
        public static int ic_expand_svg = 2131231026;
        public static int ic_fast_forward_svg = 2131231028;
        public static int ic_headphone_svg = 2131231063;
        public static int ic_info_svg = 2131231066;
        public static int ic_lock = 2131231074;
        public static int ic_music = 2131231217;
        public static int ic_next_icon_svg = 2131231218;
        public static int ic_pause_svg = 2131231224;
        public static int ic_pip_in_svg = 2131231226;
        public static int ic_play_svg = 2131231228;
        public static int ic_quality_svg = 2131231231;
        public static int ic_rewind_svg = 2131231234;
        public static int ic_share_icon_svg = 2131231236;
        public static int ic_shrink_svg = 2131231238;
        public static int ic_speed_svg = 2131231240;
        public static int ic_subtitles_svg = 2131231244;
        public static int ic_unlock = 2131231248;
        public static int ic_volume_control_player = 2131231259;
        public static int ic_volume_off = 2131231260;
        public static int ic_volume_on = 2131231261;
        public static int player_facebook = 2131231396;
        public static int player_whatsapp = 2131231397;
        public static int player_x = 2131231398;
        public static int rewind_back_arrow = 2131231447;

        private drawable() {
        }
    }

    public static final class font {
        public static int tajawal_bold = 2131296257;
        public static int tajawal_medium = 2131296258;
        public static int tajawal_regular = 2131296259;

        private font() {
        }
    }

    public static final class string {
        public static int content_description_add_to_playlist = 2131820673;
        public static int content_description_audio_track = 2131820674;
        public static int content_description_cast = 2131820677;
        public static int content_description_channel_list = 2131820678;
        public static int content_description_episode_list = 2131820682;
        public static int content_description_expand = 2131820683;
        public static int content_description_forward = 2131820685;
        public static int content_description_quality = 2131820694;
        public static int content_description_rewind = 2131820695;
        public static int content_description_share = 2131820697;
        public static int content_description_shrink = 2131820698;
        public static int content_description_speed = 2131820699;
        public static int content_description_subtitle = 2131820701;
        public static int content_description_volume_button = 2131820703;
        public static int str_10 = 2131821046;
        public static int str_audio_subtitles = 2131821055;
        public static int str_audio_tracks = 2131821056;
        public static int str_auto = 2131821057;
        public static int str_back = 2131821058;
        public static int str_cancel = 2131821060;
        public static int str_cast_to = 2131821062;
        public static int str_default = 2131821077;
        public static int str_disable = 2131821087;
        public static int str_download = 2131821088;
        public static int str_forward = 2131821102;
        public static int str_info = 2131821109;
        public static int str_lock = 2131821114;
        public static int str_next = 2131821126;
        public static int str_pip = 2131821144;
        public static int str_play_pause = 2131821146;
        public static int str_quality = 2131821152;
        public static int str_rewind = 2131821174;
        public static int str_screen_locked = 2131821176;
        public static int str_share = 2131821178;
        public static int str_skip_intro = 2131821182;
        public static int str_skip_outro = 2131821183;
        public static int str_stop_casting = 2131821187;
        public static int str_subtitle = 2131821195;
        public static int str_subtitles = 2131821196;
        public static int str_tap_to_unlock = 2131821199;
        public static int str_video_speed = 2131821208;

        private string() {
        }
    }

    public static final class style {
        public static int CustomMediaRouteButtonStyle = 2131886246;
        public static int CustomMediaRouterTheme = 2131886247;

        private style() {
        }
    }
}
