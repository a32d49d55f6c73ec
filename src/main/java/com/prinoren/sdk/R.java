package com.prinoren.sdk;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int rateus_cancel = 2131689654;
        public static final int rateus_ok = 2131689655;
        public static final int tips_exit = 2131689677;
        public static final int tips_exit_cancel = 2131689678;
        public static final int tips_exit_ok = 2131689679;
        public static final int tips_init_failed = 2131689681;
        public static final int tips_init_try = 2131689682;
        public static final int tips_init_wifi_setting = 2131689683;
        public static final int tips_rateus = 2131689690;

        private string() {
        }
    }
}
