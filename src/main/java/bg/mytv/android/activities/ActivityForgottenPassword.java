/*
 * Collects an email and asks the server for a password-reset key. On a 200 status it opens
 * ActivityResetPassword and closes itself; otherwise it shows the server's message, or a generic
 * error when that message is empty.
 */
package bg.mytv.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import bg.mytv.android.R;
import bg.mytv.android.URLS;
import bg.mytv.android.interfaces.ForgottenPassResponse;
import bg.mytv.android.models.ChangePassword;
import bg.mytv.android.requests.RequestForgottenPassKey;

public class ActivityForgottenPassword extends AppCompatActivity implements ForgottenPassResponse {
    ProgressBar loadingIndicator;
    EditText email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgotten_password);

        email = findViewById(R.id.resetPassUsername);
        loadingIndicator = findViewById(R.id.loadingIndicator);
    }

    /**
     * Its View parameter matches the signature of a layout onClick handler. The email is sent
     * exactly as typed, with no check for empty input.
     */
    public void requestKeyClick(View clickedView) {
        RequestForgottenPassKey requestForgottenPassKey = new RequestForgottenPassKey(URLS.apiForgottenPassURL,
                email.getText().toString(),
                this);
        requestForgottenPassKey.delegate = this;
        requestForgottenPassKey.execute();
        loadingIndicator.setVisibility(View.VISIBLE);
    }

    @Override
    public void forgottenPassResponseDownloaded(ChangePassword responseObject) {
        loadingIndicator.setVisibility(View.GONE);

        // Only status 200 counts as success. Calling finish removes this screen, so pressing back
        // from the reset screen skips it.
        if (responseObject.getStatus() == 200) {
            startActivity(new Intent(this, ActivityResetPassword.class));
            finish();
        } else {
            String errorMessage;
            // An empty server message falls back to the generic error text.
            if (responseObject.getMsg().equals("")) {
                errorMessage = getString(R.string.generic_error);
            } else {
                errorMessage = responseObject.getMsg();
            }
            Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
        }
    }
}
