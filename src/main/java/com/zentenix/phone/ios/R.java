package com.zentenix.phone.ios;

public final class R {

    private R() {}

    public static final class color {
        public static final int black = 2131034145;
        public static final int ic_launcher_background = 2131034222;
        public static final int purple_200 = 2131034706;
        public static final int purple_500 = 2131034707;
        public static final int purple_700 = 2131034708;
        public static final int teal_200 = 2131034722;
        public static final int teal_700 = 2131034723;
        public static final int test = 2131034724;
        public static final int white = 2131034730;

        private color() {}
    }

    public static final class dimen {
        public static final int round_setting = 2131100217;

        private dimen() {}
    }

    public static final class drawable {
        public static final int aa = 2131165191;
        public static final int bg_button_setting = 2131165275;
        public static final int bg_layout_map = 2131165276;
        public static final int bg_layout_policy = 2131165277;
        public static final int bg_left_choose_setting = 2131165278;
        public static final int bg_left_setting = 2131165279;
        public static final int bg_right_choose_setting = 2131165280;
        public static final int bg_right_setting = 2131165281;
        public static final int bg_tv_ad = 2131165282;
        public static final int ic_accessibility = 2131165317;
        public static final int ic_alarm = 2131165318;
        public static final int ic_app = 2131165319;
        public static final int ic_back = 2131165320;
        public static final int ic_bg_switch_off = 2131165321;
        public static final int ic_bg_switch_on = 2131165322;
        public static final int ic_call_phone = 2131165323;
        public static final int ic_choose = 2131165324;
        public static final int ic_down = 2131165326;
        public static final int ic_down_notification = 2131165327;
        public static final int ic_download_setting = 2131165328;
        public static final int ic_draw_other_app = 2131165329;
        public static final int ic_enable = 2131165330;
        public static final int ic_google_map = 2131165331;
        public static final int ic_guild = 2131165332;
        public static final int ic_heart_rate = 2131165333;
        public static final int ic_hide = 2131165334;
        public static final int ic_item_next_main = 2131165335;
        public static final int ic_launcher_background = 2131165337;
        public static final int ic_launcher_foreground = 2131165338;
        public static final int ic_lifetime = 2131165339;
        public static final int ic_location = 2131165340;
        public static final int ic_message = 2131165344;
        public static final int ic_next_black = 2131165349;
        public static final int ic_not_support = 2131165350;
        public static final int ic_notification = 2131165351;
        public static final int ic_pause = 2131165352;
        public static final int ic_per_notification = 2131165353;
        public static final int ic_play = 2131165354;
        public static final int ic_policy = 2131165355;
        public static final int ic_position = 2131165356;
        public static final int ic_pre = 2131165357;
        public static final int ic_premium = 2131165358;
        public static final int ic_remove_ads = 2131165359;
        public static final int ic_star = 2131165360;
        public static final int ic_star_premium = 2131165361;
        public static final int ic_support = 2131165362;
        public static final int ic_temp_c = 2131165363;
        public static final int ic_temp_f = 2131165364;
        public static final int ic_temp_setting = 2131165365;
        public static final int ic_thumb_switch = 2131165366;
        public static final int ic_title_map = 2131165367;
        public static final int ic_up = 2131165368;
        public static final int ic_vip = 2131165369;
        public static final int ic_wind = 2131165370;
        public static final int im_back = 2131165371;
        public static final int im_bluetooth_music = 2131165372;
        public static final int im_loading = 2131165373;
        public static final int im_no_album = 2131165374;
        public static final int im_phone_music = 2131165375;
        public static final int im_policy = 2131165376;
        public static final int im_sound_music = 2131165377;
        public static final int music_icon = 2131165406;
        public static final int sel_dialog_ios = 2131165420;
        public static final int sel_item_main = 2131165421;
        public static final int sel_tv_action_ads = 2131165422;
        public static final int sel_tv_cancel = 2131165423;
        public static final int sel_tv_create = 2131165424;
        public static final int sel_tv_policy = 2131165425;

        private drawable() {}
    }

    public static final class id {
        public static final int ad_app_icon = 2131230790;
        public static final int ad_body = 2131230791;
        public static final int ad_call_to_action = 2131230792;
        public static final int ad_headline = 2131230793;
        public static final int ad_media = 2131230794;
        public static final int dialog_policy = 2131230887;
        public static final int im_load = 2131230960;
        public static final int ll = 2131230982;
        public static final int rate_bar = 2131231081;
        public static final int rb_center = 2131231083;
        public static final int rb_left = 2131231084;
        public static final int rm_main = 2131231091;
        public static final int rv_right = 2131231094;
        public static final int tv_cancel = 2131231206;
        public static final int tv_create = 2131231207;
        public static final int tv_loading = 2131231208;
        public static final int tv_ok = 2131231209;
        public static final int tv_policy = 2131231210;
        public static final int v_bg = 2131231216;

        private id() {}
    }

    public static final class layout {
        public static final int activity_policy = 2131427356;
        public static final int dialog_load = 2131427375;
        public static final int dialog_rate = 2131427376;
        public static final int layout_ads_other = 2131427377;
        public static final int layout_radio = 2131427378;

        private layout() {}
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131492864;
        public static final int ic_launcher_foreground = 2131492865;
        public static final int ic_launcher_round = 2131492866;

        private mipmap() {}
    }

