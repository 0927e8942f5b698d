/*
 * Shows the signed-in user's email and subscription status from ApplicationClass, with buttons to
 * the change-password screen and to the subscription web page. A switch toggles the Intercom
 * launcher. It stores the choice under "intercomIsEnabled" in the default shared preferences,
 * which counts as enabled when nothing is stored yet.
 */
package bg.mytv.android.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import bg.mytv.android.ApplicationClass;
import bg.mytv.android.R;

import io.intercom.android.sdk.Intercom;

@SuppressWarnings("ALL")
public class ActivitySettings extends AppCompatActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    TextView username;
    TextView subscriptionStatus;
    Button checkSubscriptionButton;
    Button changePassButton;
    SwitchCompat intercomSwitch;

    SharedPreferences preferences;
    SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        username = findViewById(R.id.username);
        subscriptionStatus = findViewById(R.id.subscriptionStatus);

        username.setText(ApplicationClass.getCurrentUser().getEmail());

        // For an active user the method is added in parentheses, so a status "Active" with method
        // "card" reads "Active (card)". An inactive user sees the status alone.
        if (ApplicationClass.getCurrentUser().getActive()) {
            String s = ApplicationClass.getCurrentUser().getSubscriptionStatus() + " (" + ApplicationClass.getCurrentUser().getSubscriptionMethod() + ")";
            subscriptionStatus.setText(s);
        } else {
            subscriptionStatus.setText(ApplicationClass.getCurrentUser().getSubscriptionStatus());
        }

        checkSubscriptionButton = findViewById(R.id.checkSubscriptionButton);
        changePassButton = findViewById(R.id.changePasswordButton);
        intercomSwitch = findViewById(R.id.intercomSwitch);

        checkSubscriptionButton.setOnClickListener(this);
        changePassButton.setOnClickListener(this);
        // The listener is attached before the stored state is restored below. If the stored state
        // differs from the layout's, restoring it fires onCheckedChanged, which reapplies the
        // launcher visibility and writes the same value back.
        intercomSwitch.setOnCheckedChangeListener(this);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // One editor is kept for the activity's whole life and reused on every switch change.
        editor = preferences.edit();
        if (preferences.getBoolean("intercomIsEnabled", true)) {
            intercomSwitch.setChecked(true);
        } else {
            intercomSwitch.setChecked(false);
        }
    }

    @Override
    public void onClick(View v) {
        // Both buttons share this listener, so they are told apart by identity.
        if (v == changePassButton) {
            startActivity(new Intent(this, ActivityChangePassword.class));
        } else if (v == checkSubscriptionButton) {
            // The user's auto-login key is appended directly to the subscription page address. The
            // result opens in whichever app handles viewing that link.
            String link = getResources().getString(R.string.site_subscription_page) + ApplicationClass.getCurrentUser().getKeyForAutoLoginOnSite();
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(link));
            startActivity(i);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // The launcher visibility and the stored flag change together, so the next visit to this
        // screen shows the same switch position.
        if (isChecked) {
            Intercom.client().setLauncherVisibility(Intercom.Visibility.VISIBLE);
            editor.putBoolean("intercomIsEnabled", true);
            editor.apply();
        } else {
            Intercom.client().setLauncherVisibility(Intercom.Visibility.GONE);
            editor.putBoolean("intercomIsEnabled", false);
            editor.apply();
        }
    }
}
