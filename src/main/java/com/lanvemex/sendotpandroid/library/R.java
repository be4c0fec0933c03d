package com.lanvemex.sendotpandroid.library;

public final class R {
    private R() {
    }

    public static final class xml {
        public static final int configuration_http=0x7f130000;

        private  xml() {
        }
    }

    public static final class string {
        public static final int app_name = 0x7f10001c;

        private string() {
        }
    }
}
