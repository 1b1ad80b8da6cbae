package com.solrivo.deliveryapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.solrivo.deliveryapp.Activities.AllOrdersActivity;
import com.solrivo.deliveryapp.Activities.CustomerDetails;
import com.solrivo.deliveryapp.Activities.MarketDetails;
import com.solrivo.deliveryapp.Activities.OrderDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OrdersTest extends BackendHarness {

    private AllOrdersActivity orders(String driverId) throws InterruptedException {
        // The phone is fixed; the backend's orders request matches only the id sent.
        FirebaseAuth.getInstance().signIn(driverId, "+967711111111");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AllOrdersActivity.class).putExtra("user_id", driverId);
        AllOrdersActivity activity = Robolectric.buildActivity(AllOrdersActivity.class, intent).setup().get();
        await(() -> !loadingShown());
        return activity;
    }

    /** Opens the next screen that activity started, as Android would. */
    private static <T extends Activity> T next(Activity activity, Class<T> type) {
        // The intent is removed from Robolectric's queue and passed on unchanged, so the new
        // screen gets the extras the previous one put in.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void ordersLeadToDetailsCustomerAndMarket() throws Exception {
        ListView list = orders("driver-1").findViewById(R.id.orders_recycler);
        assertEquals(2, list.getCount());
        // Each row is a string holding the order id and address; driver-1 has two orders, 101
        // first.
        assertEquals("رقم الطلب :     101\n\nالعنوان :     صنعاء - شارع حدة", list.getItemAtPosition(0));
        // Position 1 opens order 102.
        list.performItemClick(null, 1, 1);
        OrderDetailsActivity details = next((Activity) list.getContext(), OrderDetailsActivity.class);
        assertEquals("1,000", text(details, R.id.delivery_price));
        assertEquals("9,900", text(details, R.id.total_net));
        // The backend sets total to total_net plus delivery_price, here 9900 + 1000 = 10900, and
        // the screen shows amounts with grouping commas.
        assertEquals("10,900", text(details, R.id.order_total_price));
        RecyclerView products = details.findViewById(R.id.products_ordered_recycler);
        products.measure(0, 0);
        // The RecyclerView creates view holders only once laid out, so it is measured and laid out
        // before a row is read.
        products.layout(0, 0, 480, 800);
        assertEquals(2, products.getAdapter().getItemCount());
        View row = products.findViewHolderForAdapterPosition(1).itemView;
        // Row 1 shows name, price, count and sub_total, which the backend computes as 1200 times 2
        // = 2400.
        assertEquals("شاي 1200 2 2400", ((TextView) row.findViewById(R.id.p_name)).getText() + " "
                + ((TextView) row.findViewById(R.id.p_price)).getText() + " "
                + ((TextView) row.findViewById(R.id.p_item_no)).getText() + " "
                + ((TextView) row.findViewById(R.id.p_sub_total)).getText());

        details.findViewById(R.id.customer_details_button).performClick();
        CustomerDetails customer = next(details, CustomerDetails.class);
        assertEquals("سارة محمد 733654321 صنعاء - الستين",
                text(customer, R.id.c_name) + " " + text(customer, R.id.c_phone) + " " + text(customer, R.id.c_address));
        customer.findViewById(R.id.c_phone).performClick();
        Intent dial = shadowOf(customer).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // Tapping the phone opens the dialer with a tel: URI rather than calling.
        assertEquals("tel:733654321", dial.getData().toString());
        customer.findViewById(R.id.map_view).performClick();
        // With no app for geo URIs the map button only shows this toast.
        assertTrue(ShadowToast.showedToast("يرجى تثبيت او تحديث برنامج خرائط جوجل "));
        ComponentName maps = new ComponentName("com.google.android.apps.maps", "Maps");
        IntentFilter geo = new IntentFilter(Intent.ACTION_VIEW);
        geo.addDataScheme("geo");
        geo.addCategory(Intent.CATEGORY_DEFAULT);
        // Registering an activity in the maps package with a VIEW filter for geo URIs lets the
        // app's check pass, so the next click starts the map.
        shadowOf(customer.getPackageManager()).addActivityIfNotPresent(maps);
        shadowOf(customer.getPackageManager()).addIntentFilterForActivity(maps, geo);
        customer.findViewById(R.id.map_view).performClick();
        // The query carries the customer's latitude and longitude.
        assertEquals("geo:0,0?q=15.352,44.164", shadowOf(customer).getNextStartedActivity().getData().toString());

        details.findViewById(R.id.market_details_button).performClick();
        MarketDetails market = next(details, MarketDetails.class);
        assertEquals("مركز النور 01765432 صنعاء - الزبيري",
                text(market, R.id.m_name) + " " + text(market, R.id.m_phone) + " " + text(market, R.id.m_address));
        market.findViewById(R.id.m_phone).performClick();
        // The market's phone keeps its leading zero in the dial URI.
        assertEquals("tel:01765432", shadowOf(market).getNextStartedActivity().getData().toString());
    }

    @Test
    public void refreshClearsRowsAndTogglesTheNoOrdersText() throws Exception {
        AllOrdersActivity activity = orders("driver-1");
        ListView list = activity.findViewById(R.id.orders_recycler);
        View noOrders = activity.findViewById(R.id.no_orders_text_view);
        // Reassigning both orders in the backend's in-memory data leaves driver-1 with none, so
        // the refresh must empty the list and show the no-orders text.
        backend.order(101).addProperty("driver_id", "driver-2");
        backend.order(102).addProperty("driver_id", "driver-2");
        activity.findViewById(R.id.refresh_data).performClick();
        await(() -> list.getCount() == 0);
        assertEquals(View.VISIBLE, noOrders.getVisibility());
        backend.order(102).addProperty("driver_id", "driver-1");
        activity.findViewById(R.id.refresh_data).performClick();
        await(() -> list.getCount() == 1);
        assertEquals(View.GONE, noOrders.getVisibility());
        backend.stop();
        activity.findViewById(R.id.refresh_data).performClick();
        // This failure text differs from MainActivity's by a space before the period.
        await(() -> ShadowToast.showedToast("خطأ فشل الاتصال . تأكد من اتصالك بالنت"));
        answerWithStatus(500);
        activity.findViewById(R.id.refresh_data).performClick();
        await(() -> ShadowToast.showedToast("خطأ بالاتصال 500"));
        assertFalse(loadingShown());
    }

    private OrderDetailsActivity details(int index) throws InterruptedException {
        // Each call opens a fresh orders list, signs driver-1 in again and opens the row at index.
        ListView list = orders("driver-1").findViewById(R.id.orders_recycler);
        list.performItemClick(null, index, index);
        return next((Activity) list.getContext(), OrderDetailsActivity.class);
    }

    /** Reports the order through the order-state dialog, ticking the given button (or none). */
    private static void report(OrderDetailsActivity details, int button) {
        details.findViewById(R.id.order_state_button).performClick();
        // The dialog is found through its ok view's root view; 0 for button ticks nothing.
        View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.ok).getRootView();
        if (button != 0) {
            ((RadioButton) dialog.findViewById(button)).setChecked(true);
        }
        dialog.findViewById(R.id.ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog must close on ok whether or not a button was ticked.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void reportingDeliveredOrReturnedFinishesTheOrder() throws Exception {
        OrderDetailsActivity details = details(0);
        report(details, R.id.delivered);
        await(() -> ShadowToast.showedToast(" تم تسليم الطلب "));
        // A finished order hides its state button; the backend marks an order done only for status
        // 4 or 5.
        assertEquals(View.GONE, details.findViewById(R.id.order_state_button).getVisibility());
        assertTrue(backend.order(101).get("done").getAsBoolean());

        OrderDetailsActivity returned = details(1);
        report(returned, R.id.returned);
        await(() -> ShadowToast.showedToast("تم ارجاع الطلب  "));
        assertTrue(backend.order(102).get("done").getAsBoolean());
        // OrderDetailsActivity.order holds the order last opened, here 102, and must be marked
        // done locally.
        assertTrue(OrderDetailsActivity.order.isDone());
        // Reopening order 102 from a new list fetch shows it done, with no state button.
        assertEquals(View.GONE, details(1).findViewById(R.id.order_state_button).getVisibility());
    }

    @Test
    public void uncheckedOrRefusedReportsLeaveTheOrderOpen() throws Exception {
        OrderDetailsActivity details = details(0);
        report(details, 0);
        // Waiting lets any request from the unticked report land before checking that nothing
        // changed.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(backend.order(101).get("done").getAsBoolean());
        assertEquals(View.VISIBLE, details.findViewById(R.id.order_state_button).getVisibility());

        // A done order makes the backend refuse the report with msg 2, which the app appends to
        // its error toast, and the order stays open on screen.
        backend.order(101).addProperty("done", true);
        report(details, R.id.delivered);
        await(() -> ShadowToast.showedToast("حدث خطأ يرجى اعادة المحاولة  2"));
        assertEquals(View.VISIBLE, details.findViewById(R.id.order_state_button).getVisibility());
        assertFalse(OrderDetailsActivity.order.isDone());
    }
}
