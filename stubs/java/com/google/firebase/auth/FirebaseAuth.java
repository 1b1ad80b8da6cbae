package com.google.firebase.auth;

/**
 * Stand-in for Firebase Authentication, which no served package provides here. Nobody is signed
 * in until signIn records a user, as a finished phone sign-in would.
 */
public class FirebaseAuth {

    private static final FirebaseAuth instance = new FirebaseAuth();

    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /**
     * Firebase has no such method.
     */
    public void signIn(String uid, String phoneNumber) {
        currentUser = new FirebaseUser(uid, phoneNumber);
    }

    public void signOut() {
        currentUser = null;
    }
}
