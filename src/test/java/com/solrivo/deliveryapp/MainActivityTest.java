package com.solrivo.deliveryapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Switch;

import androidx.appcompat.app.AlertDialog;

import com.firebase.ui.auth.AuthUI;
import com.google.firebase.auth.FirebaseAuth;
import com.solrivo.deliveryapp.Activities.AllOrdersActivity;
import com.solrivo.deliveryapp.Activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends BackendHarness {

    /**
     * Signing in before the build makes the activity start with that user; a null uid leaves
     * nobody signed in, as the harness signs out before each test.
     */
    private MainActivity start(String uid, String phone) throws InterruptedException {
        if (uid != null) {
            FirebaseAuth.getInstance().signIn(uid, phone);
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The loading dialog closing marks the startup reply as handled.
        await(() -> !loadingShown());
        return activity;
    }

    private Intent signInRequest(MainActivity activity) {
        activity.findViewById(R.id.sing_in).performClick();
        // Runs main-thread tasks due within 200 ms, so a start posted with a short delay has
        // happened before the intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(AuthUI.SIGN_IN, request.getAction());
        return request;
    }

    @Test
    public void signedOutStartShowsSignIn() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof Application);
        MainActivity activity = start(null, null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sing_in).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.refresh).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.go_to_orders_button).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.driver_mode_linearlayout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.sign_as_driver).getVisibility());
    }

    @Test
    public void signInAuthorizesDriver() throws Exception {
        MainActivity activity = start(null, null);
        Intent request = signInRequest(activity);
        // The user is signed in just before the OK result arrives, as the sign-in screen would
        // leave it, and the same request intent is handed back.
        FirebaseAuth.getInstance().signIn("driver-1", "+967711111111");
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null);
        await(() -> activity.findViewById(R.id.go_to_orders_button).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.sing_in).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.refresh).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.driver_mode_linearlayout).getVisibility());
        // 30 is driver-1's interval, which the backend sends as data in its authorized
        // store/delivers reply.
        assertEquals(30, MainActivity.locationInterval);
        assertFalse(loadingShown());
    }

    @Test
    public void failedSignInOffersRetryAndCancel() throws Exception {
        MainActivity activity = start(null, null);
        shadowOf(activity).receiveResult(signInRequest(activity), Activity.RESULT_CANCELED, null);
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("تأكد من اتصالك بالانترنت ", message(error));
        error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the retry click runs, the 200 ms idle lets the new sign-in start happen; the
        // loading dialog must be up while it is pending.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent retried = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(AuthUI.SIGN_IN, retried.getAction());
        assertTrue(loadingShown());
        shadowOf(activity).receiveResult(retried, Activity.RESULT_CANCELED, null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Cancel on the second error dialog must take the loading dialog down.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(loadingShown());
    }

    @Test
    public void unregisteredPhoneHttpErrorAndNoConnectionAreToldApart() throws Exception {
        // driver-9 is not in the backend data, so store/delivers answers authorized false.
        MainActivity activity = start("driver-9", "+967799999999");
        await(() -> ShadowToast.showedToast("حسابك غير مسجل لدينا"));
        assertEquals(View.GONE, activity.findViewById(R.id.go_to_orders_button).getVisibility());
        // A stopped server gives no HTTP reply at all, which must produce a different toast from
        // the 500 below; both must hide the loading dialog.
        backend.stop();
        activity.findViewById(R.id.refresh).performClick();
        await(() -> ShadowToast.showedToast("خطأ فشل الاتصال. تأكد من اتصالك بالنت"));
        assertFalse(loadingShown());
        answerWithStatus(500);
        activity.findViewById(R.id.refresh).performClick();
        await(() -> ShadowToast.showedToast("خطأ بالاتصال 500"));
        assertFalse(loadingShown());
    }

    @Test
    public void driverModeIsPostedAndSaved() throws Exception {
        MainActivity activity = start("driver-2", "+967722222222");
        Switch mode = activity.findViewById(R.id.toggle);
        assertEquals(activity.getString(R.string.off_mode), mode.getText().toString());
        mode.performClick();
        await(() -> ShadowToast.showedToast("انت الان متاح لتلقي الطلبات  "));
        assertEquals(activity.getString(R.string.on_mode), mode.getText().toString());
        // The backend keeps 1 for a mode other than 0 and 0 for an accepted 0, so this checks what
        // the app sent.
        assertEquals(1, (int) backend.modes.get("driver-2"));
        mode.performClick();
        await(() -> ShadowToast.showedToast("انت الان غير متاح ولن تتلقى اي طلبات  "));
        assertEquals(0, (int) backend.modes.get("driver-2"));
        // The default true makes this fail if turning off was not saved under MODE_SWITCH.
        assertFalse(prefs().getBoolean(MainActivity.MODE_SWITCH, true));
        answerWithStatus(500);
        // This click turns the switch on; after the 500 it must be back off.
        mode.performClick();
        await(() -> ShadowToast.showedToast("خطأ بالاتصال 500"));
        assertFalse(mode.isChecked());
        assertFalse(loadingShown());
    }

    @Test
    public void goingUnavailableWhileDeliveringIsRefused() throws Exception {
        // A saved MODE_SWITCH of true makes the switch start checked, so the click asks to go
        // unavailable.
        prefs().edit().putBoolean(MainActivity.MODE_SWITCH, true).commit();
        MainActivity activity = start("driver-1", "+967711111111");
        Switch mode = activity.findViewById(R.id.toggle);
        assertTrue(mode.isChecked());
        mode.performClick();
        await(() -> ShadowToast.showedToast("لا يمكن تغيير الحالة اثناء توصيل الطلب  "));
        assertTrue(mode.isChecked());
        // driver-1 has orders not done, so the backend answers 2 and keeps the mode at 1.
        assertEquals(1, (int) backend.modes.get("driver-1"));
        // Letting late tasks run proves no available toast follows the refusal.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowToast.showedToast("انت الان متاح لتلقي الطلبات  "));
        assertFalse(loadingShown());
    }

    @Test
    public void adminOpensAnotherDriversOrdersAndAnEmptyIdFetchesNothing() throws Exception {
        MainActivity activity = start("admin-1", "967700000000");
        // The admin account sees the button for opening another driver's orders.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sign_as_driver).getVisibility());
        assertEquals("driver-1", openAs(activity, "driver-1").getStringExtra("user_id"));
        // With an empty id no fetch is expected: after 300 ms the no-orders text stays hidden and
        // no loading dialog is up.
        AllOrdersActivity orders = Robolectric.buildActivity(AllOrdersActivity.class, openAs(activity, "")).setup().get();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, orders.findViewById(R.id.no_orders_text_view).getVisibility());
        assertFalse(loadingShown());
    }

    private Intent openAs(MainActivity activity, String uid) {
        activity.findViewById(R.id.sign_as_driver).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) dialog.findViewById(R.id.custom)).getChildAt(0)).setText(uid);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity removes the intent it returns, so each openAs call reads the
        // start caused by its own click.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AllOrdersActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void pushTokenIsKeptByTheBackend() throws Exception {
        start("driver-1", "+967711111111");
        await(() -> ShadowToast.showedToast("لن تتمكن من تلقي الاشعارات يرجى اغلاف التطبيق ثم فتحه مرة اخرى"));
        // sendToken is called directly after the start-up toast about notifications, and the
        // backend must keep the token under driver-1.
        MainActivity.sendToken("token-1");
        await(() -> "token-1".equals(backend.tokens.get("driver-1")));
    }

    @Test
    public void orderIdExtraOpensTheOrdersList() {
        FirebaseAuth.getInstance().signIn("driver-1", "+967711111111");
        // The order_id extra makes MainActivity start AllOrdersActivity during setup, so nothing
        // needs awaiting.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("order_id", "101");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(AllOrdersActivity.class.getName(), started.getComponent().getClassName());
    }

    private static android.content.SharedPreferences prefs() {
        // The same preferences file MainActivity uses, named by SHARED_PREF.
        return RuntimeEnvironment.getApplication().getSharedPreferences(MainActivity.SHARED_PREF, Context.MODE_PRIVATE);
    }
}
