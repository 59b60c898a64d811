package com.dorbeto.cwjms.jpush;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.dorbeto.cwjms.utils.HelpUtils;
import com.maochunjie.mthirdpush.RNReactNativeMthirdpushModule;

/**
 * 用户点击通知后打开应用的跳转处理类
 * */
public class OpenClickActivity extends AppCompatActivity {
  private static final String TAG = "OpenClickActivity";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    handleOpenClick();
  }

  /**
   * 处理点击
   */
  private void handleOpenClick() {
    Log.d(TAG, "用户点击打开了通知");
    String msgContent = null;

    // The intent's data URI is tried first; the "JMessageExtra" extra is read only when there is
    // no URI or it is empty.
    if (getIntent().getData() != null) {
      msgContent = getIntent().getData().toString();
    }
    if (TextUtils.isEmpty(msgContent) && getIntent().getExtras() != null) {
      msgContent = getIntent().getExtras().getString("JMessageExtra");
    }
    Log.w(TAG, "msg content is " + msgContent);
    // With no payload, nothing is forwarded and the app is not launched from here; the activity
    // still finishes so that no blank screen stays on top.
    if (TextUtils.isEmpty(msgContent)) {
      finish();
      return;
    }

    String userAgree = HelpUtils.getStoreStr(this, "userAgree");
    // The payload reaches React Native only when the stored "userAgree" flag is exactly "true";
    // the app launches either way.
    if("true".equals(userAgree)){
      //RN跳转处理
      RNReactNativeMthirdpushModule.handleIntent(this, msgContent);
    }

    //启动应用
    Intent appIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
    startActivity(appIntent);
    // Finishing keeps this activity out of the back stack once the app is up.
    finish();
  }

}
