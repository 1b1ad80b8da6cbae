/*
 * A customer address as a description with latitude and longitude, all read-only through getters.
 */
package com.solrivo.deliveryapp.API.Orders;

public class CustomerAddress {

    String desc;

    double latitude;

    double longitude;

    public String getDesc() {
        return desc;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
