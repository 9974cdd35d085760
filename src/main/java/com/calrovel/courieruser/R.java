package com.calrovel.courieruser;

public final class R {
    private R() {
    }

    public static final class drawable {
        private drawable() {
        }

        public static int ic_launcher = 2131230840;
        public static int ic_launcher_background = 2131230841;
        public static int ic_launcher_foreground = 2131230842;
        public static int kpay_qr_code = 2131230843;
    }

    public static final class mipmap {
        private mipmap() {
        }

        public static int blink_user_icon = 2131558400;
        public static int ic_launcher = 2131558401;
        public static int ic_launcher_round = 2131558402;
    }

    public static final class color {
        private color() {
        }

        public static int blink_blue = 2131099682;
    }

    public static final class string {
        private string() {
        }

        public static int google_maps_api_key = 2131624008;
    }

    public static final class style {
        private style() {
        }

        public static int AppTheme = 2131689477;
    }
}
