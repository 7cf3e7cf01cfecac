package com.belnorio.resthandler;

public final class R {
    public static final class drawable {
        public static final int ic_launcher=0x7f020092;
    }
    public static final class layout {
        public static final int main=0x7f03002a;
    }
    public static final class string {
        public static final int connection_error_=0x7f080019;
        public static final int app_name=0x7f080000;
        public static final int hello=0x7f080013;
        public static final int internal_error_=0x7f08001a;
        public static final int network_not_available=0x7f080018;
        public static final int ok=0x7f080017;
    }
}
