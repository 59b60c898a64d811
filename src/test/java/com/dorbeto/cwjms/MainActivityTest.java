/*
 * Checks MainActivity under Robolectric after storing the user's agreement and running m_initSome.
 * The activity locks portrait, shows a dialog, and hosts a gesture-handler root view running the
 * RNJMS module with launch properties; the host loads the bundle from assets. A second test checks
 * that an oversized saved-state Bundle is cleared while a small one is kept, and that a
 * configuration change is rebroadcast.
 */
package com.dorbeto.cwjms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.ViewGroup;

import com.dorbeto.cwjms.utils.HelpUtils;
import com.facebook.react.ReactNativeHost;
import com.facebook.soloader.SoLoader;
import com.swmansion.gesturehandler.react.RNGestureHandlerEnabledRootView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainApplication app;

    @Before
    public void setUp() {
        // In test mode SoLoader does not load native libraries, which this JVM cannot run.
        SoLoader.setInTestMode();
        app = (MainApplication) RuntimeEnvironment.getApplication();
        // The agreement is stored before m_initSome and the activity start, and it comes back as
        // the userAgree launch property.
        HelpUtils.saveStoreStr(app, "userAgree", "true");
        app.m_initSome();
    }

    @Test
    public void hostsTheReactRootView() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        RNGestureHandlerEnabledRootView root = (RNGestureHandlerEnabledRootView)
                ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("RNJMS", root.getJSModuleName());
        Bundle options = root.getAppProperties();
        assertEquals("true", options.getString("userAgree"));
        // The start time must equal the HelpUtils static, and the end time must not precede it.
        assertEquals(HelpUtils.nativeStartTime, options.getLong("nativeStartTime"));
        assertTrue(options.getLong("nativeEndTime") >= options.getLong("nativeStartTime"));
        assertFalse(options.getBoolean("isFirstLaunch"));
        // getJSBundleFile is protected, so it is reached by reflection; the expected value names
        // the bundle packed in the APK's assets.
        String bundle = ReflectionHelpers.callInstanceMethod(ReactNativeHost.class, app.getReactNativeHost(), "getJSBundleFile");
        assertEquals("assets://index.android.bundle", bundle);
    }

    @Test
    public void dropsOversizedSavedStateAndBroadcastsConfigurationChanges() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Bundle small = new Bundle();
        small.putString("key", "value");
        activity.onSaveInstanceState(small);
        assertEquals("value", small.getString("key"));
        Bundle large = new Bundle();
        // 600000 bytes put this Bundle over MainActivity's size limit, so all of it must be
        // dropped, while the small Bundle above kept its key.
        large.putByteArray("key", new byte[600000]);
        activity.onSaveInstanceState(large);
        assertTrue(large.isEmpty());

        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        activity.onConfigurationChanged(landscape);
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        // The newest broadcast must be the configuration change, carrying the exact Configuration
        // that was passed in.
        Intent last = broadcasts.get(broadcasts.size() - 1);
        assertEquals("onConfigurationChanged", last.getAction());
        assertEquals(landscape, last.getParcelableExtra("newConfig"));
    }
}
