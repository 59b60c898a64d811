/*
 * Configures and starts the AppLog SDK from the caller's flags, then forwards its deferred-link
 * and attribution callbacks to RangersApplogReactnativePluginModule.
 */
package com.brilevio

import android.app.Application
import android.util.Log
import com.bytedance.applog.AppLog
import com.bytedance.applog.InitConfig
import com.bytedance.applog.alink.IALinkListener

object RangerApplog {

  fun initializeRangerApplog(
    application: Application?,
    appId: String?,
    channel: String?,
    isMacEnable: Boolean,
    isAndroidIdEnabled: Boolean,
    isOaidEnabled: Boolean,
    isLogEnable: Boolean,
  ) {

    // The !! assertions make appId and channel mandatory and throw NullPointerException before any
    // setup; application is asserted the same way at init.
    val config = InitConfig(appId!!, channel!!)
    config.uriConfig = 0
    config.isAbEnable = true

    if (isLogEnable) {
      config.isLogEnable = true
      // Each SDK log line goes to Logcat at debug level.
      config.setLogger { logString, _ -> Log.d("AppLog------->: ", "" + logString) }
    }

    AppLog.setEncryptAndCompress(true)
    config.isAutoStart = false
    config.enableDeferredALink()
    config.setMacEnable(isMacEnable)
    config.setAndroidIdEnabled(isAndroidIdEnabled)
    config.setOaidEnabled(isOaidEnabled)
    AppLog.setClipboardEnabled(true)
    // Every config setter above must run before init, which takes the finished config.
    AppLog.init(application!!, config)

    AppLog.setALinkListener(object : IALinkListener {
      // The map and exception pass through unchanged, so null handling rests with the plugin
      // module.
      override fun onALinkData(allRoutingParams: MutableMap<String, String>?, e: Exception?) {
        RangersApplogReactnativePluginModule.onALinkData(allRoutingParams, e)
      }

      override fun onAttributionData(allRoutingParams: MutableMap<String, String>?, e: Exception?) {
        RangersApplogReactnativePluginModule.onAttributionData(allRoutingParams, e)
      }

      override fun onAttributionFailedCallback(e: Exception?) {
      }
    })
  }
}
