/*
 * Checks PrivacyPolicyActivity's WebView. It loads the page named by the static URL header with
 * JavaScript enabled, and on destroy it clears its content, detaches the view and destroys it.
 * Back presses go back in the page history only while history exists. A full-screen custom view
 * turns the activity to landscape until it is hidden.
 */
package com.dorbeto.cwjms.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.dorbeto.cwjms.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyActivityTest {

    @Test
    public void loadsThePageAndEmptiesItOnClose() {
        // URL_HEADER is static and must be set before the activity is built; the page loaded is
        // exactly this value.
        PrivacyPolicyActivity.setUrlHeader(PrivacyPolicyActivity.H5LinkUtils.userAgreement);
        ActivityController<PrivacyPolicyActivity> controller =
                Robolectric.buildActivity(PrivacyPolicyActivity.class).setup();
        WebView webView = controller.get().findViewById(R.id.webView);
        ShadowWebView shadow = shadowOf(webView);
        assertEquals(PrivacyPolicyActivity.H5LinkUtils.userAgreement, shadow.getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());

        // Tearing down loads empty data, detaches the WebView from its parent and destroys it.
        controller.pause().stop().destroy();
        assertEquals("", shadow.getLastLoadDataWithBaseURL().data);
        assertNull(webView.getParent());
        assertTrue(shadow.wasDestroyCalled());
    }

    @Test
    public void backKeyGoesBackWhileThePageHasHistory() {
        PrivacyPolicyActivity activity = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
        WebView webView = activity.findViewById(R.id.webView);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // While the page has history, back is consumed and goBack runs once; without history the
        // key is not consumed and goBack is not called again.
        shadowOf(webView).setCanGoBack(true);
        assertTrue(onKey(webView, back));
        assertEquals(1, shadowOf(webView).getGoBackInvocations());

        shadowOf(webView).setCanGoBack(false);
        assertFalse(onKey(webView, back));
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
    }

    @Test
    public void fullScreenVideoTurnsTheScreenAndBack() {
        PrivacyPolicyActivity activity = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
        WebChromeClient client = shadowOf((WebView) activity.findViewById(R.id.webView)).getWebChromeClient();
        boolean[] hidden = {false};
        // The callback passed with the custom view must run when that view is hidden.
        client.onShowCustomView(new View(activity), () -> hidden[0] = true);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());

        // Robolectric's configuration is switched to landscape, matching the rotation requested on
        // show, before the hide is checked.
        RuntimeEnvironment.setQualifiers("+land");
        client.onHideCustomView();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertTrue(hidden[0]);
    }

    /**
     * Calls the WebView's OnKeyListener directly and returns whether it consumed the key; the
     * listener is read from View's private mListenerInfo and mOnKeyListener fields because View
     * offers no getter for it.
     */
    private static boolean onKey(WebView webView, KeyEvent event) {
        View.OnKeyListener listener =
                ReflectionHelpers.getField(ReflectionHelpers.getField(webView, "mListenerInfo"), "mOnKeyListener");
        return listener.onKey(webView, event.getKeyCode(), event);
    }
}
