/*
 * Runs the ManAppUtils React Native module inside a Robolectric app and checks what it leaves
 * behind: strings in the "text" preferences, the AppLog and JPush start-up, and the activities
 * launched by linkStartActivity and reload. setUp builds a ReactApplicationContext over the app
 * and takes the module from ManAppPackage. resumeActivity must run before any call that needs a
 * current activity.
 */
package com.dorbeto.cwjms.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import cn.jiguang.plugins.push.JPushModule;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;
import com.dorbeto.cwjms.MainApplication;
import com.dorbeto.cwjms.StartActivity;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.soloader.SoLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ManAppUtilsTest {
    private MainApplication app;
    private ReactApplicationContext reactContext;
    private ManAppUtils module;

    @Before
    public void setUp() {
        // Lets the ReactApplicationContext below be built under the JVM without loading native
        // libraries.
        SoLoader.setInTestMode();
        // The cast holds only while the manifest names MainApplication as the application class.
        app = (MainApplication) RuntimeEnvironment.getApplication();
        reactContext = new ReactApplicationContext(app);
        // Takes the first module, so ManAppUtils must stay first in the package's list.
        module = (ManAppUtils) new ManAppPackage().createNativeModules(reactContext).get(0);
    }

    private Activity resumeActivity() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // This makes the activity the context's current activity, which the launching calls start
        // from.
        reactContext.onHostResume(activity);
        return activity;
    }

    @Test
    public void storesStringsInTheTextPreferences() {
        module.saveStoreStr("token", "abc");
        module.saveStoreStr("name", "x");
        assertEquals("abc", module.getStoreStr("token"));
        assertEquals("abc", app.getSharedPreferences("text", 0).getString("token", null));
        // The test expects clearing "token" to drop "name" too, so the whole "text" file is
        // emptied.
        module.clearStoreStr("token");
        assertNull(module.getStoreStr("token"));
        assertNull(module.getStoreStr("name"));
    }

    @Test
    public void initSdksStartsAnalyticsOnce() {
        module.initSdks();
        InitConfig config = AppLog.getInitConfig();
        assertEquals("APP_ID_PLACEHOLDER", config.getAid());
        assertEquals("普通", config.getChannel());
        assertFalse(config.isMacEnable());
        assertTrue(config.isAndroidIdEnabled());
        assertTrue(config.isOaidEnabled());
        assertFalse(config.isLogEnable());
        assertFalse(config.isAutoStart());
        assertSame(app, JPushModule.getApplication());
        assertNotNull(AppLog.getALinkListener());
        // No React context runs: the callbacks are dropped.
        AppLog.getALinkListener().onALinkData(Collections.singletonMap("a", "b"), null);
        AppLog.getALinkListener().onAttributionData(null, new Exception("none"));

        // The second call must not pass a new InitConfig: AppLog keeps whatever init receives, so
        // a new instance would fail assertSame.
        module.initSdks();
        assertSame(config, AppLog.getInitConfig());
    }

    @Test
    public void linkStartActivityReopensTheStartActivity() {
        Activity activity = resumeActivity();
        module.linkStartActivity();
        Intent start = shadowOf(activity).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), start.getComponent().getClassName());
        assertEquals("true", start.getStringExtra("react_agree"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void reloadInitialisesAndRelaunchesTheApp() {
        Activity activity = resumeActivity();
        module.reload();
        assertNotNull(app.getReactNativeHost());
        assertSame(app, JPushModule.getApplication());
        Intent launch = shadowOf(activity).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), launch.getComponent().getClassName());
        // Other flags may be set, so only the FLAG_ACTIVITY_CLEAR_TOP bit is tested.
        assertTrue((launch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void huaWeiAscribeNeedsAnActivity() {
        // This gives null without a resumed activity and a value once one is resumed, even for a
        // null argument.
        assertNull(module.getHuaWeiAscribe(null));
        resumeActivity();
        assertNotNull(module.getHuaWeiAscribe(null));
    }
}
