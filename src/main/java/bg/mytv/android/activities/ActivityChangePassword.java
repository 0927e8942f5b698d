/*
 * Screen for changing the account password. The button handler validates the two new-password
 * fields and sends the old and new values to the change-password API. The reply comes back through
 * changePasswordResponseDownloaded, which either confirms and closes the screen or shows an error
 * toast.
 */
package bg.mytv.android.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import bg.mytv.android.R;
import bg.mytv.android.URLS;
import bg.mytv.android.Util;
import bg.mytv.android.interfaces.ChangePasswordResponse;
import bg.mytv.android.models.ChangePassword;
import bg.mytv.android.requests.RequestChangePassword;

public class ActivityChangePassword extends AppCompatActivity implements ChangePasswordResponse {
    EditText pwd;
    EditText new_pwd_1;
    EditText new_pwd_2;
    /**
     * Kept as a field so the anonymous dialog listener can reach this activity and finish it.
     */
    Context context;
    ProgressBar loadingIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        pwd = findViewById(R.id.changeOldPassword);
        new_pwd_1 = findViewById(R.id.changeNewPassword);
        new_pwd_2 = findViewById(R.id.changeConfirmPassword);
        loadingIndicator = findViewById(R.id.loadingIndicator);
        context = this;
    }

    public void changePasswordClicked(View view) {
        // Checks run in order and stop at the first failure: each new password needs at least 5
        // characters, then both must match, then a network must be available. The old password is
        // sent as typed, with no length check.
        if(new_pwd_1.getText().toString().length() < 5 || new_pwd_2.getText().toString().length() < 5){
            Toast.makeText(this, R.string.pass_verification, Toast.LENGTH_SHORT).show();
        } else if(!new_pwd_1.getText().toString().equals(new_pwd_2.getText().toString())) {
            Toast.makeText(this, R.string.pass_match, Toast.LENGTH_SHORT).show();
        }else if (!Util.isNetworkAvailable(this)){
            Toast.makeText(this, R.string.no_internet_msg, Toast.LENGTH_SHORT).show();
        } else {
            RequestChangePassword requestChangePassword = new RequestChangePassword(URLS.apiChangePasswordURL, pwd.getText().toString(), new_pwd_1.getText().toString(), new_pwd_2.getText().toString(), this);
            requestChangePassword.delegate = this;
            requestChangePassword.execute();
            // The indicator stays visible until changePasswordResponseDownloaded hides it.
            loadingIndicator.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void changePasswordResponseDownloaded(ChangePassword changePassword) {
        loadingIndicator.setVisibility(View.GONE);
        // Only status 200 counts as success, and the screen closes only after the user presses
        // continue in the dialog.
        if (changePassword.getStatus() == 200) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(changePassword.getMsg());
            builder.setPositiveButton(R.string.continue_msg, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    ((ActivityChangePassword)context).finish();
                }
            });
            builder.create();
            builder.show();
        }else {
            String toasMsg;

            // An empty server message is replaced by the generic error text, so the toast is never
            // blank.
            if(changePassword.getMsg().equals("")) {
                toasMsg = getString(R.string.generic_error);
            }else {
                toasMsg = changePassword.getMsg();
            }
            Toast.makeText(context, toasMsg, Toast.LENGTH_LONG).show();
        }
    }
}
