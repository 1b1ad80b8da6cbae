/*
 * Shows the customer name, phone and address of the order held in OrderDetailsActivity.order, so
 * that field must be set before this screen starts. Tapping the phone opens the dialer with the
 * number filled in. The map button opens Google Maps at the address's latitude and longitude, or
 * shows a toast when that app cannot handle the request.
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

public class CustomerDetails extends AppCompatActivity {

    TextView customerName , customerPhone , customerAddress ;

    /**
     * Overrides only to call the default behaviour.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_details);

        setSupportActionBar(findViewById(R.id.tool_bar));

        customerName = findViewById(R.id.c_name) ;
        customerPhone = findViewById(R.id.c_phone);
        customerAddress = findViewById(R.id.c_address) ;

        customerName.setText(OrderDetailsActivity.order.getCustomer_name());
        customerPhone.setText(OrderDetailsActivity.order.getCustomer_phone());
        customerAddress.setText(OrderDetailsActivity.order.getAddress().getDesc());

        customerPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    // ACTION_DIAL only prefills the dialer and needs no call permission; if no app
                    // can take it, startActivity throws and the catch shows the toast.
                    Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel",OrderDetailsActivity.order.getCustomer_phone(), null));
                    startActivity(callIntent);

                }catch (Exception e){
                    Toast.makeText(getApplicationContext(),"هذا الجهاز لايستطيع الاتصال",Toast.LENGTH_SHORT).show();
                }
            }
        });

        findViewById(R.id.back_button1).setOnClickListener(v -> super.onBackPressed());
        findViewById(R.id.map_view).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
               showLocationMap(OrderDetailsActivity.order.getAddress().getLatitude(),OrderDetailsActivity.order.getAddress().getLongitude());
            }
        });

    }


    private void showLocationMap(double lat, double lng) {
        // The coordinates go in the q parameter so a pin is placed at that point, so 24.5 and 46.7
        // give geo:0,0?q=24.5,46.7.
        Uri gmmIntentUri = Uri.parse("geo:0,0?q=" + lat + "," + lng);
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
        // With the package fixed, resolveActivity returns null when Google Maps cannot take the
        // intent, which selects the toast below.
        mapIntent.setPackage("com.google.android.apps.maps");
        if (mapIntent.resolveActivity(getPackageManager()) != null) {
            startActivity(mapIntent);
        } else {
            Toast.makeText(this,"يرجى تثبيت او تحديث برنامج خرائط جوجل ",Toast.LENGTH_LONG).show();
        }
    }
}
