/*
 * Sets up process-wide state at application start: a static self-reference, the RxJava error
 * handler, and Firebase.
 */
package com.solrivo.deliveryapp;

import androidx.multidex.MultiDexApplication;

import com.google.firebase.FirebaseApp;

import io.reactivex.plugins.RxJavaPlugins;

public class Application extends MultiDexApplication {



    private static Application instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Prints undeliverable RxJava errors instead of letting the default handling crash the
        // app.
        RxJavaPlugins.setErrorHandler(Throwable::printStackTrace);
        FirebaseApp.initializeApp(getApplicationContext());

    }
}
