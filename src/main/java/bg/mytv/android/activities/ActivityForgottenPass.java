/*
 * Resets a forgotten password in two steps: the user requests a reset key by email, then submits
 * that key with a new password typed twice. Each button builds a request from a URL, the field
 * text and this activity, makes this activity its delegate, runs it and shows the progress bar.
 * The request answers through one of the two response callbacks, which hide the bar again. A reset
 * with status 200 stores the returned token and offers a dialog back to the login screen; other
 * results appear as toasts, with a generic error used when the message is empty.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import bg.mytv.android.ApplicationClass;
import bg.mytv.android.R;
import bg.mytv.android.URLS;
import bg.mytv.android.interfaces.ForgottenPassResponse;
import bg.mytv.android.interfaces.ResetPasswordResponse;
import bg.mytv.android.models.ChangePassword;
import bg.mytv.android.requests.RequestForgottenPassKey;
import bg.mytv.android.requests.RequestResetPassword;

public class ActivityForgottenPass extends AppCompatActivity implements ForgottenPassResponse, ResetPasswordResponse {

    /**
     * Kept as a field so the anonymous dialog listener below can start the login activity.
     */
    Context context = this;
    EditText emailField, enterKey, newPass, repeatPass;
    Button requestKeyButton, requestNewPassButton;
    public ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgotten_pass);

        // EditTexts
        emailField = findViewById(R.id.emailField);
        enterKey = findViewById(R.id.enterKey);
        newPass = findViewById(R.id.newPass);
        repeatPass = findViewById(R.id.repeatPass);
        // ProgressBar
        progressBar = findViewById(R.id.progressBar);
        // Buttons
        requestKeyButton = findViewById(R.id.requestResetKeyButton);
        requestNewPassButton = findViewById(R.id.requestNewPassButton);

        // Attach focus listener to the buttons
        requestKeyButton.setOnFocusChangeListener(ActivityLogin.buttonFocusChanged);
        requestNewPassButton.setOnFocusChangeListener(ActivityLogin.buttonFocusChanged);
    }

    public void requestResetKeyClicked(View view) {
        // The email is passed exactly as typed.
        RequestForgottenPassKey process = new RequestForgottenPassKey(URLS.apiForgottenPassURL, emailField.getText().toString(), this);
        // The delegate is set before execute, so the callback target is in place before the
        // request runs.
        process.delegate = this;
        process.execute();
        // Hidden again in forgottenPassResponseDownloaded.
        progressBar.setVisibility(View.VISIBLE);
    }

    public void requestNewPassClicked(View view) {
        // The key and both password fields go to the request as typed; this activity does not
        // compare the two passwords.
        RequestResetPassword process = new RequestResetPassword(URLS.apiResetPassURL, enterKey.getText().toString(),
                newPass.getText().toString(), repeatPass.getText().toString(), this);
        process.delegate = this;
        process.execute();
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void forgottenPassResponseDownloaded(ChangePassword output) {
        progressBar.setVisibility(View.GONE);

        // An empty message, for example "", is replaced by the generic_error string.
        String msg = output.getMsg().equals("") ? getString(R.string.generic_error) : output.getMsg();
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    @Override
    public void resetPasswordResponseDownloaded(ChangePassword output) {
        progressBar.setVisibility(View.GONE);

        // Only status 200 counts as success; any other code, such as 400, goes to the toast
        // branch.
        if (output.getStatus() == 200) {

            // Store user data
            ApplicationClass.setToken(output.getToken());
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
            // The token is kept both in memory and in default preferences under "tokenFromLogin".
            editor.putString("tokenFromLogin", output.getToken()).apply();

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(output.getMsg());
            // "Continue" button
            builder.setPositiveButton(getResources().getString(R.string.continue_msg), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Continue to Login screen
                    Intent intent = new Intent(context, ActivityLogin.class);
                    // CLEAR_TOP removes activities above an existing login screen, so Back does
                    // not lead here again.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                }
            });
            builder.create();
            builder.show();

        } else {
            String errorMsg = "";

            // Same empty-message fallback as the key response.
            if (output.getMsg().equals("")) {
                errorMsg = getString(R.string.generic_error);
            } else {
                errorMsg = output.getMsg();
            }

            // Show error msg
            Toast.makeText(context, errorMsg, Toast.LENGTH_LONG).show();
        }
    }

}
