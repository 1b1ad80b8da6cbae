/*
 * Response body for the driver check, pairing an authorization flag with an integer value; only
 * the flag has a setter after construction.
 */
package com.solrivo.deliveryapp.API;

public class AuthorizedClass {

    boolean authorized;
    int data;

    public int getData() {
        return data;
    }

    public AuthorizedClass(boolean authorized, int data) {
        this.authorized = authorized;
        this.data = data;
    }

    public boolean isAuthorized() {
        return authorized;
    }

    public void setAuthorized(boolean authorized) {
        this.authorized = authorized;
    }
}
