package com.bytedance.metasec;

public final class R {
    private R() {
//        构造器
    }

    public static final class string {
        private string() {
        }

        public static final int app_name = 0x7f1000cf;
    }

}
