/*
 * Submits a password reset: the key from the reset email and the new password typed twice go to
 * the reset endpoint, and the answer comes back through resetPasswordResponseDownloaded. On status
 * 200 the returned token is kept both in ApplicationClass and in the default shared preferences,
 * and a dialog with the server's message leads back to the login screen. Any other status shows a
 * toast instead.
 */
package bg.mytv.android.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import bg.mytv.android.ApplicationClass;
import bg.mytv.android.R;
import bg.mytv.android.URLS;
import bg.mytv.android.interfaces.ResetPasswordResponse;
import bg.mytv.android.models.ChangePassword;
import bg.mytv.android.requests.RequestResetPassword;

@SuppressWarnings("ALL")
public class ActivityResetPassword extends AppCompatActivity implements ResetPasswordResponse {
    EditText key;
    EditText new_pwd_1;
    EditText new_pwd_2;
    Context context;
    ProgressBar loadingIndicator;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        // Kept so the dialog's click listener and the toast in the response callback can reach the
        // activity from inside anonymous classes.
        context = this;

        key = findViewById(R.id.resetKeyFromEmail);
        new_pwd_1 = findViewById(R.id.resetNewPass1);
        new_pwd_2 = findViewById(R.id.resetNewPass2);
        loadingIndicator = findViewById(R.id.loadingIndicator);
    }

    /**
     * Takes a View, so it can serve as a click handler. The three fields are sent exactly as
     * typed: nothing here checks that the two new passwords match or that any field is filled.
     */
    public void requestKeyClick(View view) {
        RequestResetPassword requestResetPassword = new RequestResetPassword(URLS.apiResetPassURL,
                key.getText().toString(),
                new_pwd_1.getText().toString(),
                new_pwd_2.getText().toString(),
                this);
        // Setting the activity as delegate is how the answer reaches
        // resetPasswordResponseDownloaded.
        requestResetPassword.delegate = this;
        requestResetPassword.execute();
        // Shown after the request starts and hidden first thing in the response callback, whatever
        // status comes back.
        loadingIndicator.setVisibility(View.VISIBLE);
    }

    @Override
    public void resetPasswordResponseDownloaded(ChangePassword response) {
        loadingIndicator.setVisibility(View.GONE);

        if (response.getStatus() == 200) {
            // The token goes to memory and also to shared preferences under "tokenFromLogin", so
            // the stored copy lasts beyond the running process.
            ApplicationClass.setToken(response.getToken());
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = sharedPreferences.edit();

            editor.putString("tokenFromLogin", response.getToken());
            editor.apply();
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setMessage(response.getMsg());
            alertDialog.setPositiveButton(R.string.continue_msg, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    Intent intent = new Intent(context, ActivityLogin.class);
                    // CLEAR_TOP closes the activities above a login screen that is already in the
                    // task, so a second one is not stacked on top.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                }
            });
            alertDialog.create();
            alertDialog.show();
        } else {
            // Show the server's error message, or a generic one if it sent none.
            String errorMessage;
            if (response.getMsg().equals("")) {
                errorMessage = getString(R.string.generic_error);
            } else {
                errorMessage = response.getMsg();
            }
            Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();
        }
    }
}
