/*
 * Shows the market of the order held in OrderDetailsActivity.order: its name, phone and address,
 * with a tap on the phone opening the dialer. That static order and its market must be set before
 * this activity starts, because onCreate reads them directly.
 */
package com.solrivo.deliveryapp.Activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.solrivo.deliveryapp.R;

public class MarketDetails extends AppCompatActivity {
    TextView marketName, marketPhone, marketAddress;

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_market_details);

        setSupportActionBar(findViewById(R.id.tool_bar));

        marketName = findViewById(R.id.m_name);
        marketPhone=findViewById(R.id.m_phone);
        marketAddress=findViewById(R.id.m_address);

        marketName.setText(OrderDetailsActivity.order.getMarket().getMarketName());
        marketPhone.setText(OrderDetailsActivity.order.getMarket().getMarketPhone());
        marketAddress.setText(OrderDetailsActivity.order.getMarket().getMarketAddress());
        marketPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any exception while starting the dialer is caught and reported with a toast, for
                // example when no app handles ACTION_DIAL.
                try {
                    // The tel URI is built from the order again at tap time rather than from the
                    // text view.
                    Intent phone_intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", OrderDetailsActivity.order.getMarket().getMarketPhone(), null));
                    startActivity(phone_intent);

                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "هذا الجهاز لايستطيع الاتصال", Toast.LENGTH_SHORT).show();
                }
            }
        });



        // Calls the superclass back handling directly, the same as the overridden onBackPressed,
        // which only delegates.
        findViewById(R.id.back_button2).setOnClickListener(v-> super.onBackPressed());
    }
}
