package com.bytedance.applog.alink;

import java.util.Map;

/** Stand-in for the AppLog SDK's deep-link and attribution callbacks. */
public interface IALinkListener {
    void onALinkData(Map<String, String> routingParams, Exception e);

    void onAttributionData(Map<String, String> routingParams, Exception e);

    void onAttributionFailedCallback(Exception e);
}
