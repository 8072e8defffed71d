package com.nd.hy.android.hermes.assist;

public final class R {

    public static final class anim {
        public static final int umeng_fb_audio_play_anim = 2131034133;
        public static final int umeng_fb_dialog_enter_anim = 2131034134;
        public static final int umeng_fb_dialog_exit_anim = 2131034135;
    }

    public static final class array {
        public static final int umeng_fb_contact_key_array = 2131099657;
        public static final int umeng_fb_contact_type_array = 2131099658;
    }

    public static final class color {
        public static final int black = 2131230740;
        public static final int dark_gray = 2131230778;
        public static final int light_gray = 2131230835;
        public static final int tb_munion_item_force = 2131230891;
        public static final int umeng_fb_audo_dialog_bg = 2131230912;
        public static final int umeng_fb_gray = 2131230913;
        public static final int umeng_fb_lightblue = 2131230914;
        public static final int umeng_fb_line = 2131230915;
        public static final int umeng_fb_secondary_text_light = 2131230916;
        public static final int umeng_fb_white = 2131230917;
        public static final int white = 2131230921;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131296293;
        public static final int activity_vertical_margin = 2131296294;
        public static final int buttontoast_hover = 2131296295;
        public static final int buttontoast_x_padding = 2131296296;
        public static final int cardtoast_margin = 2131296297;
        public static final int toast_hover = 2131296339;
        public static final int umeng_fb_item_content_size = 2131296340;
        public static final int umeng_fb_item_height = 2131296341;
        public static final int umeng_fb_item_line_height = 2131296342;
        public static final int umeng_fb_item_time_size = 2131296343;
        public static final int umeng_fb_record_btn_text_size = 2131296344;
        public static final int umeng_fb_spinner_padding_left = 2131296345;
    }

    public static final class drawable {
        public static final int analytics_btn_submit_normal = 2130837555;
        public static final int analytics_btn_submit_pressed = 2130837556;
        public static final int analytics_btn_submit_selector = 2130837557;
        public static final int background_kitkat_black = 2130837563;
        public static final int background_kitkat_blue = 2130837564;
        public static final int background_kitkat_gray = 2130837565;
        public static final int background_kitkat_green = 2130837566;
        public static final int background_kitkat_orange = 2130837567;
        public static final int background_kitkat_purple = 2130837568;
        public static final int background_kitkat_red = 2130837569;
        public static final int background_kitkat_white = 2130837570;
        public static final int background_standard_black = 2130837571;
        public static final int background_standard_blue = 2130837572;
        public static final int background_standard_gray = 2130837573;
        public static final int background_standard_green = 2130837574;
        public static final int background_standard_orange = 2130837575;
        public static final int background_standard_purple = 2130837576;
        public static final int background_standard_red = 2130837577;
        public static final int background_standard_white = 2130837578;
        public static final int ic_launcher = 2130837780;
        public static final int icon_dark_edit = 2130837890;
        public static final int icon_dark_exit = 2130837891;
        public static final int icon_dark_info = 2130837892;
        public static final int icon_dark_redo = 2130837893;
        public static final int icon_dark_refresh = 2130837894;
        public static final int icon_dark_save = 2130837895;
        public static final int icon_dark_share = 2130837896;
        public static final int icon_dark_undo = 2130837897;
        public static final int icon_light_edit = 2130837898;
        public static final int icon_light_exit = 2130837899;
        public static final int icon_light_info = 2130837900;
        public static final int icon_light_redo = 2130837901;
        public static final int icon_light_refresh = 2130837902;
        public static final int icon_light_save = 2130837903;
        public static final int icon_light_share = 2130837904;
        public static final int icon_light_undo = 2130837905;
        public static final int selector_kitkat_square_undobutton = 2130837972;
        public static final int selector_kitkat_undobutton = 2130837973;
        public static final int selector_undobutton = 2130837974;
        public static final int shape_kitkat_square_undobarfocused = 2130837975;
        public static final int shape_kitkat_square_undobarselected = 2130837976;
        public static final int shape_kitkat_undobarfocused = 2130837977;
        public static final int shape_kitkat_undobarselected = 2130837978;
        public static final int shape_undobarfocused = 2130837980;
        public static final int shape_undobarselected = 2130837981;
        public static final int tb_munion_icon = 2130838006;
        public static final int tb_munion_item_selector = 2130838007;
        public static final int umeng_common_gradient_green = 2130838008;
        public static final int umeng_common_gradient_orange = 2130838009;
        public static final int umeng_common_gradient_red = 2130838010;
        public static final int umeng_fb_action_replay = 2130838011;
        public static final int umeng_fb_arrow_right = 2130838012;
        public static final int umeng_fb_audio_dialog_cancel = 2130838013;
        public static final int umeng_fb_audio_dialog_content = 2130838014;
        public static final int umeng_fb_audio_play_01 = 2130838015;
        public static final int umeng_fb_audio_play_02 = 2130838016;
        public static final int umeng_fb_audio_play_03 = 2130838017;
        public static final int umeng_fb_audio_play_bg = 2130838018;
        public static final int umeng_fb_keyboard = 2130838019;
        public static final int umeng_fb_plus = 2130838020;
        public static final int umeng_fb_record = 2130838021;
        public static final int umeng_update_btn_check_off_focused_holo_light = 2130838022;
        public static final int umeng_update_btn_check_off_holo_light = 2130838023;
        public static final int umeng_update_btn_check_off_pressed_holo_light = 2130838024;
        public static final int umeng_update_btn_check_on_focused_holo_light = 2130838025;
        public static final int umeng_update_btn_check_on_holo_light = 2130838026;
        public static final int umeng_update_btn_check_on_pressed_holo_light = 2130838027;
        public static final int umeng_update_button_cancel_bg_focused = 2130838028;
        public static final int umeng_update_button_cancel_bg_normal = 2130838029;
        public static final int umeng_update_button_cancel_bg_selector = 2130838030;
        public static final int umeng_update_button_cancel_bg_tap = 2130838031;
        public static final int umeng_update_button_check_selector = 2130838032;
        public static final int umeng_update_button_close_bg_selector = 2130838033;
        public static final int umeng_update_button_custom_selector = 2130838034;
        public static final int umeng_update_button_ok_bg_focused = 2130838035;
        public static final int umeng_update_button_ok_bg_normal = 2130838036;
        public static final int umeng_update_button_ok_bg_selector = 2130838037;
        public static final int umeng_update_button_ok_bg_tap = 2130838038;
        public static final int umeng_update_close_bg_normal = 2130838039;
        public static final int umeng_update_close_bg_tap = 2130838040;
        public static final int umeng_update_dialog_bg = 2130838041;
        public static final int umeng_update_title_bg = 2130838042;
        public static final int umeng_update_wifi_disable = 2130838043;
    }

