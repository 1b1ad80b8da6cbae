/*
 * Runs the app's start screen for drivers. It checks Firebase phone sign-in, asks the backend
 * whether the signed-in user is an authorized driver, and shows either the sign-in controls or the
 * orders button and availability switch. checkAuthorization is the hub: it runs on create, on
 * refresh and after a successful sign-in, and its answer fills authorized and the static
 * locationInterval before setLayout chooses the visible views. The switch state is mirrored in
 * SharedPreferences, and that saved value decides both what the switch shows and whether a change
 * is sent. Each backend call builds its own Retrofit client on BASE_URL and handles the reply
 * asynchronously.
 */
package com.solrivo.deliveryapp.Activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.firebase.ui.auth.AuthUI;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.solrivo.deliveryapp.API.AuthorizedClass;
import com.solrivo.deliveryapp.API.ModeClass;
import com.solrivo.deliveryapp.API.RetrofitAPIs;
import com.solrivo.deliveryapp.API.TokenResponse;
import com.solrivo.deliveryapp.ProjectActivity;
import com.solrivo.deliveryapp.R;

import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class MainActivity extends ProjectActivity {

    /**
     * checkAdmin compares the user's phone number against this number in three prefix forms, and a
     * match unlocks signing in as another user.
     */
    private static final String ADMIN_PHONE_NUMBER = "700000000";

    Button goToOrders;
    Button signInButton;
    Switch driver_mode_switch;
    LinearLayout driverModeLinearlayout;
    private Button signAsDriver;
    ImageButton refresh;
    /**
     * This request code links startActivityForResult in signIn to the branch in onActivityResult,
     * and both sides read this field.
     */
    protected int RC_SIGN_IN = 34;
    private FirebaseUser currentUser;

    SharedPreferences sharedPreferences;
    public static final String SHARED_PREF = "sharedPrefs";
    public static final String TOKEN = "token";
    /**
     * Holds the last value that setModeSwitch read from preferences.
     */
    Boolean switchCondition;
    public static final String MODE_SWITCH = "driver_mode_switch";
    private final static int REGISTER_USER = 2199;
    Boolean adminMode;
    /**
     * This flag is assigned only from the backend answer in checkAuthorization. It starts false,
     * so setLayout won't show the orders views until a successful check says otherwise.
     */
    boolean authorized = false;

    public static boolean isServiceRunning = false;
    /**
     * Filled from the data field of the authorization answer. It is static and public, so it can
     * be read without a reference to this activity.
     */
    public static int locationInterval;

    // The system property "delivery.base_url" points the app at another backend.
    public static final String BASE_URL = System.getProperty("delivery.base_url", "https://delivery.example/api/");


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        sharedPreferences = getSharedPreferences(SHARED_PREF, Context.MODE_PRIVATE);

        goToOrders = findViewById(R.id.go_to_orders_button);
        signInButton = findViewById(R.id.sing_in);
        driver_mode_switch = findViewById(R.id.toggle);
        driverModeLinearlayout = findViewById(R.id.driver_mode_linearlayout);
        signAsDriver = findViewById(R.id.sign_as_driver);
        refresh = findViewById(R.id.refresh);

        // This runs before the switch listener is attached below, so restoring the saved state
        // here cannot trigger a mode request.
        setModeSwitch();

        show("جاري الاتصال");
        checkAuthorization();


        goToOrders.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The uid is read from Firebase at click time rather than from currentUser, so it
                // reflects a sign-in that finished after the last check.
                if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                    Intent intent = new Intent(MainActivity.this, AllOrdersActivity.class);
                    intent.putExtra("user_id", FirebaseAuth.getInstance().getCurrentUser().getUid());
                    startActivity(intent);
                } else {
                    Toast.makeText(MainActivity.this, "حدث خطأ يرجى اعادة المحاولة", Toast.LENGTH_SHORT).show();
                }


            }
        });

        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn();
            }
        });


        // The listener also fires for programmatic changes from setModeSwitch and toggle. Those
        // put the switch back to the saved value, so the check inside sends nothing for them.
        driver_mode_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                                          @Override
                                                          public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                                              // Only a change from the saved mode is sent; putting the switch back to it sends nothing.
                                                              if (isChecked != sharedPreferences.getBoolean(MODE_SWITCH, false)) {
                                                                  show("جاري الاتصال");
                                                                  changeDriverMode();
                                                              }
                                                          }
                                                      }
        );

        refresh.setOnClickListener(view -> {

                show("يتم الان الاتصال");
                checkAuthorization();
        }

        );

        signAsDriver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showDifferentUserDialog();
            }
        });


        // Only the presence of an order_id extra is checked, and the orders screen opens without
        // that value being passed on.
        if (getIntent() != null && getIntent().hasExtra("order_id"))
            startActivity(new Intent(this, AllOrdersActivity.class));
    }


    /**
     * Lets an admin open the orders screen for any typed user id, which goes into the user_id
     * extra as typed, with no lookup. The dialog is reachable only through signAsDriver, which
     * checkAdmin makes visible.
     */
    private void showDifferentUserDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final EditText edittext = new EditText(this);
        builder.setMessage("أدخل USER ID");
        builder.setTitle("التسجيل كمستخدم آخر");
        builder.setView(edittext);
        builder.setPositiveButton("موافق", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String different_uid = edittext.getText().toString();

                Intent intent = new Intent(MainActivity.this, AllOrdersActivity.class);
                intent.putExtra("user_id", different_uid);
                startActivity(intent);

            }
        });

        builder.setNegativeButton("الغاء", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Do nothing
            }
        });

        builder.show();
    }

    /**
     * Opens FirebaseUI phone sign-in limited to a single country prefix, with Smart Lock turned
     * off, inside executeDelay with 200. The result comes back to onActivityResult under
     * RC_SIGN_IN.
     */
    public void signIn() {
        // Choose authentication providers
        executeDelay(200, () -> {
            List<AuthUI.IdpConfig> providers = Collections.singletonList(new AuthUI.IdpConfig.PhoneBuilder()
                    .setWhitelistedCountries(Collections.singletonList("+967"))
                    .build());

            // Create and launch sign-in intent
            startActivityForResult(
                    AuthUI.getInstance()
                            .createSignInIntentBuilder()
                            .setIsSmartLockEnabled(false)
                            .setAvailableProviders(providers)
                            .build(),
                    RC_SIGN_IN);
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes are ignored here after the superclass has seen them.
        if (requestCode == RC_SIGN_IN) {

            if (resultCode == RESULT_OK) {
                show("يتم الان الاتصال");
                checkAuthorization();
                fetchToken(this);

            } else {
                // Any result other than OK goes to loginError, including the user backing out.
                loginError();
            }
        }
    }

    /**
     * Passes showError a retry that reopens sign-in and shows a progress message, with hide as the
     * other action.
     */
    private void loginError() {
        showError("تأكد من اتصالك بالانترنت ", () -> {
            signIn();
            show("جاري تسجيل الدخول");
        }, this::hide);
    }


    /**
     * There are three outcomes. No user shows sign-in and refresh. A signed-in, authorized user
     * gets the orders button and mode switch. A signed-in, unauthorized user keeps the current
     * visibility and gets a toast through verifyAccount.
     */
    private void setLayout() {
        if (currentUser != null) {
            if (authorized) {
                signInButton.setVisibility(View.GONE);
                refresh.setVisibility(View.GONE);
                goToOrders.setVisibility(View.VISIBLE);
                driverModeLinearlayout.setVisibility(View.VISIBLE);
            } else {
                verifyAccount();
            }
        } else {
            signInButton.setVisibility(View.VISIBLE);
            refresh.setVisibility(View.VISIBLE);
            goToOrders.setVisibility(View.GONE);
            driverModeLinearlayout.setVisibility(View.GONE);
        }
    }

    /**
     * This calls back into setLayout only when authorized is true, and setLayout calls here only
     * when it is false, so the two methods cannot loop.
     */
    public void verifyAccount() {

        if (authorized) {
            setLayout();
        } else {
            Toast.makeText(MainActivity.this, "حسابك غير مسجل لدينا", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * currentUser is refreshed and checkAdmin runs before the request, and the push token is sent
     * alongside it. Each branch ends with hide(), including the no-user case, closing the progress
     * message shown by the caller.
     */
    private void checkAuthorization() {
        currentUser = FirebaseAuth.getInstance().getCurrentUser();
        checkAdmin();
        if (currentUser != null) {
            fetchToken(this);

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            RetrofitAPIs apis = retrofit.create(RetrofitAPIs.class);
            // The backend is asked with both the phone number and the uid. A non-success status
            // leaves the previous authorized value in place.
            Call<AuthorizedClass> call = apis.checkDriver(currentUser.getPhoneNumber(), currentUser.getUid());
            call.enqueue(new Callback<AuthorizedClass>() {

                @Override
                public void onResponse(Call<AuthorizedClass> call, Response<AuthorizedClass> response) {

                    if (!response.isSuccessful()) {
                        Toast.makeText(MainActivity.this, "خطأ بالاتصال " + response.code(), Toast.LENGTH_SHORT).show();
                        hide();
                        return;
                    }
                    AuthorizedClass ac = response.body();
                    authorized = ac.isAuthorized();
                    // Example: an answer with authorized true and data 30 sets authorized to true
                    // and locationInterval to 30, then setLayout shows the orders views.
                    locationInterval = ac.getData();


                    setLayout();
                    hide();
                }

                @Override
                public void onFailure(Call<AuthorizedClass> call, Throwable t) {
                    Toast.makeText(MainActivity.this, "خطأ فشل الاتصال. تأكد من اتصالك بالنت", Toast.LENGTH_SHORT).show();
                    hide();
                }
            });

        } else {
           hide();

        }
    }

    /**
     * Sends the switch's current state as 1 when checked or 0 otherwise, with the uid. The
     * preference is written only after a successful response. A failed call puts the switch back
     * to the saved value through setModeSwitch.
     */
    public void changeDriverMode() {
        currentUser = FirebaseAuth.getInstance().getCurrentUser();

        if (currentUser != null) {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            RetrofitAPIs apis = retrofit.create(RetrofitAPIs.class);
            int mode = driver_mode_switch.isChecked() ? 1 : 0;
            Call<ModeClass> call = apis.changeMode(mode, currentUser.getUid());
            call.enqueue(new Callback<ModeClass>() {

                @Override
                public void onResponse(Call<ModeClass> call, Response<ModeClass> response) {

                    if (!response.isSuccessful()) {
                        Toast.makeText(MainActivity.this, "خطأ بالاتصال " + response.code(), Toast.LENGTH_SHORT).show();
                        setModeSwitch();
                        hide();
                        return;
                    }

                    // Reply code 2 means the change was not accepted, so the switch is flipped
                    // back before saving. Code 1 and any other value keep the new state.
                    int msg = response.body().getMsg();

                    if (msg == 1) {
                        Toast.makeText(MainActivity.this, "انت الان غير متاح ولن تتلقى اي طلبات  ", Toast.LENGTH_SHORT).show();
                    } else if (msg == 2) {
                        // Trace: saved is false, the user turns the switch on, and mode 1 is sent;
                        // the reply is 2. toggle turns the switch off, the listener sees it equal
                        // to the saved false and sends nothing, and saveDriverMode stores false
                        // again.
                        driver_mode_switch.toggle();
                        Toast.makeText(MainActivity.this, "لا يمكن تغيير الحالة اثناء توصيل الطلب  ", Toast.LENGTH_SHORT).show();
                    } else
                        Toast.makeText(MainActivity.this, "انت الان متاح لتلقي الطلبات  ", Toast.LENGTH_SHORT).show();

                    setModeSwitchText();
                    // Saving after the branch keeps the preference equal to what the switch now
                    // shows, which is the value the listener compares against.
                    saveDriverMode();
                    hide();

                }

                @Override
                public void onFailure(Call<ModeClass> call, Throwable t) {
                    Toast.makeText(MainActivity.this, "خطأ فشل الاتصال . تأكد من اتصالك بالنت", Toast.LENGTH_SHORT).show();
                    setModeSwitch();
                    setModeSwitchText();
                    hide();
                }
            });

        } else {
            hide();
        }
    }

    public void saveDriverMode() {


        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(MODE_SWITCH, driver_mode_switch.isChecked());
        editor.apply();
    }

    /**
     * Called from onCreate and after failed mode requests to restore the stored state. setChecked
     * fires the listener, but the value equals the stored one, so no request follows.
     */
    public void setModeSwitch() {
        switchCondition = sharedPreferences.getBoolean(MODE_SWITCH, false);
        driver_mode_switch.setChecked(switchCondition);
        setModeSwitchText();

    }

    private void setModeSwitchText() {
        if (driver_mode_switch.isChecked()) {
            driver_mode_switch.setText(getResources().getString(R.string.on_mode));
        } else {
            driver_mode_switch.setText(getResources().getString(R.string.off_mode));
        }
    }

    /**
     * Static so it can run with any Context, which is used only for the toast when the instance id
     * task fails. On success the token goes to sendToken.
     */
    public static void fetchToken(@NonNull Context context) {

        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {

                        if (!task.isSuccessful()) {
                            Toast.makeText(context, "لن تتمكن من تلقي الاشعارات يرجى اغلاف التطبيق ثم فتحه مرة اخرى", Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            String mToken = task.getResult().getToken();
                            sendToken(mToken);
                        }


                    }
                });
    }

    /**
     * Does nothing without a signed-in user. A reply whose msg is false re-sends the same token. A
     * non-success status or a failure ends the exchange silently.
     */
    public static void sendToken(String mToken) {
        FirebaseUser auth = FirebaseAuth.getInstance().getCurrentUser();
        if (auth != null) {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(MainActivity.BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            RetrofitAPIs apis = retrofit.create(RetrofitAPIs.class);

            Call<TokenResponse> call = apis.postCurrentToken(mToken, auth.getUid());
            call.enqueue(new Callback<TokenResponse>() {
                @Override
                public void onResponse(Call<TokenResponse> call, Response<TokenResponse> response) {

                    if (!response.isSuccessful()) {

                        return;
                    }

                    TokenResponse res = response.body();
                    if (!res.getMsg()) {
                        sendToken(mToken);
                    }


                }

                @Override
                public void onFailure(Call<TokenResponse> call, Throwable t) {


                }
            });
        }
    }


    /**
     * Compares the phone number with the admin number in three prefix forms. A match sets
     * adminMode and reveals signAsDriver.
     */
    private void checkAdmin() {
        currentUser = FirebaseAuth.getInstance().getCurrentUser();
        if (currentUser != null) {

            if (currentUser.getPhoneNumber().equals("967" + ADMIN_PHONE_NUMBER) || currentUser.getPhoneNumber().equals("00967" + ADMIN_PHONE_NUMBER) || currentUser.getPhoneNumber().equals("+967" + ADMIN_PHONE_NUMBER)) {
                // current user is admin
                adminMode = true;
                signAsDriver.setVisibility(View.VISIBLE);
            }

        }
    }


}
