/*
 * Checks what OpenClickActivity does with a message payload. Once the user has agreed, it forwards
 * the payload to the third-party push module, taking the intent's data URI first and the
 * JMessageExtra extra otherwise, then launches StartActivity and finishes. Before agreement it
 * launches without forwarding; with no payload it only finishes.
 */
package com.dorbeto.cwjms.jpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.dorbeto.cwjms.StartActivity;
import com.dorbeto.cwjms.utils.HelpUtils;
import com.maochunjie.mthirdpush.RNReactNativeMthirdpushModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OpenClickActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private OpenClickActivity open(Intent intent) {
        // Only create runs, so forwarding, launching and finishing all happen in onCreate.
        return Robolectric.buildActivity(OpenClickActivity.class, intent).create().get();
    }

    private void assertLaunchedAndFinished(OpenClickActivity activity) {
        Intent launch = shadowOf(activity).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), launch.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void forwardsThePayloadOnceTheUserAgreed() {
        HelpUtils.saveStoreStr(app, "userAgree", "true");
        // When both a data URI and the extra are present, the URI is what gets forwarded.
        OpenClickActivity activity = open(new Intent().setData(Uri.parse("jpush://msg?id=1"))
                .putExtra("JMessageExtra", "{\"from\":\"extra\"}"));
        assertEquals("jpush://msg?id=1", RNReactNativeMthirdpushModule.getLastPayload());
        assertLaunchedAndFinished(activity);

        // Without data, the extra's text is forwarded unchanged.
        activity = open(new Intent().putExtra("JMessageExtra", "{\"from\":\"extra\"}"));
        assertEquals("{\"from\":\"extra\"}", RNReactNativeMthirdpushModule.getLastPayload());
        assertLaunchedAndFinished(activity);
    }

    @Test
    public void launchesWithoutForwardingBeforeAgreement() {
        OpenClickActivity activity = open(new Intent().putExtra("JMessageExtra", "{\"id\":\"unforwarded\"}"));
        // Before agreement the payload must not be forwarded, yet StartActivity is still launched.
        assertFalse("{\"id\":\"unforwarded\"}".equals(RNReactNativeMthirdpushModule.getLastPayload()));
        assertLaunchedAndFinished(activity);
    }

    @Test
    public void finishesWithoutLaunchingWhenThereIsNoPayload() {
        // An empty intent starts nothing, and the activity still finishes.
        OpenClickActivity activity = open(new Intent());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }
}
