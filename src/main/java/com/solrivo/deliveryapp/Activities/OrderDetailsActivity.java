/*
 * Shows one order picked by position from the list held in AllOrdersActivity: its delivery cost,
 * net and total prices, and its ordered products. The user can open the customer and market
 * screens, or report the order as delivered or returned. onCreate stores the order in the public
 * static field, fills the views through getOrderData and then attaches the adapter. The state
 * dialog turns the checked radio button into a condition code for sendOrderCondition, which posts
 * it for the signed-in user and hides the state button once the server confirms.
 */
package com.solrivo.deliveryapp.Activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.solrivo.deliveryapp.API.ModeClass;
import com.solrivo.deliveryapp.API.Orders.Order;
import com.solrivo.deliveryapp.API.Orders.ProductOrdered;
import com.solrivo.deliveryapp.API.RetrofitAPIs;
import com.solrivo.deliveryapp.Adapters.ProductsAdapter;
import com.solrivo.deliveryapp.R;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class OrderDetailsActivity extends AppCompatActivity {
   TextView totalPrice,totalNet,deliveryCost;
   ArrayList<ProductOrdered> productOrderedList;
   ProductsAdapter productsAdapter;
   int orderIndex;
   /**
    * Public and static, so it holds the order last opened here and is shared at class level rather
    * than per activity instance.
    */
   public  static Order order;
   Button orderState;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oreder_details);
        Toolbar toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        findViewById(R.id.back_button).setOnClickListener(view -> super.onBackPressed());
        totalPrice=findViewById(R.id.order_total_price);
        deliveryCost=findViewById(R.id.delivery_price);
        totalNet=findViewById(R.id.total_net);
        // A missing "index" extra gives -1, so the caller must pass a valid position in
        // AllOrdersActivity's order list.
        orderIndex=getIntent().getIntExtra("index",-1);
        order=AllOrdersActivity.ordersResponse.getData().get(orderIndex);
        productOrderedList=new ArrayList<>();
        productsAdapter=new ProductsAdapter(this,productOrderedList);
        // getOrderData replaces productsAdapter with one built on the order's items, so it must
        // run before setAdapter below; the adapter made on the line above, over an empty list, is
        // never attached.
        getOrderData();
        findViewById(R.id.customer_details_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(OrderDetailsActivity.this, CustomerDetails.class));
            }
        });
        findViewById(R.id.market_details_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(OrderDetailsActivity.this,MarketDetails.class));
            }
        });
         orderState=findViewById(R.id.order_state_button);
        orderState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog view is inflated fresh on each click, so the radio buttons always
                // start in their layout's default state.
                View conditionView= View.inflate(OrderDetailsActivity.this,R.layout.order_condition_dialog,null);
                AlertDialog.Builder builder=new AlertDialog.Builder(OrderDetailsActivity.this);
                builder.setView(conditionView);
                Dialog dialog=builder.show();
                RadioButton deliveredButton=conditionView.findViewById(R.id.delivered);
                RadioButton returnedButton=conditionView.findViewById(R.id.returned);
                conditionView.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                       int condition;
                        // Delivered maps to 4 and returned to 5; with neither checked the code is
                        // -1, which sendOrderCondition ignores, so OK then just closes the dialog.
                        if(deliveredButton.isChecked())
                            condition=4;
                        else if(returnedButton.isChecked())
                            condition=5;
                        else
                            condition=-1;
                        sendOrderCondition(condition);
                        dialog.dismiss();

                    }
                });
                conditionView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        });
        RecyclerView recyclerView=findViewById(R.id.products_ordered_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(productsAdapter);
        // An order already marked done cannot be reported again, so its state button is hidden.
        if(order.isDone())
            orderState.setVisibility(View.GONE);
        else
            orderState.setVisibility(View.VISIBLE);
    }

    /**
     * Only codes 4 and 5 are sent, and only when a Firebase user is signed in; otherwise nothing
     * happens and no message is shown.
     */
    private void sendOrderCondition(int condition) {
        if(condition==4||condition==5) {
            FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
            if (firebaseUser != null) {
                // A new Retrofit client is built on each call against MainActivity.BASE_URL, with
                // Gson decoding the reply into ModeClass.
                Retrofit retrofit = new Retrofit.Builder().baseUrl(MainActivity.BASE_URL).addConverterFactory(GsonConverterFactory.create()).build();
                RetrofitAPIs retrofitAPIs = retrofit.create(RetrofitAPIs.class);
                // The request carries the condition code, the user's Firebase uid and the order
                // id.
                Call<ModeClass> call = retrofitAPIs.orderCondition(condition, firebaseUser.getUid(), order.getId());
                call.enqueue(new Callback<ModeClass>() {
                    @Override
                    public void onResponse(Call<ModeClass> call, Response<ModeClass> response) {
                        if (response.isSuccessful()) {
                            // The server's msg decides the outcome: 0 means delivered and 1 means
                            // returned, and both mark the order done and hide the button; any
                            // other value shows a retry message with that value appended.
                            int m = response.body().getMsg();
                            if (m == 0) {
                                Toast.makeText(OrderDetailsActivity.this, " تم تسليم الطلب ", Toast.LENGTH_SHORT).show();
                                order.setDone(true);
                                orderState.setVisibility(View.GONE);
                            } else if (m == 1) {
                                order.setDone(true);
                                Toast.makeText(OrderDetailsActivity.this, "تم ارجاع الطلب  ", Toast.LENGTH_SHORT).show();
                                orderState.setVisibility(View.GONE);
                            } else {
                                Toast.makeText(OrderDetailsActivity.this, "حدث خطأ يرجى اعادة المحاولة  " + m, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // An HTTP error status is shown with its code, and the order's state
                            // is left unchanged.
                            Toast.makeText(OrderDetailsActivity.this, "خطأ بالاتصال يرجى اعادة المحاولة " + response.code(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<ModeClass> call, Throwable t) {
                        Toast.makeText(OrderDetailsActivity.this, "خطأ فشل الاتصال . تأكد من اتصالك بالنت", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    private void getOrderData() {
        // Each amount is formatted with US grouping, so 12500 is shown as 12,500 whatever the
        // device locale.
        deliveryCost.setText(NumberFormat.getNumberInstance(Locale.US).format(order.getDelivery_price()));
        totalNet.setText(NumberFormat.getNumberInstance(Locale.US).format(order.getTotal_net()));
        totalPrice.setText(NumberFormat.getNumberInstance(Locale.US).format(order.getTotal()));
        // The list field now refers to the order's own item list, not the empty list made in
        // onCreate.
        productOrderedList=order.getItems();
        productsAdapter=new ProductsAdapter(this,productOrderedList);
    }
}
