/*
 * Holds the boolean msg field of a server reply, read by getMsg.
 */
package com.solrivo.deliveryapp.API;

public class TokenResponse {

    boolean msg;

    public boolean getMsg() {
        return msg;
    }
}
