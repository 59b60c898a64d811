/*
 * Drives PermissionTransparentActivity through Robolectric's lifecycle. When a permission list is
 * set before onCreate, the activity must request it with code 1111 and stay open through a touch
 * and a new intent until the matching result arrives. With no list, it finishes during creation.
 */
package com.bun.miitmdid.utilsforrequestpermission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.dorbeto.cwjms.MainApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PermissionTransparentActivityTest {
    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE};

    /**
     * Runs before each test, so every activity here starts after MainApplication.m_initSdks.
     */
    @Before
    public void loadTheSdkLibrary() {
        ((MainApplication) RuntimeEnvironment.getApplication()).m_initSdks();
    }

    @Test
    public void requestsThePermissionsAndFinishesOnTheResult() {
        ActivityController<PermissionTransparentActivity> controller =
                Robolectric.buildActivity(PermissionTransparentActivity.class);
        PermissionTransparentActivity activity = controller.get();
        // Set after the activity object is built but before create, because with nothing to
        // request the activity finishes while being created.
        activity.permissions = PERMISSIONS;
        controller.create().start().resume();

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1111, request.requestCode);
        assertArrayEquals(PERMISSIONS, request.requestedPermissions);
        long now = SystemClock.uptimeMillis();
        // A touch and a new intent arrive before the result, and neither may finish the activity.
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        controller.newIntent(new Intent("next"));
        assertFalse(activity.isFinishing());

        // 0 is PackageManager.PERMISSION_GRANTED; a result for the same code 1111 is what finishes
        // the activity.
        activity.onRequestPermissionsResult(1111, PERMISSIONS, new int[] {0});
        assertTrue(activity.isFinishing());
    }

    @Test
    public void finishesWhenThereIsNothingToRequest() {
        PermissionTransparentActivity activity =
                Robolectric.buildActivity(PermissionTransparentActivity.class).create().get();
        assertTrue(activity.isFinishing());
    }
}
