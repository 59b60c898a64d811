/*
 * Shows one agreement page in a full-screen WebView with the action bar hidden. The address comes
 * from the static URL_HEADER, which starts as the privacy agreement link built from the device
 * brand and agreement version, and setUrlHeader can replace it before the activity opens. onCreate
 * configures the WebView and installs three handlers: a client that cancels loads on certificate
 * errors, a back-key handler that walks page history, and a chrome client that flips orientation
 * for full-screen video. It then loads the page, and onDestroy blanks, detaches and destroys the
 * view.
 */
package com.dorbeto.cwjms.page;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.bytedance.applog.tracker.Tracker;
import com.dorbeto.cwjms.MainApplication;
import com.dorbeto.cwjms.R;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

public class PrivacyPolicyActivity extends AppCompatActivity {
  private WebView webView;
  /**
   * Each link's query carries the outer class's brand and agreementVer, and these strings are
   * built once, when this nested class is first initialized, so later changes to brand or
   * agreementVer do not reach them.
   */
  public static class H5LinkUtils {
    public static String privacyAgreement  = "https://h5-config.example/rn_jms/privacy/privacy_agreement_v2.html?brand="+ brand +"&ver="+ agreementVer;
    public static String userAgreement = "https://h5-config.example/rn_jms/privacy/user_agreement.html?brand="+ brand +"&ver="+ agreementVer;
    public static String copyrightAgreement = "https://h5-config.example/rn_jms/privacy/copyright.html?ver="+ agreementVer;
    public static String disclaimerAgreement = "https://h5-config.example/rn_jms/privacy/disclaimer.html?ver="+ agreementVer;
    public static String logoffAgreement = "https://h5-config.example/rn_jms/privacy/logoff.html?ver="+ agreementVer;
  }

  /* 隐私协议版本、设备品牌 */
  public static String agreementVer = "v2";
  public static String brand = Build.BRAND;
  /**
   * Reading H5LinkUtils here triggers its initialization, which in turn reads brand and
   * agreementVer; those two fields sit above this line so they are already set, giving a privacy
   * link with ver=v2 and the device brand.
   */
  public static String URL_HEADER = H5LinkUtils.privacyAgreement;

  public static String ROUTE = "null";
  /**
   * Only affects activities created afterwards, because onCreate reads URL_HEADER once when it
   * loads the page.
   */
  public static void setUrlHeader(String urlHeader){
    URL_HEADER = urlHeader;
  }

  //Android5.0以上版本
  public ValueCallback<Uri[]> mUploadMessageForAndroid5;
  //Android5.0以下版本
  public ValueCallback<Uri> mUploadMessage;
  public static final int FILECHOOSER_RESULTCODE = 1; //android 5.0以下的标示
  public static final int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 2; //android 5.0以上的标示
  public static final int FILE_CAMERA_RESULT_CODE = 3; //拍照
  private String cameraFilePath;
  private MainApplication app;

  @Override
  protected void onDestroy() {
    // Loads an empty page, clears history and removes the WebView from its parent before destroy,
    // so the destroyed view is no longer attached; the null check and the reset to null keep a
    // second call from touching it.
    if (webView != null) {
      JSHookAop.loadDataWithBaseURL(webView, null, "", "text/html", "utf-8", null);
      Tracker.loadDataWithBaseURL(webView, null, "", "text/html", "utf-8", null);
      webView.clearHistory();
      ((ViewGroup) webView.getParent()).removeView(webView);
      webView.destroy();
      webView = null;
    }
    super.onDestroy();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_privacy_policy);
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.hide();
    }
    app = (MainApplication) getApplication();
    //获取控件
    webView = findViewById(R.id.webView);
    // WebView 配置
    WebSettings webSettings = webView.getSettings();
    webSettings.setJavaScriptEnabled(true);
    webSettings.setBlockNetworkImage(false);
    // setMixedContentMode exists only from API 21, so older versions keep the WebView default.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
    }
    webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
    // Pages are fetched from the network on every open rather than from cache.
    webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
    webSettings.setDomStorageEnabled(true);
    webSettings.setDatabaseEnabled(true);
    webSettings.setAllowFileAccess(true);
    webSettings.setSavePassword(true);
    webSettings.setSupportZoom(true);
    webSettings.setBuiltInZoomControls(true);
    webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
    webSettings.setUseWideViewPort(true);

    // Web database storage goes to an app-private directory named database.
    String databasePath = getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
    webSettings.setDatabasePath(databasePath);
    webSettings.setGeolocationEnabled(true);

    webView.canGoBack();

    // 证书校验失败时取消加载
    webView.setWebViewClient(new WebViewClient() {
      @Override
      public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        handler.cancel();
      }
    });

    // 返回键回退
    webView.setOnKeyListener(
      new View.OnKeyListener() {
        @Override
        public boolean onKey(View view, int keyCode, KeyEvent event) {
          // Back goes one page back on key-down only while the page has history. Otherwise false
          // lets the activity handle back and close.
          if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
              && webView.canGoBack()) {
            webView.goBack();
            return true;
          }
          return false;
        }
      });


    // mCallBack holds the callback from the latest full-screen request so onHideCustomView can
    // report that the custom view was hidden.
    webView.setWebChromeClient(new WebChromeClient() {
      CustomViewCallback mCallBack;
      @Override
      public void onProgressChanged(WebView view, int newProgress) {
        Tracker.onProgressChanged(this, view, newProgress);

        super.onProgressChanged(view, newProgress);
      }

      @Override
      public void onShowCustomView(View view, CustomViewCallback callback) {
        fullScreen();
        mCallBack = callback;
        super.onShowCustomView(view, callback);
      }

      @Override
      public void onHideCustomView() {
        fullScreen();
        if (mCallBack != null) {
          mCallBack.onCustomViewHidden();
        }
        super.onHideCustomView();
      }

      // Toggles orientation from the current configuration: portrait becomes landscape and
      // anything else becomes portrait, so entering full-screen from portrait turns landscape and
      // leaving it turns back.
      private void fullScreen() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
          setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
          setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

      }

    });

    // 加载页面
    //加载需要显示的网页
    JSHookAop.loadUrl(webView, URL_HEADER);
    Tracker.loadUrl(webView, URL_HEADER);
  }

  private void clearWebDb() {
    // 清空数据库
    this.deleteDatabase("webviewCache.db");
    this.deleteDatabase("webview.db");

    webView.clearCache(true);
    webView.clearFormData();
  }
}
