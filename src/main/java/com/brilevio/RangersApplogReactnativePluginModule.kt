/*
 * Keeps the Application from initializeSDK so that later ALink and attribution callbacks can reach
 * its React Native host. Both callbacks go through emit, which looks up the running React context
 * and sends one device event. Callbacks that come before initializeSDK, or from an Application
 * that is not a ReactApplication, send nothing.
 */
package com.brilevio

import android.app.Application
import com.facebook.react.ReactApplication
import com.facebook.react.bridge.Arguments
import com.facebook.react.modules.core.DeviceEventManagerModule

/**
 * Starts AppLog through [RangerApplog] and hands its ALink and attribution callbacks to JavaScript
 * as device events of the same name.
 */
object RangersApplogReactnativePluginModule {
  private var application: Application? = null

  @JvmStatic
  fun initializeSDK(
    application: Application?,
    appId: String?,
    channel: String?,
    isMacEnable: Boolean,
    isAndroidIdEnabled: Boolean,
    isOaidEnabled: Boolean,
    isLogEnable: Boolean,
  ) {
    // Stored before AppLog is started, so any callback arriving from then on finds it.
    this.application = application
    RangerApplog.initializeRangerApplog(
      application, appId, channel, isMacEnable, isAndroidIdEnabled, isOaidEnabled, isLogEnable
    )
  }

  @JvmStatic
  fun onALinkData(params: Map<String, String>?, e: Exception?) = emit("onALinkData", params, e)

  @JvmStatic
  fun onAttributionData(params: Map<String, String>?, e: Exception?) = emit("onAttributionData", params, e)

  // Nothing is sent while no React context runs.
  private fun emit(event: String, params: Map<String, String>?, e: Exception?) {
    val host = (application as? ReactApplication)?.reactNativeHost ?: return
    // Checked before reactInstanceManager is read, because that getter creates a React instance
    // when none exists.
    if (!host.hasInstance()) return
    val context = host.reactInstanceManager.currentReactContext ?: return
    // An error takes precedence: with an exception only its message is sent, which may be null;
    // with neither an exception nor params, the event carries null.
    val data: Any? = if (e != null) e.message else params?.let { Arguments.makeNativeMap(it) }
    context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java).emit(event, data)
  }
}
