package cm.pass.sdk;

/** 资源文件符号链接类 */
public final class R {

    private R() {
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int umcsdk_check_image = 2131231695;
        public static final int umcsdk_exception_bg = 2131231696;
        public static final int umcsdk_exception_icon = 2131231697;
        public static final int umcsdk_get_smscode_btn_bg = 2131231698;
        public static final int umcsdk_load_complete_w = 2131231700;
        public static final int umcsdk_load_dot_white = 2131231701;
        public static final int umcsdk_login_btn_bg = 2131231702;
        public static final int umcsdk_login_btn_normal = 2131231703;
        public static final int umcsdk_login_btn_press = 2131231704;
        public static final int umcsdk_login_btn_unable = 2131231705;
        public static final int umcsdk_mobile_logo = 2131231709;
        public static final int umcsdk_return_bg = 2131231710;
        public static final int umcsdk_shape_input = 2131231711;
        public static final int umcsdk_sms_normal = 2131231712;
        public static final int umcsdk_sms_press = 2131231713;
        public static final int umcsdk_sms_unable = 2131231714;
        public static final int umcsdk_toast_bg = 2131231715;
        public static final int umcsdk_uncheck_image = 2131231716;
    }

    public static final class anim {
        private anim() {}
        public static final int umcsdk_anim_loading = 2130772021;

    }

    public static final class dimen {
        private dimen() {}
        public static final int umcsdk_btn_height = 2131165641;
        public static final int umcsdk_capaids_margin = 2131165642;
        public static final int umcsdk_dimen_eight = 2131165643;
        public static final int umcsdk_dimen_fifteen = 2131165644;
        public static final int umcsdk_dimen_ten = 2131165645;
        public static final int umcsdk_dimen_twenty = 2131165646;
        public static final int umcsdk_font_eighteen = 2131165647;
        public static final int umcsdk_font_eleven = 2131165648;
        public static final int umcsdk_font_fourteen = 2131165649;
        public static final int umcsdk_font_seventeen = 2131165650;
        public static final int umcsdk_font_sixteen = 2131165651;
        public static final int umcsdk_font_ten = 2131165652;
        public static final int umcsdk_font_thirteen = 2131165653;
        public static final int umcsdk_font_twenteen = 2131165654;
        public static final int umcsdk_loginbtn_left = 2131165655;
        public static final int umcsdk_loginbtn_margin = 2131165656;
        public static final int umcsdk_min_width = 2131165657;
        public static final int umcsdk_mobilelogo_margin = 2131165658;
        public static final int umcsdk_padding_account = 2131165659;
        public static final int umcsdk_padding_container = 2131165660;
        public static final int umcsdk_server_checkbox_size = 2131165661;
        public static final int umcsdk_server_clause_margin = 2131165662;
        public static final int umcsdk_smscode_login_margin = 2131165663;
        public static final int umcsdk_smscode_margin = 2131165664;
        public static final int umcsdk_title_height = 2131165665;
        public static final int umcsdk_version_margin = 2131165666;
    }

    public static final class string {
        private string() {

        }
        public static final int umcsdk_account_login = 2131820954;
        public static final int umcsdk_account_name = 2131820955;
        public static final int umcsdk_auto_login = 2131820956;
        public static final int umcsdk_auto_login_ing = 2131820957;
        public static final int umcsdk_capability = 2131820958;
        public static final int umcsdk_capaids_text = 2131820959;
        public static final int umcsdk_cmcc_wap = 2131820961;
        public static final int umcsdk_cmcc_wifi = 2131820962;
        public static final int umcsdk_get = 2131820963;
        public static final int umcsdk_get_sms_code = 2131820964;
        public static final int umcsdk_getphonenumber_timeout = 2131820965;
        public static final int umcsdk_getsmscode_failure = 2131820966;
        public static final int umcsdk_hint_passwd = 2131820967;
        public static final int umcsdk_hint_username = 2131820968;
        public static final int umcsdk_local_mobile = 2131820969;
        public static final int umcsdk_login = 2131820970;
        public static final int umcsdk_login_account_info_expire = 2131820971;
        public static final int umcsdk_login_failure = 2131820972;
        public static final int umcsdk_login_ing = 2131820973;
        public static final int umcsdk_login_limit = 2131820974;
        public static final int umcsdk_login_other_number = 2131820975;
        public static final int umcsdk_login_owner_number = 2131820976;
        public static final int umcsdk_login_success = 2131820977;
        public static final int umcsdk_network_error = 2131820978;
        public static final int umcsdk_oauth_version_name = 2131820979;
        public static final int umcsdk_openapi_error = 2131820980;
        public static final int umcsdk_other_wap = 2131820981;
        public static final int umcsdk_other_wifi = 2131820982;
        public static final int umcsdk_permission = 2131820983;
        public static final int umcsdk_permission_no = 2131820984;
        public static final int umcsdk_permission_ok = 2131820985;
        public static final int umcsdk_permission_tips = 2131820986;
        public static final int umcsdk_phonenumber_failure = 2131820987;
        public static final int umcsdk_pref_about = 2131820988;
        public static final int umcsdk_pref_item1 = 2131820989;
        public static final int umcsdk_pref_item2 = 2131820990;
        public static final int umcsdk_pref_value1 = 2131820991;
        public static final int umcsdk_pref_value2 = 2131820992;
        public static final int umcsdk_sms_login = 2131820993;
        public static final int umcsdk_smscode_error = 2131820994;
        public static final int umcsdk_smscode_wait_time = 2131820995;
        public static final int umcsdk_smslogin_failure = 2131820996;
        public static final int umcsdk_sure = 2131820997;
        public static final int umcsdk_switch_account = 2131820998;
        public static final int umcsdk_verify_identity = 2131820999;
        public static final int umcsdk_version_name = 2131821000;
    }
}
