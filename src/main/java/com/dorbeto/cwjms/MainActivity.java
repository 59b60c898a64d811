/*
 * Hosts the React Native UI on a screen locked to portrait, with a splash shown before React
 * starts. Its delegate builds a gesture-enabled root view and hands JavaScript a launch bundle.
 * That bundle carries the stored consent answer, the native start and end timestamps and the
 * first-launch flag, which MainApplication and StartActivity set beforehand. Configuration changes
 * are rebroadcast as an intent so other receivers can react to them.
 */
package com.dorbeto.cwjms;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Parcel;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.ReactRootView;
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint;
import com.facebook.react.defaults.DefaultReactActivityDelegate;
import com.dorbeto.cwjms.utils.HelpUtils;
import com.swmansion.gesturehandler.react.RNGestureHandlerEnabledRootView;

import java.util.Date;

import org.devio.rn.splashscreen.SplashScreen;

public class MainActivity extends ReactActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
      // Orientation and splash are requested before super.onCreate so the React view is created
      // already in portrait and behind the splash.
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
      SplashScreen.show(this, true);
      super.onCreate(savedInstanceState);

  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    try{
      super.onSaveInstanceState(outState);
      // The bundle is written into a scratch Parcel only to measure its serialized size. Above
      // 500000 bytes all saved state is dropped, so the activity restores as if fresh.
      Parcel parcel = Parcel.obtain();
      parcel.writeBundle(outState);
      // Drop oversized saved state to avoid TransactionTooLargeException
      if(parcel.dataSize() > 500000){
        outState.clear();
      }
      parcel.recycle();
    }catch (Exception e){}

  }
  /**
   * Returns the name of the main component registered from JavaScript. This is used to schedule
   * rendering of the component.
   */
  @Override
  protected String getMainComponentName() {


    // Also passed into the delegate below, so the JavaScript registration must use this exact name
    // or nothing renders.
    return "RNJMS";
  }

  /**
   * Returns the instance of the {@link ReactActivityDelegate}. Here we use a util class {@link
   * DefaultReactActivityDelegate} which allows you to easily enable Fabric and Concurrent React
   * (aka React 18) with two boolean flags.
   */
  @Override
  protected ReactActivityDelegate createReactActivityDelegate() {
    return new DefaultReactActivityDelegate(
        this,
        getMainComponentName(),
        // If you opted-in for the New Architecture, we enable the Fabric Renderer.
        DefaultNewArchitectureEntryPoint.getFabricEnabled(),
        // If you opted-in for the New Architecture, we enable Concurrent React (i.e. React 18).
        DefaultNewArchitectureEntryPoint.getConcurrentReactEnabled()
        ) {
          @Override
          protected ReactRootView createRootView() {
              // Wrapping the root in the gesture handler view lets that library receive touches
              // for the whole React tree.
              return new RNGestureHandlerEnabledRootView(MainActivity.this);
          }
          @Override

          protected Bundle getLaunchOptions() {
            Bundle bundle = new Bundle();

            String isUserAgree = HelpUtils.getStoreStr(MainActivity.this,"userAgree");
            // A missing consent value is sent as the literal string "null", so JavaScript always
            // gets a string: "true" or "false" once a dialog was answered, "null" before that.
            if (isUserAgree == null){
              isUserAgree = "null";
            }

            // The end time is taken when launch options are built, so end minus start measures
            // native startup from m_initSome to React launch. For example, start 1000 and end 1450
            // gives 450 ms.
            HelpUtils.nativeEndTime = new Date().getTime();
            bundle.putString("userAgree",isUserAgree);
            bundle.putLong("nativeStartTime",HelpUtils.nativeStartTime);
            bundle.putLong("nativeEndTime",HelpUtils.nativeEndTime);
            bundle.putBoolean("isFirstLaunch",HelpUtils.isFirstLaunch);


            return bundle;}
    };
  }
  // 配置改变时发送 onConfigurationChanged 广播
  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // Receivers must register for the action "onConfigurationChanged" and read the Configuration
    // from the "newConfig" extra.
    Intent i=new Intent("onConfigurationChanged");
    i.putExtra("newConfig", newConfig);
    this.sendBroadcast(i);
  }
}
