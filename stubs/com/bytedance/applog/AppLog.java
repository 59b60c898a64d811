package com.bytedance.applog;

import android.app.Application;

import com.bytedance.applog.alink.IALinkListener;

/**
 * Stand-in for the AppLog analytics and attribution SDK, which no registry serves: it keeps the
 * config and the listener it is given and sends nothing.
 */
public final class AppLog {
    private static InitConfig initConfig;
    private static IALinkListener aLinkListener;

    private AppLog() {
    }

    /**
     * Both switches are ignored in this stub, while the real SDK applies them.
     */
    public static void setEncryptAndCompress(boolean enable) {
    }

    public static void setClipboardEnabled(boolean enable) {
    }

    public static void init(Application application, InitConfig config) {
        initConfig = config;
    }

    public static void setALinkListener(IALinkListener listener) {
        aLinkListener = listener;
    }

    public static InitConfig getInitConfig() {
        return initConfig;
    }

    public static IALinkListener getALinkListener() {
        return aLinkListener;
    }
}
