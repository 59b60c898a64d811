/*
 * Lists the React packages the host loads: the core package, splash screen, gesture handler and
 * CodePush. CodePush reads its deployment key from a string resource, so the host's Application
 * must be available when getPackages runs.
 */
package com.facebook.react;

import android.app.Application;

import com.dorbeto.cwjms.R;
import com.facebook.react.shell.MainReactPackage;
import com.microsoft.codepush.react.CodePush;
import com.swmansion.gesturehandler.react.RNGestureHandlerPackage;

import org.devio.rn.splashscreen.SplashScreenReactPackage;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The packages of the npm libraries in the build, as React Native's autolinking lists them.
 */
public class PackageList {
  private final ReactNativeHost reactNativeHost;

  public PackageList(ReactNativeHost reactNativeHost) {
    this.reactNativeHost = reactNativeHost;
  }

  public ArrayList<ReactPackage> getPackages() {
    Application application = reactNativeHost.getApplication();
    // Arrays.asList is fixed-size; copying it into an ArrayList gives the caller a list it can add
    // packages to.
    return new ArrayList<>(Arrays.<ReactPackage>asList(
      new MainReactPackage(),
      new SplashScreenReactPackage(),
      new RNGestureHandlerPackage(),
      new CodePush(application.getResources().getString(R.string.CodePushDeploymentKey),
        application.getApplicationContext(), false)
    ));
  }
}
