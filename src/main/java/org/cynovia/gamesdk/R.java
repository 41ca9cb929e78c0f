package org.cynovia.gamesdk;

public final class R {
    public static final class drawable {
        public static final int common_signin_btn_icon_dark = 0x7f020059;
        public static final int common_signin_btn_icon_disabled_dark = 0x7f02005a;
        public static final int common_signin_btn_icon_disabled_focus_dark = 0x7f02005b;
        public static final int common_signin_btn_icon_disabled_focus_light = 0x7f02005c;
        public static final int common_signin_btn_icon_disabled_light = 0x7f02005d;
        public static final int common_signin_btn_icon_focus_dark = 0x7f02005e;
        public static final int common_signin_btn_icon_focus_light = 0x7f02005f;
        public static final int common_signin_btn_icon_light = 0x7f020060;
        public static final int common_signin_btn_icon_normal_dark = 0x7f020061;
        public static final int common_signin_btn_icon_normal_light = 0x7f020062;
        public static final int common_signin_btn_icon_pressed_dark = 0x7f020063;
        public static final int common_signin_btn_icon_pressed_light = 0x7f020064;
        public static final int common_signin_btn_text_dark = 0x7f020065;
        public static final int common_signin_btn_text_disabled_dark = 0x7f020066;
        public static final int common_signin_btn_text_disabled_focus_dark = 0x7f020067;
        public static final int common_signin_btn_text_disabled_focus_light = 0x7f020068;
        public static final int common_signin_btn_text_disabled_light = 0x7f020069;
        public static final int common_signin_btn_text_focus_dark = 0x7f02006a;
        public static final int common_signin_btn_text_focus_light = 0x7f02006b;
        public static final int common_signin_btn_text_light = 0x7f02006c;
        public static final int common_signin_btn_text_normal_dark = 0x7f02006d;
        public static final int common_signin_btn_text_normal_light = 0x7f02006e;
        public static final int common_signin_btn_text_pressed_dark = 0x7f02006f;
        public static final int common_signin_btn_text_pressed_light = 0x7f020070;
        public static final int ic_plusone_medium_off_client = 0x7f02008f;
        public static final int ic_plusone_small_off_client = 0x7f020090;
        public static final int ic_plusone_standard_off_client = 0x7f020091;
        public static final int ic_plusone_tall_off_client = 0x7f020092;
        public static final int wait = 0x7f02009d;
    }

    public static final class id {
        public static final int hybrid = 0x7f070048;
        public static final int none = 0x7f070005;
        public static final int normal = 0x7f070002;
        public static final int satellite = 0x7f070046;
        public static final int screen_wait = 0x7f070086;
        public static final int terrain = 0x7f070047;
    }

    public static final class layout {
        public static final int google_paysdk_wait = 0x7f030027;
    }

    public static final class string {
        public static final int common_google_play_services_enable_button = 0x7f0c00b6;
        public static final int common_google_play_services_enable_text = 0x7f0c00b5;
        public static final int common_google_play_services_enable_title = 0x7f0c00b4;
        public static final int common_google_play_services_install_button = 0x7f0c00b3;
        public static final int common_google_play_services_install_text_phone = 0x7f0c00b1;
        public static final int common_google_play_services_install_text_tablet = 0x7f0c00b2;
        public static final int common_google_play_services_install_title = 0x7f0c00b0;
        public static final int common_google_play_services_invalid_account_text = 0x7f0c00bc;
        public static final int common_google_play_services_invalid_account_title = 0x7f0c00bb;
        public static final int common_google_play_services_network_error_text = 0x7f0c00ba;
        public static final int common_google_play_services_network_error_title = 0x7f0c00b9;
        public static final int common_google_play_services_unknown_issue = 0x7f0c00bd;
        public static final int common_google_play_services_unsupported_date_text = 0x7f0c00c0;
        public static final int common_google_play_services_unsupported_text = 0x7f0c00bf;
        public static final int common_google_play_services_unsupported_title = 0x7f0c00be;
        public static final int common_google_play_services_update_button = 0x7f0c00c1;
        public static final int common_google_play_services_update_text = 0x7f0c00b8;
        public static final int common_google_play_services_update_title = 0x7f0c00b7;
        public static final int common_signin_button_text = 0x7f0c00c2;
        public static final int common_signin_button_text_long = 0x7f0c00c3;
        public static final int location_client_powered_by_google = 0x7f0c00ca;
        public static final int auth_client_using_bad_version_title = 0x7f0c00c4;
        public static final int auth_client_needs_enabling_title = 0x7f0c00c5;
        public static final int auth_client_needs_installation_title = 0x7f0c00c6;
        public static final int auth_client_needs_update_title = 0x7f0c00c7;
        public static final int auth_client_requested_by_msg = 0x7f0c00c9;
        public static final int auth_client_play_services_err_notification_msg = 0x7f0c00c8;
    }

