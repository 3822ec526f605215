/*
 * Shows whether a user is signed in and lets them log in or out, using the nickname stored in the
 * "config" preferences as the only sign of a session. Each time the screen starts, refreshState
 * reads that preference and switches between the log-out button and the email/password form. A
 * receiver for the "account_success" broadcast repeats that refresh after a login succeeds.
 * Logging in checks both fields locally and then hands them, with the device ID, to an
 * AccountTask. Logging out asks for confirmation, then clearAccount wipes the stored account keys
 * and the purchased-book list before the view is refreshed.
 */
package com.bellelio.android.bookreader.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bellelio.android.bookreader.R;
import com.bellelio.android.bookreader.data.AccountTask;
import com.bellelio.android.bookreader.data.PurchasedBooksManager;
import com.bellelio.android.bookreader.util.InputValidationUtil;
import com.bellelio.android.bookreader.util.Utils;

public class AccountInfoActivity extends Activity {

    /**
     * Mirrors the last refreshState result; logIn uses it to refuse a second login while a
     * nickname is stored.
     */
    private boolean isLoggedIn = false;

    private TextView stateTextView;
    private View logOutIbtn;
    private EditText emailEditText;
    private EditText passwordEditText;
    private View logInView;
    private View logInButton;

    private BroadcastReceiver receiver;

    /**
     * Action the login receiver listens for; the filter is kept so each onStart can register a
     * fresh receiver with it.
     */
    private IntentFilter filter = new IntentFilter("account_success");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_info);
        setTopBarTitle();
        // init widgets
        stateTextView = (TextView) findViewById(R.id.tv_state_log);
        logOutIbtn = findViewById(R.id.ibtn_log_out);
        emailEditText = (EditText) findViewById(R.id.et_email);
        passwordEditText = (EditText) findViewById(R.id.et_password);
        logInView = findViewById(R.id.ll_log_in);
        logInButton = findViewById(R.id.ibtn_log_in);
    }

    private void setTopBarTitle() {
        TextView tv_title = (TextView) findViewById(R.id.tv_title_top_bar);
        tv_title.setText(R.string.account_info);
    }

    public void goBack(View v) {
        super.onBackPressed();
    }

    /**
     * The positive button calls logOutInternal; the negative button passes a null listener, so it
     * only dismisses the dialog.
     */
    public void logOut(View v) {
        new AlertDialog.Builder(this).setTitle(R.string.log_out).setIcon(android.R.drawable.ic_dialog_info)
                .setMessage(R.string.log_out_dialog_message)
                .setPositiveButton(getResources().getString(R.string.log_out), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        logOutInternal();
                    }
                }).setNegativeButton(getResources().getString(R.string.cancel), null).show();
    }

    private void logOutInternal() {
        clearAccount(this);
        refreshState();
    }

    /**
     * Putting null for a key removes it from SharedPreferences, so afterwards getString returns
     * its default and refreshState sees no nickname. commit writes synchronously, so the refresh
     * that follows reads the cleared values.
     */
    static void clearAccount(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("config", MODE_PRIVATE).edit();
        editor.putString("userID", null);
        editor.putString("userName", null);
        editor.putString("nickname", null);
        editor.putString("password", null);
        editor.commit();
        PurchasedBooksManager.resetBookList();
    }

    /**
     * Checks run in a fixed order and stop at the first failure, so a single tap shows at most one
     * red hint. For example, an empty email and an empty password only mark the email field.
     */
    public void logIn(View v) {
        if (isLoggedIn) {
            Toast.makeText(this, R.string.please_log_out, Toast.LENGTH_SHORT).show();
        } else {
            String email = emailEditText.getText().toString();
            String password = passwordEditText.getText().toString();

            int red = getResources().getColor(R.color.red);
            if (TextUtils.isEmpty(email)) {
                Utils.setHint(emailEditText, R.string.email_empty, red);
            } else if (!InputValidationUtil.isEmailValid(email)) {
                Utils.setHint(emailEditText, R.string.email_invalid, red);
            } else if (TextUtils.isEmpty(password)) {
                Utils.setHint(passwordEditText, R.string.password_empty, red);
            } else if (!InputValidationUtil.isPasswordValid(password)) {
                Utils.setHint(passwordEditText, R.string.password_invalid, red);
            } else {
                // type 2: log in
                new AccountTask(this, 2).execute(email, password,
                        ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).getDeviceId());
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Refreshing here catches any login or logout that happened while the receiver was
        // unregistered.
        refreshState();
        receiver = new LogInSuccessReceiver();
        registerReceiver(receiver, filter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The null check plus the reset keep a repeated onStop from unregistering a receiver
        // twice.
        if (null != receiver) {
            unregisterReceiver(receiver);
            receiver = null;
        }
    }

    /**
     * A stored nickname decides the state: null hides the log-out button and shows the login form
     * and button; any value is shown as the status text and reverses those visibilities.
     */
    private void refreshState() {
        SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
        String nickname = sp.getString("nickname", null);
        if (null == nickname) {
            isLoggedIn = false;
            stateTextView.setText(R.string.not_logged_in);
            logOutIbtn.setVisibility(View.GONE);
            logInView.setVisibility(View.VISIBLE);
            logInButton.setVisibility(View.VISIBLE);
        } else {
            isLoggedIn = true;
            stateTextView.setText(nickname);
            logOutIbtn.setVisibility(View.VISIBLE);
            logInView.setVisibility(View.GONE);
            logInButton.setVisibility(View.GONE);
        }
    }

    /**
     * Inner class, so it can reach the activity's views. It only receives broadcasts between
     * onStart and onStop, and after reading the new state it clears the typed credentials.
     */
    private class LogInSuccessReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            refreshState();
            emailEditText.setText("");
            passwordEditText.setText("");
        }
    }
}
