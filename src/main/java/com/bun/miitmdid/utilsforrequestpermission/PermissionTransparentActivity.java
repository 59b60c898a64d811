/*
 * An Activity whose setup and permission-result handling are native methods; the Java side holds a
 * request code and permission array, and passes touch events and new intents to analytics helpers
 * alongside the framework's own handling.
 */
package com.bun.miitmdid.utilsforrequestpermission;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

import com.bytedance.applog.tracker.Tracker;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

public class PermissionTransparentActivity extends Activity {

    /**
     * Defaults to 1111 until changed.
     */
    public int requestCode = 1111;

    public String[] permissions;

    @Override
    public native void onCreate(Bundle savedInstanceState);

    @Override
    public native void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    public static int getRequestCode(PermissionTransparentActivity activity){
        return activity.requestCode;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // The tracker sees each touch before the normal dispatch runs, whether or not a view
        // consumes it.
        Tracker.dispatchTouchEvent(motionEvent);
        return super.dispatchTouchEvent(motionEvent);
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The push helper is given the intent only after the framework's own onNewIntent has run.
        PushAutoTrackHelper.onNewIntent(this, intent);
    }
}
