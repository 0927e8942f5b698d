/*
 * Validates a sign-up form and chains two requests. registerClicked checks the fields, then sends
 * RequestRegister with this activity as delegate; a 200 reply stores the token in ApplicationClass
 * and the default preferences, then starts RequestUserInfo. A 200 user reply replaces the current
 * user, keeps the profile that was selected before, opens ActivityProfiles and finishes this
 * screen. The loading indicator is shown after each request starts and hidden at the top of every
 * callback.
 */
package bg.mytv.android.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Patterns;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import bg.mytv.android.ApplicationClass;
import bg.mytv.android.R;
import bg.mytv.android.URLS;
import bg.mytv.android.Util;
import bg.mytv.android.interfaces.RegisterResponse;
import bg.mytv.android.interfaces.UserInfoResponse;
import bg.mytv.android.models.Profile;
import bg.mytv.android.models.Registration;
import bg.mytv.android.models.User;
import bg.mytv.android.requests.RequestRegister;
import bg.mytv.android.requests.RequestUserInfo;

/**
 * Creates an account. The privacy policy and the terms must both be accepted. On success the token
 * is saved as on login, and the user continues to the profiles.
 */
public class ActivityRegister extends AppCompatActivity implements RegisterResponse, UserInfoResponse {
    /**
     * Bound in onCreate; the click and response handlers read these, so they are null until
     * setContentView and findViewById have run.
     */
    EditText names;
    EditText email;
    EditText password;
    EditText phone;
    EditText operatorCode;
    CheckBox privacyCheckbox;
    CheckBox termsCheckbox;
    TextView warningPrivacy;
    ProgressBar loadingIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        names = findViewById(R.id.registerNames);
        email = findViewById(R.id.registerEmail);
        password = findViewById(R.id.registerPassword);
        phone = findViewById(R.id.registerPhone);
        operatorCode = findViewById(R.id.registerOperatorCode);
        privacyCheckbox = findViewById(R.id.privacyCheckbox);
        termsCheckbox = findViewById(R.id.termsCheckbox);
        warningPrivacy = findViewById(R.id.warningPrivacy);
        loadingIndicator = findViewById(R.id.loadingIndicator);
    }

    /**
     * Checks run in field order and the first failure is shown. Phone and operator code are
     * optional, but checked when filled in.
     */
    public void registerClicked(View v) {
        // Phone and operator code are trimmed once because the trimmed values are both validated
        // and sent. The password is never trimmed, so spaces count toward its length and are sent
        // as typed.
        String phoneText = phone.getText().toString().trim();
        String operatorCodeText = operatorCode.getText().toString().trim();

        if (names.getText().toString().trim().equals("")) {
            Toast.makeText(this, R.string.name_ver, Toast.LENGTH_LONG).show();
        } else if (!Patterns.EMAIL_ADDRESS.matcher(email.getText().toString().trim()).matches()) {
            Toast.makeText(this, R.string.invalid_email, Toast.LENGTH_LONG).show();
        } else if (password.getText().toString().length() < 5) {
            Toast.makeText(this, R.string.pass_verification, Toast.LENGTH_LONG).show();
        } else if (!phoneText.equals("") && !Patterns.PHONE.matcher(phoneText).matches()) {
            Toast.makeText(this, R.string.phone_ver, Toast.LENGTH_LONG).show();
        } else if (!operatorCodeText.matches("[0-9]*")) {
            Toast.makeText(this, R.string.operator_code_validation, Toast.LENGTH_LONG).show();
        } else if (!privacyCheckbox.isChecked() || !termsCheckbox.isChecked()) {
            // The warning stays visible until a later fully valid submit hides it again.
            warningPrivacy.setVisibility(View.VISIBLE);
            Toast.makeText(this, R.string.agree_with_terms, Toast.LENGTH_LONG).show();
        } else if (!Util.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.no_internet_msg, Toast.LENGTH_LONG).show();
        } else {
            warningPrivacy.setVisibility(View.GONE);
            RequestRegister requestRegister = new RequestRegister(URLS.apiSignupURL, names.getText().toString().trim(),
                    email.getText().toString().trim(), password.getText().toString(), phoneText, operatorCodeText, this);
            // The delegate is set before execute so that the reply reaches
            // registerResponseDownloaded.
            requestRegister.delegate = this;
            requestRegister.execute();
            loadingIndicator.setVisibility(View.VISIBLE);
        }
    }

    // Both links open the privacy page, which holds the terms as well
    public void privacyClicked(View v) {
        startActivity(new Intent(this, ActivityPrivacy.class));
    }

    @Override
    public void registerResponseDownloaded(Registration registration) {
        loadingIndicator.setVisibility(View.GONE);
        // Only status 200 counts as success; any other status shows a message and leaves the form
        // as it was.
        if (registration.getStatus() == 200) {
            // The token is kept in memory and under "tokenFromLogin", as ActivityLogin does.
            ApplicationClass.setToken(registration.getToken());
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
            editor.putString("tokenFromLogin", registration.getToken());
            editor.apply();

            // The second request fetches the account that was just created; its reply arrives in
            // userInfoDownloaded or userInfoFailed.
            RequestUserInfo requestUserInfo = new RequestUserInfo(URLS.apiUserInfo, this);
            requestUserInfo.delegate = this;
            requestUserInfo.execute();
            loadingIndicator.setVisibility(View.VISIBLE);
        } else {
            // An empty server message falls back to the generic error text.
            String errMsg = registration.getMsg().equals("") ? getString(R.string.generic_error) : registration.getMsg();
            Toast.makeText(this, errMsg, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void userInfoDownloaded(User user) {
        loadingIndicator.setVisibility(View.GONE);
        // Any other status only hides the indicator, and the user stays on this screen.
        if (user.getStatus() == 200) {
            // The selected profile is read before setUser replaces the current user, then copied
            // onto the new one; swapping these steps would lose it.
            Profile selectedProfile = ApplicationClass.getCurrentUser().getSelectedProfile();
            ApplicationClass.setUser(user);
            ApplicationClass.getCurrentUser().setSelectedProfile(selectedProfile);

            Intent intent = new Intent(this, ActivityProfiles.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // False because the user info has just been loaded here.
            intent.putExtra("shouldRequestUserInfo", false);
            startActivity(intent);
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            // Finishing removes this screen, so going back from the profiles does not return to
            // the form.
            finish();
        }
    }

    @Override
    public void userInfoFailed() {
        // The token is already stored by this point; only the indicator is hidden.
        loadingIndicator.setVisibility(View.GONE);
    }
}
