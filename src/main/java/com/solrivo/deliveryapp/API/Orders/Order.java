/*
 * Holds one delivery order from the orders response: customer name and phone, a CustomerAddress,
 * prices and totals, the ordered items and its Market. Only done has a setter, so the other fields
 * keep whatever values the object was filled with, such as by the Gson converter in
 * AllOrdersActivity.
 */
package com.solrivo.deliveryapp.API.Orders;

import java.util.ArrayList;

public class Order {

    String customer_name ;

    int id ;

    String customer_phone ;


    CustomerAddress address ;

    double delivery_price ;

    double total_net ;

    double total ;

    ArrayList<ProductOrdered> items ;

    Market market ;

    /**
     * Starts false and changes only through setDone.
     */
    boolean done = false ;


    public Market getMarket() {
        return market;
    }

    public boolean isDone() {
        return done;
    }

    public void setDone(boolean done) {
        this.done = done;
    }

    public int getId() {
        return id;
    }

    public CustomerAddress getAddress() {
        return address;
    }

    public double getDelivery_price() {
        return delivery_price;
    }

    public double getTotal_net() {
        return total_net;
    }

    public double getTotal() {
        return total;
    }

    public ArrayList<ProductOrdered> getItems() {
        return items;
    }

    public String getCustomer_name() {
        return customer_name;
    }

    public String getCustomer_phone() {
        return customer_phone;
    }
}