    public static final class string {
        public static final int accept = 2131623963;
        public static final int ads_app = 2131623964;
        public static final int ads_full = 2131623965;
        public static final int ads_irc = 2131623966;
        public static final int ads_open = 2131623967;
        public static final int ago = 2131623968;
        public static final int all_day = 2131623969;
        public static final int allow = 2131623970;
        public static final int app = 2131623972;
        public static final int app_content = 2131623973;
        public static final int app_name = 2131623974;
        public static final int april = 2131623976;
        public static final int august = 2131623977;
        public static final int auto_hide = 2131623978;
        public static final int auto_hide_small_popup = 2131623979;
        public static final int basic = 2131623980;
        public static final int calendar_per = 2131623983;
        public static final int cancel = 2131623984;
        public static final int cancel_not_open = 2131623985;
        public static final int center = 2131623986;
        public static final int charging = 2131623990;
        public static final int complete = 2131624011;
        public static final int content_policy_activity = 2131624012;
        public static final int content_policy_dialog = 2131624013;
        public static final int content_pro = 2131624014;
        public static final int december = 2131624016;
        public static final int decline = 2131624017;
        public static final int delete = 2131624018;
        public static final int do_you_love_this_app = 2131624019;
        public static final int download_other_app = 2131624020;
        public static final int draw_other_apps = 2131624021;
        public static final int dynamic_island = 2131624022;
        public static final int enable_v = 2131624023;
        public static final int error = 2131624024;
        public static final int error_internet = 2131624026;
        public static final int error_location = 2131624027;
        public static final int february = 2131624034;
        public static final int feedback = 2131624035;
        public static final int fri_camel = 2131624036;
        public static final int friday = 2131624037;
        public static final int full_april = 2131624038;
        public static final int full_august = 2131624039;
        public static final int full_december = 2131624040;
        public static final int full_feature = 2131624041;
        public static final int full_february = 2131624042;
        public static final int full_january = 2131624043;
        public static final int full_july = 2131624044;
        public static final int full_june = 2131624045;
        public static final int full_march = 2131624046;
        public static final int full_may = 2131624047;
        public static final int full_november = 2131624048;
        public static final int full_october = 2131624049;
        public static final int full_september = 2131624050;
        public static final int go_premium = 2131624051;
        public static final int grant = 2131624052;
        public static final int guide = 2131624053;
        public static final int height = 2131624054;
        public static final int humidity = 2131624056;
        public static final int id_pay = 2131624058;
        public static final int january = 2131624060;
        public static final int july = 2131624061;
        public static final int june = 2131624062;
        public static final int left = 2131624064;
        public static final int lifetime_support = 2131624065;
        public static final int listen_notification = 2131624066;
        public static final int load_weather = 2131624067;
        public static final int loading_o = 2131624068;
        public static final int location = 2131624069;
        public static final int location_per = 2131624070;
        public static final int march = 2131624086;
        public static final int may = 2131624107;
        public static final int minute = 2131624108;
        public static final int mon_camel = 2131624109;
        public static final int monday = 2131624110;
        public static final int no_browser = 2131624147;
        public static final int no_email = 2131624148;
        public static final int no_internet = 2131624149;
        public static final int notification = 2131624150;
        public static final int november = 2131624151;
        public static final int now = 2131624152;
        public static final int october = 2131624153;
        public static final int ok_pre = 2131624161;
        public static final int other = 2131624162;
        public static final int permission_service = 2131624168;
        public static final int permissions = 2131624169;
        public static final int policy = 2131624170;
        public static final int position = 2131624171;
        public static final int premium = 2131624172;
        public static final int rate_star = 2131624173;
        public static final int rating_for_me = 2131624174;
        public static final int remove_all_ads = 2131624175;
        public static final int right = 2131624176;
        public static final int sat_camel = 2131624184;
        public static final int saturday = 2131624185;
        public static final int seconds = 2131624187;
        public static final int september = 2131624188;
        public static final int settings = 2131624189;
        public static final int size = 2131624190;
        public static final int sun_camel = 2131624192;
        public static final int sunday = 2131624193;
        public static final int temperature = 2131624194;
        public static final int terms_of_service = 2131624195;
        public static final int terms_policy = 2131624196;
        public static final int thu_camel = 2131624197;
        public static final int thursday = 2131624198;
        public static final int time_show_dynamic = 2131624199;
        public static final int title_preview = 2131624200;
        public static final int today = 2131624201;
        public static final int try_again = 2131624202;
        public static final int tue_camel = 2131624203;
        public static final int tuesday = 2131624204;
        public static final int turn_on_location = 2131624205;
        public static final int tv_cb_policy = 2131624206;
        public static final int unknown_artist = 2131624207;
        public static final int unknown_name = 2131624208;
        public static final int unlock_all = 2131624209;
        public static final int update_location = 2131624210;
        public static final int uv_index = 2131624211;
        public static final int wed_camel = 2131624212;
        public static final int wednesday = 2131624213;
        public static final int width = 2131624214;
        public static final int wind = 2131624215;
        public static final int wind_speed = 2131624216;
        public static final int x = 2131624217;
        public static final int y = 2131624218;
        public static final int yesterday = 2131624219;

        private string() {}
    }

    public static final class style {
        public static final int RatingBar = 2131689779;
        public static final int Theme_Dialog = 2131690181;
        public static final int Theme_ZenteNixIOS16 = 2131690006;

        private style() {}
    }

    public static final class xml {
        public static final int accessibilityservice = 2131820544;
        public static final int network_security_config = 2131820546;

        private xml() {}
    }
}
