/*
 * Wraps the orders response: a status flag, messages and the list of orders that AllOrdersActivity
 * reads after parsing.
 */
package com.solrivo.deliveryapp.API.Orders;

import java.util.ArrayList;

public class OrdersDetailsClass {

    boolean status ;

    ArrayList<String> messages ;

    ArrayList<Order> data ;


    public OrdersDetailsClass(boolean status){
        this.status = status ;
    }



    public boolean getStatus() {
        return status;
    }

    /**
     * Appends " . " after every message, including the last, so ["a","b"] gives "a . b . ".
     */
    public String getMessages() {
        String out = "" ;
        for(String s : messages){
            out+=s+" . " ;
        }
        return out ;
    }

    public ArrayList<Order> getData() {
        return data;
    }
}