    public static final class id {
        public static final int ad_image = 2131362412;
        public static final int button = 2131361901;
        public static final int card_container = 2131362016;
        public static final int content_view_id;
        public static final int custom_dialog_update_btn_cancel = 2131361968;
        public static final int custom_dialog_update_btn_continue = 2131361967;
        public static final int custom_dialog_update_btn_ok = 2131361969;
        public static final int custom_dialog_update_btn_progress = 2131361970;
        public static final int custom_dialog_update_content = 2131361964;
        public static final int custom_dialog_update_no_wifi_warn = 2131361965;
        public static final int custom_dialog_update_sub_title = 2131361963;
        public static final int custom_dialog_update_title = 2131361962;
        public static final int divider = 2131362307;
        public static final int fb_reply_item_view_line = 2131362447;
        public static final int fb_reply_item_view_tag = 2131362446;
        public static final int ll_operation = 2131361966;
        public static final int loading = 2131362416;
        public static final int message_textview = 2131362410;
        public static final int progress_bar = 2131362411;
        public static final int progress_frame = 2131362414;
        public static final int promoter_frame = 2131362413;
        public static final int root_layout = 2131362409;
        public static final int status_msg = 2131362415;
        public static final int umeng_common_icon_view = 2131362418;
        public static final int umeng_common_notification = 2131362422;
        public static final int umeng_common_notification_controller = 2131362419;
        public static final int umeng_common_progress_bar = 2131362425;
        public static final int umeng_common_progress_text = 2131362424;
        public static final int umeng_common_rich_notification_cancel = 2131362421;
        public static final int umeng_common_rich_notification_continue = 2131362420;
        public static final int umeng_common_title = 2131362423;
        public static final int umeng_fb_action_collapse = 2131362432;
        public static final int umeng_fb_audio_dialog_count_down_tag_tv = 2131362430;
        public static final int umeng_fb_audio_dialog_count_down_tv = 2131362428;
        public static final int umeng_fb_audio_dialog_count_tv = 2131362429;
        public static final int umeng_fb_audio_dialog_layout = 2131362427;
        public static final int umeng_fb_contact_spinner = 2131362441;
        public static final int umeng_fb_contact_title = 2131362431;
        public static final int umeng_fb_container = 2131362426;
        public static final int umeng_fb_image_detail_imageview = 2131362437;
        public static final int umeng_fb_input_layout = 2131362438;
        public static final int umeng_fb_keyboard_tag_btn = 2131362448;
        public static final int umeng_fb_plus_btn = 2131362445;
        public static final int umeng_fb_record_btn = 2131362449;
        public static final int umeng_fb_record_tag_btn = 2131362444;
        public static final int umeng_fb_reply_audio_duration = 2131362453;
        public static final int umeng_fb_reply_audio_layout = 2131362451;
        public static final int umeng_fb_reply_audio_play_anim = 2131362452;
        public static final int umeng_fb_reply_content = 2131362456;
        public static final int umeng_fb_reply_content_layout = 2131362450;
        public static final int umeng_fb_reply_date = 2131362454;
        public static final int umeng_fb_reply_image = 2131362457;
        public static final int umeng_fb_reply_item_view_line = 2131362440;
        public static final int umeng_fb_reply_item_view_tag = 2131362439;
        public static final int umeng_fb_reply_list = 2131362436;
        public static final int umeng_fb_resend = 2131362455;
        public static final int umeng_fb_send_btn = 2131362442;
        public static final int umeng_fb_send_content = 2131362443;
        public static final int umeng_fb_send_layout = 2131362434;
        public static final int umeng_fb_spinnerTarget = 2131362433;
        public static final int umeng_fb_swipe_container = 2131362435;
        public static final int umeng_fb_welcome_info = 2131362458;
        public static final int umeng_update_content = 2131362461;
        public static final int umeng_update_id_cancel = 2131362464;
        public static final int umeng_update_id_check = 2131362462;
        public static final int umeng_update_id_close = 2131362460;
        public static final int umeng_update_id_ignore = 2131362465;
        public static final int umeng_update_id_ok = 2131362463;
        public static final int umeng_update_wifi_indicator = 2131362459;