    public static final class styleable {
        public static final int[] AdsAttrs = { 0x7f01015c, 0x7f01015d, 0x7f01015e };
        public static final int[] MapAttrs = { 0x7f01015f, 0x7f010160, 0x7f010161, 0x7f010162, 0x7f010163, 0x7f010164, 0x7f010165, 0x7f010166, 0x7f010167, 0x7f010168, 0x7f010169, 0x7f01016a, 0x7f01016b, 0x7f01016c };
        public static final int AdsAttrs_adSize = 0;
        public static final int AdsAttrs_adSizes = 1;
        public static final int AdsAttrs_adUnitId = 2;
        public static final int MapAttrs_cameraBearing = 1;
        public static final int MapAttrs_cameraTargetLat = 2;
        public static final int MapAttrs_cameraTargetLng = 3;
        public static final int MapAttrs_cameraTilt = 4;
        public static final int MapAttrs_cameraZoom = 5;
        public static final int MapAttrs_mapType = 0;
        public static final int MapAttrs_uiCompass = 6;
        public static final int MapAttrs_uiRotateGestures = 7;
        public static final int MapAttrs_uiScrollGestures = 8;
        public static final int MapAttrs_uiTiltGestures = 9;
        public static final int MapAttrs_uiZoomControls = 10;
        public static final int MapAttrs_uiZoomGestures = 11;
        public static final int MapAttrs_useViewLifecycle = 12;
        public static final int MapAttrs_zOrderOnTop = 13;
    }

    public static final class integer {
        public static final int google_play_services_version = 0x7f0b000a;
    }

    public static final class color {
        public static final int common_signin_btn_dark_text_default = 0x7f0800af;
        public static final int common_signin_btn_dark_text_disabled = 0x7f0800b1;
        public static final int common_signin_btn_dark_text_focused = 0x7f0800b2;
        public static final int common_signin_btn_dark_text_pressed = 0x7f0800b0;
        public static final int common_signin_btn_light_text_default = 0x7f0800b3;
        public static final int common_signin_btn_light_text_disabled = 0x7f0800b5;
        public static final int common_signin_btn_light_text_focused = 0x7f0800b6;
        public static final int common_signin_btn_light_text_pressed = 0x7f0800b4;
        public static final int common_action_bar_splitter = 0x7f0800b8;
        public static final int common_signin_btn_default_background = 0x7f0800b7;
        public static final int common_signin_btn_text_dark = 0x7f0800c3;
        public static final int common_signin_btn_text_light = 0x7f0800c4;
    }

    public static final class attr {
        public static final int adSize = 0x7f01015c;
        public static final int adSizes = 0x7f01015d;
        public static final int adUnitId = 0x7f01015e;
        public static final int useViewLifecycle = 0x7f01016b;
        public static final int zOrderOnTop = 0x7f01016c;
        public static final int cameraBearing = 0x7f010160;
        public static final int cameraTargetLat = 0x7f010161;
        public static final int cameraTargetLng = 0x7f010162;
        public static final int cameraTilt = 0x7f010163;
        public static final int cameraZoom = 0x7f010164;
        public static final int mapType = 0x7f01015f;
        public static final int uiCompass = 0x7f010165;
        public static final int uiRotateGestures = 0x7f010166;
        public static final int uiScrollGestures = 0x7f010167;
        public static final int uiTiltGestures = 0x7f010168;
        public static final int uiZoomControls = 0x7f010169;
        public static final int uiZoomGestures = 0x7f01016a;
    }
}
