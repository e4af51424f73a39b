package com.yy.yylivesdk4cloud;

@SuppressWarnings("unused")
public final class R {
    private R() {}

    public static final class string {
        public static final int app_name = 0x7f110051;

        private string() {}
    }

    public static final class style {
        public static final int AppBaseTheme = 0x7f120029;
        public static final int AppTheme = 0x7f12002a;

        private style() {}
    }

    public static final class drawable {
        public static final int ic_launcher = 0x7f0801fb;

        private drawable() {}
    }
}
