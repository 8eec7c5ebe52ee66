package com.google.android.gms.appindexing;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int buttonSize = 2130903097;
        public static final int circleCrop = 2130903104;
        public static final int colorScheme = 2130903119;
        public static final int imageAspectRatio = 2130903160;
        public static final int imageAspectRatioAdjust = 2130903161;
        public static final int scopeUris = 2130903205;

        private attr() {
        }
    }

    public static final class color {
        public static final int common_action_bar_splitter = 2131034167;
        public static final int common_google_signin_btn_text_dark = 2131034168;
        public static final int common_google_signin_btn_text_dark_default = 2131034169;
        public static final int common_google_signin_btn_text_dark_disabled = 2131034170;
        public static final int common_google_signin_btn_text_dark_focused = 2131034171;
        public static final int common_google_signin_btn_text_dark_pressed = 2131034172;
        public static final int common_google_signin_btn_text_light = 2131034173;
        public static final int common_google_signin_btn_text_light_default = 2131034174;
        public static final int common_google_signin_btn_text_light_disabled = 2131034175;
        public static final int common_google_signin_btn_text_light_focused = 2131034176;
        public static final int common_google_signin_btn_text_light_pressed = 2131034177;
        public static final int common_plus_signin_btn_text_dark = 2131034178;
        public static final int common_plus_signin_btn_text_dark_default = 2131034179;
        public static final int common_plus_signin_btn_text_dark_disabled = 2131034180;
        public static final int common_plus_signin_btn_text_dark_focused = 2131034181;
        public static final int common_plus_signin_btn_text_dark_pressed = 2131034182;
        public static final int common_plus_signin_btn_text_light = 2131034183;
        public static final int common_plus_signin_btn_text_light_default = 2131034184;
        public static final int common_plus_signin_btn_text_light_disabled = 2131034185;
        public static final int common_plus_signin_btn_text_light_focused = 2131034186;
        public static final int common_plus_signin_btn_text_light_pressed = 2131034187;

        private color() {
        }
    }

    public static final class drawable {
        public static final int common_full_open_on_phone = 2131165372;
        public static final int common_google_signin_btn_icon_dark = 2131165373;
        public static final int common_google_signin_btn_icon_dark_disabled = 2131165374;
        public static final int common_google_signin_btn_icon_dark_focused = 2131165375;
        public static final int common_google_signin_btn_icon_dark_normal = 2131165376;
        public static final int common_google_signin_btn_icon_dark_pressed = 2131165377;
        public static final int common_google_signin_btn_icon_light = 2131165378;
        public static final int common_google_signin_btn_icon_light_disabled = 2131165379;
        public static final int common_google_signin_btn_icon_light_focused = 2131165380;
        public static final int common_google_signin_btn_icon_light_normal = 2131165381;
        public static final int common_google_signin_btn_icon_light_pressed = 2131165382;
        public static final int common_google_signin_btn_text_dark = 2131165383;
        public static final int common_google_signin_btn_text_dark_disabled = 2131165384;
        public static final int common_google_signin_btn_text_dark_focused = 2131165385;
        public static final int common_google_signin_btn_text_dark_normal = 2131165386;
        public static final int common_google_signin_btn_text_dark_pressed = 2131165387;
        public static final int common_google_signin_btn_text_light = 2131165388;
        public static final int common_google_signin_btn_text_light_disabled = 2131165389;
        public static final int common_google_signin_btn_text_light_focused = 2131165390;
        public static final int common_google_signin_btn_text_light_normal = 2131165391;
        public static final int common_google_signin_btn_text_light_pressed = 2131165392;
        public static final int common_ic_googleplayservices = 2131165393;
        public static final int common_plus_signin_btn_icon_dark = 2131165394;
        public static final int common_plus_signin_btn_icon_dark_disabled = 2131165395;
        public static final int common_plus_signin_btn_icon_dark_focused = 2131165396;
        public static final int common_plus_signin_btn_icon_dark_normal = 2131165397;
        public static final int common_plus_signin_btn_icon_dark_pressed = 2131165398;
        public static final int common_plus_signin_btn_icon_light = 2131165399;
        public static final int common_plus_signin_btn_icon_light_disabled = 2131165400;
        public static final int common_plus_signin_btn_icon_light_focused = 2131165401;
        public static final int common_plus_signin_btn_icon_light_normal = 2131165402;
        public static final int common_plus_signin_btn_icon_light_pressed = 2131165403;
        public static final int common_plus_signin_btn_text_dark = 2131165404;
        public static final int common_plus_signin_btn_text_dark_disabled = 2131165405;
        public static final int common_plus_signin_btn_text_dark_focused = 2131165406;
        public static final int common_plus_signin_btn_text_dark_normal = 2131165407;
        public static final int common_plus_signin_btn_text_dark_pressed = 2131165408;
        public static final int common_plus_signin_btn_text_light = 2131165409;
        public static final int common_plus_signin_btn_text_light_disabled = 2131165410;
        public static final int common_plus_signin_btn_text_light_focused = 2131165411;
        public static final int common_plus_signin_btn_text_light_normal = 2131165412;
        public static final int common_plus_signin_btn_text_light_pressed = 2131165413;

        private drawable() {
        }
    }

    public static final class id {
        public static final int adjust_height = 2131230748;
        public static final int adjust_width = 2131230749;
        public static final int auto = 2131230753;
        public static final int dark = 2131230778;
        public static final int icon_only = 2131230852;
        public static final int light = 2131230864;
        public static final int none = 2131230884;
        public static final int normal = 2131230885;
        public static final int standard = 2131230981;
        public static final int wide = 2131231033;
        public static final int wrap_content = 2131231035;

        private id() {
        }
    }

    public static final class integer {
        public static final int google_play_services_version = 2131296262;

        private integer() {
        }
    }

    public static final class string {
        public static final int auth_google_play_services_client_facebook_display_name = 2131492934;
        public static final int auth_google_play_services_client_google_display_name = 2131492935;
        public static final int common_google_play_services_api_unavailable_text = 2131493054;
        public static final int common_google_play_services_enable_button = 2131493055;
        public static final int common_google_play_services_enable_text = 2131493056;
        public static final int common_google_play_services_enable_title = 2131493057;
        public static final int common_google_play_services_install_button = 2131493058;
        public static final int common_google_play_services_install_text_phone = 2131493059;
        public static final int common_google_play_services_install_text_tablet = 2131493060;
        public static final int common_google_play_services_install_title = 2131493061;
        public static final int common_google_play_services_invalid_account_text = 2131493062;
        public static final int common_google_play_services_invalid_account_title = 2131493063;
        public static final int common_google_play_services_network_error_text = 2131493064;
        public static final int common_google_play_services_network_error_title = 2131493065;
        public static final int common_google_play_services_notification_ticker = 2131493066;
        public static final int common_google_play_services_restricted_profile_text = 2131493067;
        public static final int common_google_play_services_restricted_profile_title = 2131493068;
        public static final int common_google_play_services_sign_in_failed_text = 2131493069;
        public static final int common_google_play_services_sign_in_failed_title = 2131493070;
        public static final int common_google_play_services_unknown_issue = 2131493071;
        public static final int common_google_play_services_unsupported_text = 2131493072;
        public static final int common_google_play_services_unsupported_title = 2131493073;
        public static final int common_google_play_services_update_button = 2131493074;
        public static final int common_google_play_services_update_text = 2131493075;
        public static final int common_google_play_services_update_title = 2131493076;
        public static final int common_google_play_services_updating_text = 2131493077;
        public static final int common_google_play_services_updating_title = 2131493078;
        public static final int common_google_play_services_wear_update_text = 2131493079;
        public static final int common_open_on_phone = 2131493080;
        public static final int common_signin_button_text = 2131493081;
        public static final int common_signin_button_text_long = 2131493082;

        private string() {
        }
    }

    public static final class styleable {
        public static final int[] LoadingImageView = new int[]{2130903104, 2130903160, 2130903161};
        public static final int LoadingImageView_circleCrop = 0;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 2;
        public static final int[] SignInButton = new int[]{2130903097, 2130903119, 2130903205};
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;

        private styleable() {
        }
    }


}
