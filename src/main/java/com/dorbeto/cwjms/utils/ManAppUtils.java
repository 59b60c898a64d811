/*
 * Exposes native helpers to React Native JavaScript under the module name ManAppUtils, each as a
 * blocking synchronous method so JavaScript gets return values directly. Storage calls forward to
 * HelpUtils with the application context. The others run MainApplication setup, restart the app
 * from StartActivity or its launcher activity, or read install attribution through
 * HuaWeiAscribeUtils.
 */
package com.dorbeto.cwjms.utils;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.dorbeto.cwjms.MainApplication;
import com.dorbeto.cwjms.StartActivity;

public class ManAppUtils extends ReactContextBaseJavaModule {
    /* 相关方法 */
    public ManAppUtils(ReactApplicationContext reactContext) {
        super(reactContext);
    }
    @Override
    public String getName() {
        return "ManAppUtils"; // RN 里面调用模块时使用的那个名字
    }

    /**
     * 存储字符串
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public void saveStoreStr(String key, String text){
        HelpUtils.saveStoreStr(getReactApplicationContext(), key, text);
    }

    /**
     * 获取存储的字符串
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public String getStoreStr(String key){
        return HelpUtils.getStoreStr(getReactApplicationContext(), key);
    }

    /**
     * 清除存储的字符串
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public void clearStoreStr(String key){
        HelpUtils.clearStoreStr(getReactApplicationContext(), key);
    }

    /**
     * 初始化Sdks
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public void initSdks(){
        MainApplication.getApp().m_initSdks();
    }

    /**
     * 关闭当前页，打开启动页
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public void linkStartActivity(){
        // Marks the StartActivity launch with react_agree set to true, then finishes the calling
        // activity so it is not left under the new one.
        Activity currentActivity = getCurrentActivity();
        Intent intent = new Intent(currentActivity, StartActivity.class);
        intent.putExtra("react_agree", "true");
        currentActivity.startActivity(intent);
        currentActivity.finish();
    }

    /**
     * 重新初始化，再启动应用
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public void reload(){
        // Setup runs before the relaunch so the launcher activity starts with it done; CLEAR_TOP
        // removes activities above an existing launcher instance in the task, and the caller is
        // finished afterwards.
        MainApplication application = MainApplication.getApp();

        application.m_initSome();
        application.m_initSdks();

        Activity currentActivity = getCurrentActivity();
        Intent appIntent = currentActivity.getPackageManager().getLaunchIntentForPackage(currentActivity.getPackageName());
        appIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        currentActivity.startActivity(appIntent);
        currentActivity.finish();
    }


    /**
     * 获取华为应用市场相关追踪参数
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public String getHuaWeiAscribe(String packageName){
        Activity currentActivity = getCurrentActivity();
        // Returns null to JavaScript when no activity is in front; a null packageName falls back
        // to this app's own package.
        if(currentActivity==null) return null;
        String currentPackageName = currentActivity.getPackageName();

        return HuaWeiAscribeUtils.getTrackId(currentActivity, packageName==null? currentPackageName:packageName);
    }

    /**
     * 创建日历事件（空实现）
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public void createCalendarEvent(String title, String location){
    }

}
