/*
 * Application that owns the React Native host and gates startup on the stored consent answer.
 * "true" runs the full setup, React host plus third-party SDKs. "false" runs only the React host,
 * and no stored value leaves both for StartActivity to trigger after the dialog. m_initSome and
 * m_initSdks are each guarded, so repeated calls from here and from StartActivity do their work at
 * most once per process. getReactNativeHost returns null until m_initSome has run.
 */
package com.dorbeto.cwjms;

import android.os.Build;
import android.util.Log;
import android.webkit.WebView;

import androidx.multidex.MultiDexApplication;

import cn.jiguang.plugins.push.JPushModule;

import com.facebook.react.PackageList;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JSIModulePackage;
import com.facebook.react.bridge.JavaScriptExecutorFactory;
import com.facebook.react.defaults.DefaultReactNativeHost;
import com.facebook.soloader.SoLoader;
import com.dorbeto.cwjms.utils.HelpUtils;
import com.dorbeto.cwjms.utils.ManAppPackage;
import com.maochunjie.walle.RNReactNativeWalleModule;
import com.microsoft.codepush.react.CodePush;
import com.brilevio.RangersApplogReactnativePluginModule;

import java.util.Date;
import java.util.List;

public class MainApplication extends MultiDexApplication implements ReactApplication {

  String TAG = "集美社-MainApplication:";
  private static MainApplication app;
  private Boolean isInitSdk = false;
  public static MainApplication getApp(){
    //返回应用级别上下文
    return app;
  }



  private  ReactNativeHost mReactNativeHost;

  @Override
  public ReactNativeHost getReactNativeHost() {
    return mReactNativeHost;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // The static instance is set before the init calls below, so getApp already works inside them.
    app = this;
      Log.e(TAG,"onCreate: ");
    String agree = HelpUtils.getStoreStr(this,"userAgree");
    if("true".equals(agree)){
        m_initAll();
    }
    if("false".equals(agree)){
        m_initSome();
    }
  }
  public void m_initAll(){
    // The React host is set up before the SDKs, and both steps are idempotent, so calling this
    // after m_initSome is harmless.
    m_initSome();
    m_initSdks();
  }

  public void m_initSome(){

      // The timestamp and flag sit before the null guard, so every call resets them, repeat calls
      // included. StartActivity sets isFirstLaunch back to true only after calling this.
      HelpUtils.nativeStartTime = new Date().getTime();//计算js加载时间
      HelpUtils.isFirstLaunch = false;//是否第一次安装，让js执行操作
      if (mReactNativeHost != null)   // 防止重复调用m_initSome发生错误。
              return;

      // Host creation and SoLoader.init run only on the first call; later calls return at the
      // guard above.
      m_setReactNativeHost();
      SoLoader.init(this, /* native exopackage */ false);

  }
  public void m_setReactNativeHost(){
    mReactNativeHost = new DefaultReactNativeHost(this) {
        @Override
        public boolean getUseDeveloperSupport() {
            // With developer support off, the bundle comes from getJSBundleFile rather than a
            // development server.
            return false;
        }

        @Override
        protected List<ReactPackage> getPackages() {
            @SuppressWarnings("UnnecessaryLocalVariable")
            List<ReactPackage> packages = new PackageList(this).getPackages();
            // Packages that cannot be autolinked yet can be added manually here, for example:
            packages.add(new ManAppPackage());
            return packages;
        }

        @Override
        protected String getJSMainModuleName() {
            return "index";
        }
        @Override
        protected boolean isNewArchEnabled() {
            return false;
        }

        @Override
        protected JSIModulePackage getJSIModulePackage() {
        return super.getJSIModulePackage();
        }

        @Override
        protected Boolean isHermesEnabled() {
            return true;
        }
        @Override
        protected JavaScriptExecutorFactory getJavaScriptExecutorFactory() {
            return super.getJavaScriptExecutorFactory();
        }
          @Override
          protected String getJSBundleFile() {
              // CodePush chooses the bundle path, either the latest installed update or the bundle
              // shipped with the app.
              return CodePush.getJSBundleFile();
          }
    };
  }
  public void m_initSdks(){
    if(isInitSdk){
      return;
    }
    // The flag is set before any SDK call, so if a later step throws, the remaining steps are not
    // retried on the next call.
    isInitSdk = true;


    System.loadLibrary("msaoaidsec");
    JPushModule.registerActivityLifecycle(this);


    String channel =  RNReactNativeWalleModule.getWalleChannel(getApplicationContext());
    // A missing channel falls back to a fixed label, so the tracking SDK always receives a
    // non-null channel.
    if (channel == null){channel = "普通";}

    //初始化跟踪sdk
    RangersApplogReactnativePluginModule.initializeSDK(
            this,
            "APP_ID_PLACEHOLDER",
            channel,
            false,
            true,
            true,
            false

    );


    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      // Turns off remote debugging of WebView content for the whole process; the API exists only
      // from KitKat on.
      WebView.setWebContentsDebuggingEnabled(false);
    }
  }
}
