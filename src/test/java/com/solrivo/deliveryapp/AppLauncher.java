package com.solrivo.deliveryapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start here, with Robolectric as its host: builds the manifest's Application and its
 * launcher activity, runs the main looper until the backend has answered, and prints what the
 * screen shows. With launch.uid and launch.phone set, that driver is signed in first, as a
 * remembered sign-in would be. Not one of the tests; run it with -Dtest=AppLauncher.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        // Signs in before the activity is built, so onCreate sees that user; launch.phone may be
        // absent and then passes null.
        if (System.getProperty("launch.uid") != null) {
            FirebaseAuth.getInstance().signIn(System.getProperty("launch.uid"), System.getProperty("launch.phone"));
        }
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The launcher comes from the manifest's launch intent, so a change of launcher activity
        // needs no edit here.
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
        // Polls up to 1000 times, 10 ms apart (about 10 s), while the latest dialog is showing; an
        // error dialog left open also holds it until the limit.
        for (int i = 0; i < 1000 && ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(); i++) {
            Thread.sleep(10);
            // Retrofit callbacks are posted to the main looper, which Robolectric runs only when
            // idled.
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("Screen of " + launcher.getSimpleName() + ":");
        print(activity.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog draws in its own window, so its views are not under the activity's decor view.
        if (dialog != null && dialog.isShowing()) {
            print(dialog.getWindow().getDecorView());
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("  Toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private static void print(View view) {
        // isShown is false for a hidden view and for everything under it, so whole hidden branches
        // are skipped.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        } else if (view.getContentDescription() != null) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + view.getContentDescription());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
