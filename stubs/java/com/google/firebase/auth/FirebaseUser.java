package com.google.firebase.auth;

/** Stand-in for Firebase Authentication's signed-in user: the uid and phone number it signed in with. */
public class FirebaseUser {

    private final String uid;
    private final String phoneNumber;

    /**
     * Firebase's FirebaseUser is abstract.
     */
    FirebaseUser(String uid, String phoneNumber) {
        this.uid = uid;
        this.phoneNumber = phoneNumber;
    }

    public String getUid() {
        return uid;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
}
