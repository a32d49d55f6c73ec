package com.prinoren.select.play;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int select_presenter = 2131689667;
        public static final int tips_play_web = 2131689685;

        private string() {
        }
    }
}
