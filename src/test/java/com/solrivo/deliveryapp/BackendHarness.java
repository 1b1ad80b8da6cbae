package com.solrivo.deliveryapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.auth.FirebaseAuth;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import backend.DeliveryBackend;

/** Starts the backend stand-in, fresh for each test, where the delivery.base_url setting points. */
public abstract class BackendHarness {

    protected DeliveryBackend backend;
    private int port;
    private HttpServer failing;

    @Before
    public void startBackend() throws Exception {
        // FirebaseAuth.getInstance() is shared across tests, so a user signed in by an earlier
        // test would carry over.
        FirebaseAuth.getInstance().signOut();
        // delivery.base_url must be set and name a port explicitly, or getPort gives -1.
        port = URI.create(System.getProperty("delivery.base_url")).getPort();
        // The data path is relative to the working directory of the test run.
        backend = new DeliveryBackend(port, Paths.get("stubs/backend-data.json"));
    }

    @After
    public void stopBackend() {
        backend.stop();
        if (failing != null) {
            failing.stop(0);
        }
    }

    /** Stops the backend and answers every request on its port with the given HTTP status, as a failing server would. */
    protected void answerWithStatus(int code) throws IOException {
        // The failing server binds the same port, so the backend has to be stopped first.
        backend.stop();
        failing = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        failing.createContext("/", exchange -> {
            // A length of -1 sends the status with no body.
            exchange.sendResponseHeaders(code, -1);
            exchange.close();
        });
        failing.start();
    }

    /** Runs the main looper, where Retrofit delivers its callbacks, until the condition holds. */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 polls of 10 ms, about 5 s, before failing with "timed out".
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    protected static String message(Dialog dialog) {
        // Needs a dialog whose layout has android.R.id.message; without it findViewById gives null
        // and getText throws.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** Whether ProjectActivity's loading dialog (the one showing with no buttons) is up. */
    protected static boolean loadingShown() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog instanceof AlertDialog
                    && ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).getVisibility() != View.VISIBLE) {
                return true;
            }
        }
        return false;
    }
}
