/*
 * Covers StartActivity's first-launch agreement screen and each way out of it. A first launch
 * shows a declaration with two ClickSpan links and agree and disagree buttons. Agreeing stores
 * "true", starts the SDKs and forwards the launch intent's action, category and data to
 * MainActivity. Disagreeing once shows a second text, and disagreeing again stores "false" and
 * opens MainActivity without handing the application to the push module. A stored answer skips the
 * screen.
 */
package com.dorbeto.cwjms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.widget.Button;
import android.widget.TextView;

import cn.jiguang.plugins.push.JPushModule;

import com.dorbeto.cwjms.page.PrivacyPolicyActivity;
import com.dorbeto.cwjms.utils.HelpUtils;
import com.dorbeto.cwjms.views.ClickSpan;
import com.facebook.soloader.SoLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    private MainApplication app;

    @Before
    public void setUp() {
        SoLoader.setInTestMode();
        app = (MainApplication) RuntimeEnvironment.getApplication();
    }

    /**
     * setup runs create, start, post-create, resume and visible, so the screen is fully built
     * before a test reads it.
     */
    private StartActivity launch(Intent intent) {
        return Robolectric.buildActivity(StartActivity.class, intent).setup().get();
    }

    /**
     * Finds the ClickSpan links in a TextView; the tests rely on getSpans listing the user
     * agreement link before the privacy one.
     */
    private static ClickSpan[] links(TextView text) {
        Spanned spanned = (Spanned) text.getText();
        return spanned.getSpans(0, spanned.length(), ClickSpan.class);
    }

    /**
     * Returns the text a span covers, so a test can check which words are linked.
     */
    private static String linked(TextView text, ClickSpan span) {
        Spanned spanned = (Spanned) text.getText();
        return spanned.subSequence(spanned.getSpanStart(span), spanned.getSpanEnd(span)).toString();
    }

    @Test
    public void firstLaunchShowsTheAgreementDialog() {
        StartActivity activity = launch(new Intent(Intent.ACTION_MAIN));
        TextView declare = activity.findViewById(R.id.declare);
        ClickSpan[] links = links(declare);
        assertEquals(2, links.length);
        // The first link covers the user agreement title and the second the privacy policy title;
        // the buttons read agree and disagree.
        assertEquals("《集美社-用户协议》", linked(declare, links[0]));
        assertEquals("《集美社-隐私政策》", linked(declare, links[1]));
        assertEquals("同意", ((Button) activity.findViewById(R.id.agree)).getText().toString());
        assertEquals("不同意", ((Button) activity.findViewById(R.id.disagree)).getText().toString());
        // The second-step text is not in the view tree before the first disagree, and nothing
        // starts while the user has not answered.
        assertNull(activity.findViewById(R.id.notarize));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void agreeStartsTheSdksAndMainActivity() {
        // A browsable VIEW intent with data, so the test can see what is forwarded to
        // MainActivity.
        Intent launch = new Intent(Intent.ACTION_VIEW, Uri.parse("cwjms://open")).addCategory(Intent.CATEGORY_BROWSABLE);
        StartActivity activity = launch(launch);
        activity.findViewById(R.id.agree).performClick();

        // Agreeing stores "true", builds the React Native host, hands this application to the push
        // module and marks a first launch.
        assertEquals("true", HelpUtils.getStoreStr(app, "userAgree"));
        assertNotNull(app.getReactNativeHost());
        assertSame(app, JPushModule.getApplication());
        assertTrue(HelpUtils.isFirstLaunch);
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The launching intent's action, category and data are copied into MainActivity's intent
        // before StartActivity finishes.
        assertEquals(Intent.ACTION_VIEW, main.getAction());
        assertTrue(main.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertEquals(launch.getData(), main.getData());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void disagreeTwiceStartsMainActivityWithoutTheSdks() {
        StartActivity activity = launch(new Intent(Intent.ACTION_MAIN));
        activity.findViewById(R.id.disagree).performClick();

        // The first disagree replaces the declaration with the notarize text, which holds one
        // privacy-policy link, and starts nothing.
        assertFalse(activity.findViewById(R.id.declare).isShown());
        TextView notarize = activity.findViewById(R.id.notarize);
        assertTrue(notarize.isShown());
        assertEquals("《集美社隐私政策》", linked(notarize, links(notarize)[0]));
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.findViewById(R.id.notarizeDisagree).performClick();
        // The second disagree stores "false"; the React host is still built, but the push module
        // does not get this application.
        assertEquals("false", HelpUtils.getStoreStr(app, "userAgree"));
        assertNotNull(app.getReactNativeHost());
        assertNotSame(app, JPushModule.getApplication());
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void laterLaunchGoesStraightToMainActivity() {
        HelpUtils.saveStoreStr(app, "userAgree", "true");
        // A stored "true" skips the screen: there is no declaration view, MainActivity opens with
        // the nullani enter animation, and the SDKs start as they do on agree.
        StartActivity activity = launch(new Intent(Intent.ACTION_MAIN).putExtra("react_agree", "true"));
        assertNull(activity.findViewById(R.id.declare));
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(R.anim.nullani, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
        assertTrue(HelpUtils.isFirstLaunch);
        assertSame(app, JPushModule.getApplication());
        assertTrue(activity.isFinishing());

        // A stored "false" also goes straight on, and isFirstLaunch is recomputed as false for
        // this launch.
        HelpUtils.saveStoreStr(app, "userAgree", "false");
        activity = launch(new Intent(Intent.ACTION_MAIN));
        assertFalse(HelpUtils.isFirstLaunch);
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void linksOpenTheAgreementPages() {
        StartActivity activity = launch(new Intent(Intent.ACTION_MAIN));
        TextView declare = activity.findViewById(R.id.declare);
        ClickSpan[] links = links(declare);

        // Each link sets the static URL_HEADER to its page and opens PrivacyPolicyActivity.
        links[0].onClick(declare);
        assertEquals(PrivacyPolicyActivity.H5LinkUtils.userAgreement, PrivacyPolicyActivity.URL_HEADER);
        assertEquals(PrivacyPolicyActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        links[1].onClick(declare);
        assertEquals(PrivacyPolicyActivity.H5LinkUtils.privacyAgreement, PrivacyPolicyActivity.URL_HEADER);

        activity.findViewById(R.id.disagree).performClick();
        // Clearing URL_HEADER first shows that the notarize link sets the value itself rather than
        // leaving the earlier one in place.
        PrivacyPolicyActivity.setUrlHeader(null);
        TextView notarize = activity.findViewById(R.id.notarize);
        links(notarize)[0].onClick(notarize);
        assertEquals(PrivacyPolicyActivity.H5LinkUtils.privacyAgreement, PrivacyPolicyActivity.URL_HEADER);
        assertEquals(PrivacyPolicyActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