        static {
            content_view_id = 2131361796;
        }
    }

    public static final class layout {
        public static final int analytics_custom_dialog_update_confirm = 2130968620;
        public static final int dummy_layout = 2130968642;
        public static final int superactivitytoast_button = 2130968764;
        public static final int superactivitytoast_progresscircle = 2130968765;
        public static final int superactivitytoast_progresshorizontal = 2130968766;
        public static final int supercardtoast = 2130968767;
        public static final int supercardtoast_button = 2130968768;
        public static final int supercardtoast_progresscircle = 2130968769;
        public static final int supercardtoast_progresshorizontal = 2130968770;
        public static final int supertoast = 2130968771;
        public static final int tb_munion_aditem = 2130968773;
        public static final int tb_munion_adview = 2130968774;
        public static final int umeng_common_download_notification = 2130968776;
        public static final int umeng_fb_activity_conversation = 2130968777;
        public static final int umeng_fb_audio_dialog = 2130968778;
        public static final int umeng_fb_contact = 2130968779;
        public static final int umeng_fb_contact_spinner = 2130968780;
        public static final int umeng_fb_fragment = 2130968781;
        public static final int umeng_fb_image_dialog = 2130968782;
        public static final int umeng_fb_input_contact = 2130968783;
        public static final int umeng_fb_input_conversation = 2130968784;
        public static final int umeng_fb_input_conversation_audio = 2130968785;
        public static final int umeng_fb_reply_item_audio = 2130968786;
        public static final int umeng_fb_reply_item_image = 2130968787;
        public static final int umeng_fb_reply_item_text = 2130968788;
        public static final int umeng_fb_welcome_item = 2130968789;
        public static final int umeng_update_dialog = 2130968791;
    }

