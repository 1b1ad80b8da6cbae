package com.solrivo.deliveryapp;

import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the screens that wait for the server: a loading dialog, an error dialog with retry and
 * cancel, and a delayed task on the main thread.
 */
public class ProjectActivity extends AppCompatActivity {

    private AlertDialog loadingDialog;

    public void show(String message) {
        // One loading dialog is reused, so repeated calls change its text instead of stacking
        // dialogs.
        if (loadingDialog == null) {
            // Not cancellable, so back cannot close it; only hide() does.
            loadingDialog = new AlertDialog.Builder(this).setCancelable(false).create();
        }
        loadingDialog.setMessage(message);
        loadingDialog.show();
    }

    public void hide() {
        // hide() before any show() does nothing.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Each call builds a new dialog; retry and cancel must not be null, since the buttons run them
     * directly.
     */
    public void showError(String message, Runnable retry, Runnable cancel) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("اعادة المحاولة", (dialog, which) -> retry.run())
                .setNegativeButton("الغاء", (dialog, which) -> cancel.run())
                .show();
    }

    public void executeDelay(int ms, Runnable runnable) {
        // Runs on the main thread even when called from another thread.
        new Handler(Looper.getMainLooper()).postDelayed(runnable, ms);
    }
}
