package com.example.yyabtestsdk;

public final class R {

    public static final class string {

        public static final int EXP_DATA_URL = 2131820544;

        public static final int EXP_DATA_URL_TEST = 2131820545;

        public static final int EXP_LAYER_DATA_URL = 2131820546;

        public static final int EXP_LAYER_DATA_URL_TEST = 2131820547;

        public static final int International_Layer_Url = 2131820548;

        public static final int International_Layer_Url_Test = 2131820549;

        public static final int International_Url = 2131820550;

        public static final int International_Url_Test = 2131820551;

        private string() {
        }
    }

    private R() {
    }
}
