/*
 * Drives the app's screens one after another on Robolectric and prints the visible texts of each.
 * main points AdManager's configuration address at server.url(), runs the single run test through
 * JUnit, and exits with 0 on success or 1 on failure. run opens the launch activity, then follows
 * every started activity of this package, printing the action of any other intent.
 */
package com.sylevik.withalltools;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import adconfig.AdConfigServer;

/**
 * Starts the app as Android would, with Robolectric as the host: the ad configuration stand-in,
 * then the launcher activity and each screen that the app starts, printing what each one shows,
 * until the app waits for the user. Not a test: the start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {
    public static void main(String[] args) throws Exception {
        AdConfigServer server = new AdConfigServer(0, AdConfigServer.DEFAULT_DATA);
        // Set before JUnit starts, so AdManager's static initializer reads it whenever that class
        // first loads.
        System.setProperty("adConfigUrl", server.url());
        Result result = JUnitCore.runClasses(AppHost.class);
        // Stopped only after every test has finished.
        server.stop();
        for (Failure failure : result.getFailures()) {
            // Traces go to standard output, so they appear alongside the screens' texts.
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Served before any screen starts, so a screen that binds to it on creation gets the
        // service.
        AndroidHost.serveVideoService();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        while (intent != null) {
            Class<? extends Activity> screenClass =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup runs create, start, post-create, resume and visible, as a real launch does.
            Activity screen = Robolectric.buildActivity(screenClass, intent).setup().get();
            AndroidHost.idle(100);
            System.out.println("== " + screenClass.getSimpleName());
            printTexts(screen.getWindow().getDecorView());
            // Cleared so the outer loop ends unless a new in-app screen is started below.
            intent = null;
            // getNextStartedActivity removes the intent it returns, so each start is handled once;
            // the loop ends on an in-app screen or when nothing starts within idleUntil's 10 s.
            while (intent == null && AndroidHost.idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null)) {
                Intent started = shadowOf(screen).getNextStartedActivity();
                if (started.getComponent() != null && app.getPackageName().equals(started.getComponent().getPackageName())) {
                    intent = started;
                } else {
                    // Intents for other packages, such as the permission request screen, are only
                    // reported.
                    System.out.println("   asks the system: " + started.getAction());
                }
            }
        }
        System.out.println("== waiting for the user");
    }

    private static void printTexts(View view) {
        // A hidden or gone view ends the walk for its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        // Empty texts are skipped, so the listing holds only text the user can read.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
