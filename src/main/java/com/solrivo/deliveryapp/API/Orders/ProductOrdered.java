package com.solrivo.deliveryapp.API.Orders;

public class ProductOrdered {

    String name;

    int price;

    int item_no;

    /**
     * sub_total is read from the reply, not computed here: 1200 × 2 gives 2400.
     */
    int sub_total;

    public String getName() {
        return name;
    }

    public int getPrice() {
        return price;
    }

    public int getItem_no() {
        return item_no;
    }

    public int getSub_total() {
        return sub_total;
    }
}
