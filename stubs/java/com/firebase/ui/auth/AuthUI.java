/*
 * Builds a sign-in Intent whose extras carry only the Smart Lock flag and the pooled whitelisted
 * phone countries.
 */
package com.firebase.ui.auth;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for FirebaseUI's sign-in screen, which needs Firebase Authentication. The Intent only
 * carries the request (action SIGN_IN, the allowed phone countries); whoever hosts the run answers
 * it, after FirebaseAuth.signIn for a successful sign-in.
 */
public class AuthUI {

    public static final String SIGN_IN = "com.firebase.ui.auth.SIGN_IN";

    private static final AuthUI instance = new AuthUI();

    public static AuthUI getInstance() {
        return instance;
    }

    public SignInIntentBuilder createSignInIntentBuilder() {
        return new SignInIntentBuilder();
    }

    public static class SignInIntentBuilder {
        private final Intent intent = new Intent(SIGN_IN);

        public SignInIntentBuilder setIsSmartLockEnabled(boolean enabled) {
            intent.putExtra("smart_lock", enabled);
            return this;
        }

        /**
         * Unlike FirebaseUI, which keeps each provider's configuration, this stub merges only
         * their country lists.
         */
        public SignInIntentBuilder setAvailableProviders(List<IdpConfig> providers) {
            ArrayList<String> countries = new ArrayList<>();
            for (IdpConfig provider : providers) {
                countries.addAll(provider.countries);
            }
            intent.putStringArrayListExtra("countries", countries);
            return this;
        }

        public Intent build() {
            return intent;
        }
    }

    public static class IdpConfig {
        final List<String> countries;

        IdpConfig(List<String> countries) {
            this.countries = countries;
        }

        public static class PhoneBuilder {
            private List<String> countries = new ArrayList<>();

            public PhoneBuilder setWhitelistedCountries(List<String> countries) {
                this.countries = countries;
                return this;
            }

            public IdpConfig build() {
                return new IdpConfig(countries);
            }
        }
    }
}
