/*
 * Holds the app ID, channel and start-up flags as plain fields; setters only store values,
 * autoStart starts true, and the logger and deferred-link flag have no getter.
 */
package com.bytedance.applog;

/**
 * Stand-in for the AppLog SDK's start-up settings: it holds what the app sets.
 */
public class InitConfig {
    private final String aid;
    private final String channel;
    private int uriConfig;
    private boolean abEnable;
    private boolean logEnable;
    private boolean autoStart = true;
    private boolean deferredALinkEnabled;
    private boolean macEnable;
    private boolean androidIdEnabled;
    private boolean oaidEnabled;
    private ILogger logger;

    public InitConfig(String aid, String channel) {
        this.aid = aid;
        this.channel = channel;
    }

    public String getAid() {
        return aid;
    }

    public String getChannel() {
        return channel;
    }

    public int getUriConfig() {
        return uriConfig;
    }

    public void setUriConfig(int uriConfig) {
        this.uriConfig = uriConfig;
    }

    public boolean isAbEnable() {
        return abEnable;
    }

    public void setAbEnable(boolean abEnable) {
        this.abEnable = abEnable;
    }

    public boolean isLogEnable() {
        return logEnable;
    }

    public void setLogEnable(boolean logEnable) {
        this.logEnable = logEnable;
    }

    public boolean isAutoStart() {
        return autoStart;
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    public void setLogger(ILogger logger) {
        this.logger = logger;
    }

    public void enableDeferredALink() {
        deferredALinkEnabled = true;
    }

    public void setMacEnable(boolean macEnable) {
        this.macEnable = macEnable;
    }

    public boolean isMacEnable() {
        return macEnable;
    }

    public void setAndroidIdEnabled(boolean androidIdEnabled) {
        this.androidIdEnabled = androidIdEnabled;
    }

    public boolean isAndroidIdEnabled() {
        return androidIdEnabled;
    }

    public void setOaidEnabled(boolean oaidEnabled) {
        this.oaidEnabled = oaidEnabled;
    }

    public boolean isOaidEnabled() {
        return oaidEnabled;
    }
}
