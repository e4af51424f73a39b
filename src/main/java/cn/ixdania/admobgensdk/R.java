package cn.ixdania.admobgensdk;

public final class R {

    private R() {
    }

    public static final class string {
        private string() {
        }

        public static final int app_name = 2131820625;
    }

    public static final class style {
        private style() {
        }

        public static final int Theme_Dialog_TTDownload = 2131886484;
        public static final int admobgen_aggregate_reward_common_dialog = 2131886650;
    }

    public static final class layout {
        private layout() {
        }

        public static final int dialog_admobgensdk_aggregate_reward = 2131492991;
        public static final int dialog_admobgensdk_interstitial = 2131492992;
        public static final int dialog_admobgensdk_interstitial_hor = 2131492993;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int admobgensdk_admob_close = 2131230822;
        public static final int admobgensdk_admob_close2 = 2131230823;
        public static final int admobgensdk_admob_close3 = 2131230824;
        public static final int admobgensdk_admob_close_circle = 2131230825;
        public static final int admobgensdk_admob_icon = 2131230826;
        public static final int admobgensdk_admob_icon_only = 2131230827;
        public static final int admobgensdk_admob_logo = 2131230828;
        public static final int admobgensdk_admobile_icon = 2131230829;
        public static final int admobgensdk_aggregate_reward_mute = 2131230830;
        public static final int admobgensdk_aggregate_reward_voice = 2131230831;
        public static final int admobgensdk_baidu_icon = 2131230832;
        public static final int admobgensdk_baidu_logo = 2131230833;
        public static final int admobgensdk_gdt_icon = 2131230834;
        public static final int admobgensdk_gdt_logo = 2131230835;
        public static final int admobgensdk_inmobi_icon = 2131230836;
        public static final int admobgensdk_inmobi_logo = 2131230837;
        public static final int admobgensdk_kuaishou_icon = 2131230838;
        public static final int admobgensdk_kuaishou_logo = 2131230839;
        public static final int admobgensdk_mgtv_icon = 2131230840;
        public static final int admobgensdk_mgtv_logo = 2131230841;
        public static final int admobgensdk_mobvsita_icon = 2131230842;
        public static final int admobgensdk_mobvsita_logo = 2131230843;
        public static final int admobgensdk_mopub_icon = 2131230844;
        public static final int admobgensdk_mopub_logo = 2131230845;
        public static final int admobgensdk_shape_00000000_50000000 = 2131230846;
        public static final int admobgensdk_shape_2bffffff_stroke = 2131230847;
        public static final int admobgensdk_shape_66666666_circle = 2131230848;
        public static final int admobgensdk_shape_75000000_radius20 = 2131230849;
        public static final int admobgensdk_shape_ff3790ef_radius4 = 2131230850;
        public static final int admobgensdk_shape_ffffff_radius8 = 2131230851;
        public static final int admobgensdk_toutiao_icon = 2131230852;
        public static final int admobgensdk_toutiao_icon_only = 2131230853;
        public static final int admobgensdk_toutiao_logo = 2131230854;

    }

    public static final class id {
        private id() {
        }

        public static final int admobgensdk_info_id = 2131296321;
        public static final int admobgensdk_native_id = 2131296322;
        public static final int admobgensdk_top_click_id = 2131296323;
        public static final int admobgensdk_video_id = 2131296324;
        public static final int admobgensdk_web_id = 2131296325;
        public static final int ivClose = 2131296785;
        public static final int ivMute = 2131296789;
        public static final int llFunction = 2131296884;
        public static final int rlContent = 2131297295;
        public static final int tvCountDown = 2131297653;
        public static final int tvFunction = 2131297655;
        public static final int tvType = 2131297658;
    }
}
