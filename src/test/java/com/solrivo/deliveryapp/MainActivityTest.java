package com.solrivo.deliveryapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.solrivo.deliveryapp.Activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends BackendHarness {

    @Test
    public void signedOutStartShowsSignIn() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof Application);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sing_in).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.refresh).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.go_to_orders_button).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.driver_mode_linearlayout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.sign_as_driver).getVisibility());
    }
}
