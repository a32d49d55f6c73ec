package com.prinoren.firebase;

public final class R {
    private R() {
    }

    public static final class bool {
        public static final int firebase_performance_logcat_enabled = 2131034115;

        private bool() {
        }
    }

    public static final class color {
        public static final int color_notification = 2131099715;

        private color() {
        }
    }

    public static final class string {
        public static final int default_notification_channel_id = 2131689588;
        public static final int default_web_client_id = 2131689589;
        public static final int fcm_fallback_notification_channel_label = 2131689597;
        public static final int firebase_database_url = 2131689601;
        public static final int gcm_defaultSenderId = 2131689604;
        public static final int google_api_key = 2131689605;
        public static final int google_app_id = 2131689606;
        public static final int google_crash_reporting_api_key = 2131689607;
        public static final int google_storage_bucket = 2131689608;
        public static final int project_id = 2131689644;

        private string() {
        }
    }

    public static final class xml {
        public static final int remote_config_defaults = 2131886083;

        private xml() {
        }
    }
}
