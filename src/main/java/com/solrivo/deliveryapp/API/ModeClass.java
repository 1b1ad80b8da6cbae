/*
 * Holds the integer msg field of a server reply, read through getMsg.
 */
package com.solrivo.deliveryapp.API;

public class ModeClass {

    int msg;

    public int getMsg() {
        return msg;
    }
}
