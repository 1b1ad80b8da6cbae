/*
 * Shows the given or signed-in user's orders as a text list and opens the details screen for a
 * tapped row. onCreate wires the views and resolves the user id, then fetchOrders builds a
 * Retrofit client and queues the request. On success the parsed body goes into the static
 * ordersResponse, and getOrdersTitles rebuilds the adapter's rows from it. Rows are added in the
 * order of that data list, so a row's position is also the order's position in the list. The
 * refresh button repeats the same fetch with the same id.
 */
package com.solrivo.deliveryapp.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;


import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.solrivo.deliveryapp.API.Orders.Order;
import com.solrivo.deliveryapp.API.Orders.OrdersDetailsClass;
import com.solrivo.deliveryapp.API.RetrofitAPIs;
import com.solrivo.deliveryapp.ProjectActivity;
import com.solrivo.deliveryapp.R;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class AllOrdersActivity extends ProjectActivity {

    ListView ordersList ;

    TextView noOrdersTextView ;

    /**
     * Static, so it is shared across instances and readable from other classes; each successful
     * fetch replaces it, so a refresh changes what an earlier row index points to.
     */
    public static OrdersDetailsClass ordersResponse ;

    /**
     * Backing list of the adapter; it is changed in place rather than replaced so the adapter
     * keeps reading the same list.
     */
    ArrayList<String> ordersArray ;

    ArrayAdapter<String> arrayAdapter ;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_orders);


        setSupportActionBar(findViewById(R.id.tool_bar));
        findViewById(R.id.back_button2).setOnClickListener(v -> super.onBackPressed());
        ordersList =findViewById(R.id.orders_recycler) ;
        noOrdersTextView = findViewById(R.id.no_orders_text_view) ;
        ordersArray = new ArrayList<>() ;
        arrayAdapter = new ArrayAdapter<>(this, R.layout.my_simple_list_item,ordersArray) ;
        ordersList.setAdapter(arrayAdapter);


        // Loading indicator; every branch of fetchOrders hides it again.
        show("يتم الان جلب الطلبات");
        // An id passed in the intent wins; the current Firebase user's uid is used only when the
        // extra is absent.
        String userID = getIntent().getStringExtra("user_id") ;
        Log.w("aaa",""+userID);

        if(userID == null) {
            FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
            userID = currentUser.getUid();
        }

        fetchOrders(userID);

        // Copied into a local that is never reassigned, because the lambda cannot capture userID,
        // which may be reassigned above.
        String finalUserID = userID;
        findViewById(R.id.refresh_data).setOnClickListener(view -> {
            show("يتم الان جلب الطلبات");
            fetchOrders(finalUserID);
        });

        ordersList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(AllOrdersActivity.this,OrderDetailsActivity.class) ;
                // Only the row position travels in the intent, and it equals the order's position
                // in ordersResponse.getData().
                intent.putExtra("index",i);
                startActivity(intent);
            }
        });
        MainActivity.fetchToken(this);
    }



    private void fetchOrders(String userID){
        // An empty id skips the request entirely and only hides the loading indicator.
        if (!userID.equals("")) {

                // A new client is built on every fetch, including refreshes.
                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl(MainActivity.BASE_URL)
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();

                RetrofitAPIs router = retrofit.create(RetrofitAPIs.class);

                Call<OrdersDetailsClass> call = router.getOrdersDetails(userID);

                // enqueue runs the request off the main thread, and Retrofit on Android delivers
                // these callbacks on the main thread, so they can touch views directly.
                call.enqueue(new Callback<OrdersDetailsClass>() {
                    @Override
                    public void onResponse(Call<OrdersDetailsClass> call, Response<OrdersDetailsClass> response) {
                        if(response.isSuccessful()){

                            ordersResponse = response.body() ;
                            getOrdersTitles();
                            hide();

                        }else{
                            // A non-2xx HTTP status, shown with its code such as 404; the previous
                            // list stays on screen.
                            Toast.makeText(AllOrdersActivity.this,"خطأ بالاتصال "+response.code(),Toast.LENGTH_SHORT).show();
                            hide();
                        }
                    }

                    @Override
                    public void onFailure(Call<OrdersDetailsClass> call, Throwable t) {
                        // Network or conversion failure; the list is left unchanged.
                        Toast.makeText(AllOrdersActivity.this,"خطأ فشل الاتصال . تأكد من اتصالك بالنت",Toast.LENGTH_SHORT).show();
                        hide();
                    }
                });


            } else {
                hide();
            }

    }


    private void getOrdersTitles(){
        // Every fetch clears the old rows, and the no-orders text shows only for an empty list.
        // Clearing before refilling keeps the adapter's backing list in step with the new data
        // instead of appending duplicates.
        ordersArray.clear();
        if(ordersResponse.getData().size() == 0){
            noOrdersTextView.setVisibility(View.VISIBLE);
        }else{
            noOrdersTextView.setVisibility(View.GONE);

            for(Order o : ordersResponse.getData()){
                // Each row is the order id, a blank line, then the address description, so order
                // 12 shows its id line, an empty line and its address line.
                ordersArray.add("رقم الطلب :     " + o.getId() + "\n\n"+"العنوان :     " + o.getAddress().getDesc());
            }
        }
        // Needed for the ListView to redraw after the in-place change to ordersArray.
        arrayAdapter.notifyDataSetChanged();
    }
}
