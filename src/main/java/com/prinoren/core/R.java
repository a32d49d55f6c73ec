package com.prinoren.core;

public final class R {
    private R() {
    }

    public static final class anim {
        public static final int view_beat = 2130772000;

        private anim() {
        }
    }

    public static final class color {
        public static final int bg_activity = 2131099681;
        public static final int textcolor_activity = 2131099795;

        private color() {
        }
    }

    public static final class drawable {
        public static final int launch_screen = 2131230928;
        public static final int progress_bg_solid = 2131230952;
        public static final int progress_bg_stroke = 2131230953;
        public static final int progress_loading_center = 2131230954;
        public static final int progress_loading_img = 2131230955;
        public static final int progress_loading_rotate = 2131230956;
        public static final int progressbar_custome = 2131230957;
        public static final int widget_bg_circular = 2131230991;
        public static final int widget_bg_rectangle = 2131230992;

        private drawable() {
        }
    }

    public static final class id {
        public static final int message = 2131296538;
        public static final int progress = 2131296578;

        private id() {
        }
    }

    public static final class integer {
        public static final int screen_orientation_main = 2131361801;

        private integer() {
        }
    }

    public static final class layout {
        public static final int loading = 2131492920;
        public static final int toast_style = 2131492950;

        private layout() {
        }
    }

    public static final class string {
        public static final int play_services_missing = 2131689642;
        public static final int tips_request_failed = 2131689691;

        private string() {
        }
    }

    public static final class style {
        public static final int mgFullScreenDialogStyle = 2131755394;
        public static final int mgFullScreenStyle = 2131755395;
        public static final int mgTranslucentDialogStyle = 2131755396;
        public static final int mgTranslucentStyle = 2131755397;

        private style() {
        }
    }

    public static final class xml {
        public static final int network_security_config = 2131886082;

        private xml() {
        }
    }
}
