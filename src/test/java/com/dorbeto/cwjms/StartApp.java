/*
 * Takes the launcher class from the package manager, so the run follows whichever activity the
 * manifest marks as launcher. print then walks the resulting window depth-first, printing each
 * visible TextView's text and skipping every subtree whose root is not visible.
 */
package com.dorbeto.cwjms;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.soloader.SoLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start, with Robolectric as its host: Robolectric creates MainApplication from the
 * manifest; this launches the launcher activity with the launcher's intent and prints the texts on
 * its first screen. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // There is no native code for this JVM.
        SoLoader.setInTestMode();
        Application application = RuntimeEnvironment.getApplication();
        // Null when the manifest declares no launcher activity, in which case the next line ends
        // the run with a NullPointerException.
        Intent launch = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        // asSubclass gives buildActivity the type it needs, and throws ClassCastException if the
        // component is not an Activity.
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        System.out.println("Started " + launcher.getSimpleName() + "; on its screen:");
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and other TextView subclasses have their labels printed too.
        if (view instanceof TextView) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
