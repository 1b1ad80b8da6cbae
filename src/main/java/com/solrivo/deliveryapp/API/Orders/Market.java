/*
 * Holds a market's name, id, address and phone, exposed only through getters; nothing in this
 * class sets the fields.
 */
package com.solrivo.deliveryapp.API.Orders;

public class Market {

    String name ;

    int id ;

    String address;

    String phone;



    public int getMarket_id() {
        return id;
    }

    public String getMarketAddress() {
        return address;
    }

    public String getMarketPhone() {
        return phone;
    }

    public String getMarketName() {
        return name;
    }
}
