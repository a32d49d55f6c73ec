package com.prinoren.core.ui;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int icon_disableNightMode = 2130968843;
        public static final int icon_height = 2130968844;
        public static final int icon_width = 2130968845;

        private attr() {
        }
    }

    public static final class drawable {
        public static final int icon_back_web = 2131230883;
        public static final int icon_close_web = 2131230890;

        private drawable() {
        }
    }

    public static final class id {
        public static final int back = 2131296349;
        public static final int close = 2131296405;
        public static final int sdk_progressBar = 2131296610;
        public static final int sdk_webView = 2131296612;
        public static final int sdk_webView_container = 2131296613;

        private id() {
        }
    }

    public static final class layout {
        public static final int customize_web_view_layout = 2131492900;

        private layout() {
        }
    }

    public static final class styleable {
        public static final int[] IconView = new int[]{2130968843, 2130968844, 2130968845};
        public static final int IconView_icon_disableNightMode = 0;
        public static final int IconView_icon_height = 1;
        public static final int IconView_icon_width = 2;

        private styleable() {
        }
    }
}
