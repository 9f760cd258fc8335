package com.peldavan;

public final class R {
    public static final class color {
        public static final int white = 0x7f0c008b;
        public static final int bg_pregressbar = 0x7f0c0010;
    }

    public static final class drawable {
        public static final int ic_launcher = 0x7f020077;
    }

    public static final class id {
        public static final int textv_dialogLoading = 0x7f0e0103;
        public static final int progressBar1 = 0x7f0e0102;
    }

    public static final class layout {
        public static final int dialog_loading = 0x7f040045;
    }

    public static final class string {
        public static final int app_name = 0x7f070027;
        public static final int toast_weixin_login_fail = 0x7f0700c4;
    }

    public static final class style {
        public static final int CustomDialogTheme = 0x7f0900d6;
    }
}