    public static final class string {
        public static final int UMAppUpdate = 2131492867;
        public static final int UMBreak_Network = 2131492868;
        public static final int UMDialog_InstallAPK = 2131492869;
        public static final int UMGprsCondition = 2131492870;
        public static final int UMIgnore = 2131492871;
        public static final int UMNewVersion = 2131492872;
        public static final int UMNotNow = 2131492873;
        public static final int UMTargetSize = 2131492874;
        public static final int UMToast_IsUpdating = 2131492875;
        public static final int UMUpdateCheck = 2131492876;
        public static final int UMUpdateContent = 2131492877;
        public static final int UMUpdateNow = 2131492878;
        public static final int UMUpdateProgress = 2131492879;
        public static final int UMUpdateProgress_Init = 2131492880;
        public static final int UMUpdateSize = 2131492881;
        public static final int UMUpdateTitle = 2131492882;
        public static final int action_settings = 2131492901;
        public static final int app_name = 2131492914;
        public static final int custom_dialog_update_btn_continue_download = 2131492970;
        public static final int custom_dialog_update_content_title = 2131492971;
        public static final int custom_dialog_update_foot_title = 2131492972;
        public static final int custom_dialog_update_pagesize_title = 2131492973;
        public static final int custom_dialog_update_size_title = 2131492974;
        public static final int custom_dialog_update_title = 2131492975;
        public static final int custom_toast_no_update = 2131492976;
        public static final int custom_toast_timeout = 2131492977;
        public static final int custom_toast_updating = 2131492978;
        public static final int hello_world = 2131493056;
        public static final int tb_munion_tip_download_prefix = 2131493234;
        public static final int umeng_common_action_cancel = 2131493273;
        public static final int umeng_common_action_continue = 2131493274;
        public static final int umeng_common_action_info_exist = 2131493275;
        public static final int umeng_common_action_pause = 2131493276;
        public static final int umeng_common_download_failed = 2131493277;
        public static final int umeng_common_download_finish = 2131493278;
        public static final int umeng_common_download_notification_prefix = 2131493279;
        public static final int umeng_common_icon = 2131493280;
        public static final int umeng_common_info_interrupt = 2131493281;
        public static final int umeng_common_network_break_alert = 2131493282;
        public static final int umeng_common_patch_finish = 2131493283;
        public static final int umeng_common_pause_notification_prefix = 2131493284;
        public static final int umeng_common_silent_download_finish = 2131493285;
        public static final int umeng_common_start_download_notification = 2131493286;
        public static final int umeng_common_start_patch_notification = 2131493287;
        public static final int umeng_fb_back = 2131493288;
        public static final int umeng_fb_change_contact_title = 2131493289;
        public static final int umeng_fb_contact_email = 2131493290;
        public static final int umeng_fb_contact_info = 2131493291;
        public static final int umeng_fb_contact_info_hint = 2131493292;
        public static final int umeng_fb_contact_key_email = 2131493293;
        public static final int umeng_fb_contact_key_other = 2131493294;
        public static final int umeng_fb_contact_key_phone = 2131493295;
        public static final int umeng_fb_contact_key_qq = 2131493296;
        public static final int umeng_fb_contact_other = 2131493297;
        public static final int umeng_fb_contact_phone = 2131493298;
        public static final int umeng_fb_contact_qq = 2131493299;
        public static final int umeng_fb_contact_save = 2131493300;
        public static final int umeng_fb_count_down = 2131493301;
        public static final int umeng_fb_feedback = 2131493302;
        public static final int umeng_fb_no_record_permission = 2131493303;
        public static final int umeng_fb_notification_content_formatter_multiple_msg = 2131493304;
        public static final int umeng_fb_notification_content_formatter_single_msg = 2131493305;
        public static final int umeng_fb_notification_ticker_text = 2131493306;
        public static final int umeng_fb_please_select_picture = 2131493307;
        public static final int umeng_fb_press_speech = 2131493308;
        public static final int umeng_fb_record_fail = 2131493309;
        public static final int umeng_fb_record_time_short = 2131493310;
        public static final int umeng_fb_release_cancel = 2131493311;
        public static final int umeng_fb_release_send = 2131493312;
        public static final int umeng_fb_reply_content_default = 2131493313;
        public static final int umeng_fb_send = 2131493314;
        public static final int umeng_fb_send_fail = 2131493315;
        public static final int umeng_fb_sending = 2131493316;
        public static final int umeng_fb_slide_up_cancel = 2131493317;
        public static final int umeng_fb_time_minutes_ago = 2131493318;
        public static final int umeng_fb_time_pre_year_format = 2131493319;
        public static final int umeng_fb_time_right_now = 2131493320;
        public static final int umeng_fb_time_this_year_format = 2131493321;
        public static final int umeng_fb_title = 2131493322;
        public static final int umeng_fb_write_contact_title = 2131493323;
    }

    public static final class style {
        public static final int DefaultRootLayout = 2131558515;
        public static final int DefaultText = 2131558516;
        public static final int SuperActivityToast_Button_Button = 2131558552;
        public static final int SuperActivityToast_Button_Divider = 2131558553;
        public static final int SuperActivityToast_Button_RootLayout = 2131558554;
        public static final int SuperActivityToast_Button_TextView = 2131558555;
        public static final int SuperActivityToast_ProgressHorizontal_ProgressBar = 2131558556;
        public static final int SuperActivityToast_ProgressHorizontal_RootLayout = 2131558557;
        public static final int SuperActivityToast_ProgressHorizontal_TextView = 2131558558;
        public static final int SuperActivityToast_Progress_ProgressBar = 2131558559;
        public static final int SuperActivityToast_Progress_TextView = 2131558560;
        public static final int SuperCardToast_Button_RootLayout = 2131558561;
        public static final int umeng_fb_image_dialog_anim = 2131558721;
        public static final int umeng_fb_speech_dialog_style = 2131558722;
    }
}
