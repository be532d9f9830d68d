package com.evrito.magicsolitairecollection.resources;

public final class R {
    private R() {}

    public static final class string {
        private string() {}
        public static final int app_name = 0x7f0f0041;
        public static final int facebook_app_id = 0x7f0f0078;
        public static final int fb_login_protocol_scheme = 0x7f0f007f;
    }

    public static final class drawable {
        private drawable() {}
        public static final int app_icon = 0x7f080060;
        public static final int ic_background = 0x7f0800ad;
        public static final int ic_foreground = 0x7f0800ae;
    }

    public static final class xml {
        private xml() {}
        public static final int network_security_config = 0x7f120002;
    }
}
