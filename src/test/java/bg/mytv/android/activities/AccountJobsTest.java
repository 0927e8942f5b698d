/*
 * Drives the account screens with Robolectric against the stub ApiServer: login by password and by
 * Facebook, registration, forgotten and reset password, change password, settings, the privacy
 * page, subscribing and logout. Each test first calls signIn from TestSupport, which points URLS
 * at the stub and may sign a user in. It then types into fields, clicks, and runs the main looper
 * until the expected toast, dialog or started activity appears. Afterwards it checks the token in
 * ApplicationClass and in the default preferences, and the stub's store.
 */
package bg.mytv.android.activities;

import static bg.mytv.android.TestSupport.signIn;
import static bg.mytv.android.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import bg.mytv.android.ApplicationClass;
import bg.mytv.android.R;
import bg.mytv.android.URLS;

import com.android.billingclient.api.PaidPurchases;
import com.android.billingclient.api.Purchase;
import com.facebook.AccessToken;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;

import io.intercom.android.sdk.Intercom;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.nio.charset.StandardCharsets;

import stubserver.ApiServer;

/**
 * The account jobs from their screens against the stub server, and the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * Accounts the stub store holds: the tests expect IVAN to log in with secret1, to be linked to
     * the Facebook test user and to have no subscription, and MARIA to have an active google one.
     */
    static final String IVAN = "ivan@example.com";
    static final String MARIA = "maria@example.com";

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs before each test because tests change the stub's state by changing passwords,
     * registering e-mails, using reset keys and posting subscription tokens, and later tests must
     * not see those changes.
     */
    @Before
    public void setUp() {
        ApiServer.reset();
    }

    /**
     * The Facebook login result, the paid purchases and Intercom's state are static, so if they
     * were not cleared one test's setup would decide the outcome of the next test's clicks.
     */
    @After
    public void tearDown() {
        LoginManager.setTestAccessToken(null);
        LoginManager.setTestError(null);
        PaidPurchases.clear();
        Intercom.resetForTests();
    }

    // ---- helpers ----

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * performClick runs the view's click listener at once on the test thread, so a toast raised
     * before any request is sent is already there when it returns.
     */
    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** Waits for the next activity the app starts and returns its intent. */
    static Intent nextStarted() {
        // getNextStartedActivity removes the intent it returns, so each call of nextStarted
        // consumes one start; the one-slot array carries that intent out of the condition lambda.
        Application app = RuntimeEnvironment.getApplication();
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        // Clearing matters when the same text is expected again: the wrong-password test waits
        // three times for one message, and without this the second wait would match the first
        // toast.
        ShadowToast.reset();
    }

    private String str(int id) {
        return app.getString(id);
    }

    /**
     * The app keeps the login token here under tokenFromLogin, along with the saved user and the
     * chat switch.
     */
    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    /**
     * Shared by every path that ends signed in: the next activity must be ActivityProfiles, the
     * user must have the given e-mail, and the token must be set and equal to the saved one.
     */
    private void assertSignedInAtProfiles(String email) {
        Intent next = nextStarted();
        assertEquals(ActivityProfiles.class.getName(), next.getComponent().getClassName());
        // The default of true makes a missing extra fail too, so the screen must pass false
        // explicitly.
        assertFalse(next.getBooleanExtra("shouldRequestUserInfo", true));
        assertEquals(email, ApplicationClass.getCurrentUser().getEmail());
        assertFalse(ApplicationClass.getToken().isEmpty());
        assertEquals(ApplicationClass.getToken(), prefs().getString("tokenFromLogin", ""));
    }

    // ---- log in ----

    @Test
    public void loginWithEmailAndPasswordOpensProfilesWithTheTokenSaved() {
        // With null, signIn only aims URLS at the stub and leaves the token empty and the user
        // blank.
        signIn(null);
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        type(login, R.id.loginUsername, IVAN);
        type(login, R.id.loginPassword, "secret1");

        click(login, R.id.loginButton);

        assertSignedInAtProfiles(IVAN);
    }

    @Test
    public void aWrongPasswordOrAnEmptyFieldShowsTheServersMessage() {
        signIn(null);
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        // Wrong password, empty e-mail and empty password; each must bring the same server
        // message, so empty fields are not stopped on the screen.
        String[][] tries = {{IVAN, "secret2"}, {"", "secret1"}, {IVAN, ""}};
        for (String[] t : tries) {
            type(login, R.id.loginUsername, t[0]);
            type(login, R.id.loginPassword, t[1]);
            click(login, R.id.loginButton);
            waitForToast("Wrong e-mail or password");
        }
        // After all three refusals nothing has opened, the spinner is hidden again and no token
        // was kept.
        assertEquals(View.GONE, login.loadingIndicator.getVisibility());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("", ApplicationClass.getToken());
    }

    @Test
    public void withoutANetworkTheLoginScreenSaysSoAndSendsNothing() {
        signIn(null);
        // A null active network makes the app see no connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        // The no-internet toast is raised while the screen is set up, before any click.
        assertEquals(str(R.string.no_internet_msg), ShadowToast.getTextOfLatestToast());
        type(login, R.id.loginUsername, IVAN);
        type(login, R.id.loginPassword, "secret1");

        click(login, R.id.loginButton);
        // Offline, neither the login button nor the register link may start anything; the checks
        // below cover both clicks.
        click(login, R.id.registerLink);

        assertEquals(View.GONE, login.loadingIndicator.getVisibility());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("", ApplicationClass.getToken());
    }

    @Test
    public void facebookLoginWithALinkedAccountOpensProfiles() {
        signIn(null);
        // Makes the next Facebook login return this token, which the stub links to IVAN.
        LoginManager.setTestAccessToken(new AccessToken("fb-token-ivan", "test-app", "fb-user-ivan"));
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();

        click(login, R.id.loginFacebookButton);

        assertSignedInAtProfiles(IVAN);
    }

    @Test
    public void facebookCancelAndErrorShowTheirMessages() {
        signIn(null);
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        // Clears any toast raised while the screen was set up, so only toasts from the clicks
        // below count.
        ShadowToast.reset();

        // With no test token or error set, the test LoginManager reports the login as canceled.
        click(login, R.id.loginFacebookButton);
        waitForToast(str(R.string.facebook_login_canceled));

        // An error set here turns the next click into a failed login, shown as the generic error.
        LoginManager.setTestError(new FacebookException("login failed"));
        click(login, R.id.loginFacebookButton);
        waitForToast(str(R.string.generic_error));

        assertNull(shadowOf(app).getNextStartedActivity());
    }

    // ---- register ----

    @Test
    public void registeringCreatesTheAccountAndOpensProfiles() {
        signIn(null);
        ActivityRegister register = Robolectric.buildActivity(ActivityRegister.class).setup().get();
        type(register, R.id.registerNames, "Petar");
        type(register, R.id.registerEmail, "petar@example.com");
        type(register, R.id.registerPassword, "secret9");
        ((CheckBox) register.findViewById(R.id.privacyCheckbox)).setChecked(true);
        ((CheckBox) register.findViewById(R.id.termsCheckbox)).setChecked(true);

        // The fields pass the screen's checks and both agreements are ticked, so the request
        // reaches the server, which creates the account and signs it in.
        click(register, R.id.registerButton);

        assertSignedInAtProfiles("petar@example.com");
        // The name typed at registration becomes the first profile's name.
        assertEquals("Petar", ApplicationClass.getCurrentUser().getProfiles().get(0).getName());
        // The register screen closes itself after opening profiles.
        assertTrue(register.isFinishing());
    }

    @Test
    public void registerChecksEachFieldAndBothAgreementsBeforeTheServerDecides() {
        signIn(null);
        ActivityRegister register = Robolectric.buildActivity(ActivityRegister.class).setup().get();
        View warning = register.findViewById(R.id.warningPrivacy);

        // Each click fixes one more field, so the toasts show the order of the checks: name,
        // e-mail form, password length, phone, operator code, then both agreements; an empty form
        // stops at the name.
        click(register, R.id.registerButton);
        waitForToast(str(R.string.name_ver));
        type(register, R.id.registerNames, "Ivan");
        // An e-mail without an @ fails the form check.
        type(register, R.id.registerEmail, "ivan.example.com");
        click(register, R.id.registerButton);
        waitForToast(str(R.string.invalid_email));
        type(register, R.id.registerEmail, IVAN);
        // A four-character password is refused, while the seven-character secret9 below passes.
        type(register, R.id.registerPassword, "1234");
        click(register, R.id.registerButton);
        waitForToast(str(R.string.pass_verification));
        type(register, R.id.registerPassword, "secret9");
        // Letters in the phone fail; spaces and a leading plus, as in the next value, are
        // accepted.
        type(register, R.id.registerPhone, "call me");
        click(register, R.id.registerButton);
        waitForToast(str(R.string.phone_ver));
        type(register, R.id.registerPhone, "+359 888 123 456");
        // The operator code must be digits only: 12a fails and 12 passes.
        type(register, R.id.registerOperatorCode, "12a");
        click(register, R.id.registerButton);
        waitForToast(str(R.string.operator_code_validation));
        type(register, R.id.registerOperatorCode, "12");
        ((CheckBox) register.findViewById(R.id.privacyCheckbox)).setChecked(true);
        // With only the privacy box ticked the agreement check fails and the warning is shown.
        click(register, R.id.registerButton);
        waitForToast(str(R.string.agree_with_terms));
        assertEquals(View.VISIBLE, warning.getVisibility());

        // both agreements given: the server refuses an e-mail already registered
        ((CheckBox) register.findViewById(R.id.termsCheckbox)).setChecked(true);
        // Every check now passes, so the request is sent and the server's own refusal of IVAN's
        // taken e-mail is shown; the warning hides once both boxes are ticked.
        click(register, R.id.registerButton);
        waitForToast("This e-mail is already registered");
        assertEquals(View.GONE, warning.getVisibility());
        assertNull(shadowOf(app).getNextStartedActivity());

        // the terms link opens the privacy page, which holds the terms
        click(register, R.id.linkToTerms);
        assertEquals(ActivityPrivacy.class.getName(), nextStarted().getComponent().getClassName());
    }

    // ---- forgotten and reset password ----

    @Test
    public void aForgottenPasswordIsResetWithTheMailedKeyOnce() {
        signIn(null);
        ActivityForgottenPassword forgotten = Robolectric.buildActivity(ActivityForgottenPassword.class).setup().get();
        type(forgotten, R.id.resetPassUsername, "nobody@example.com");
        // An unknown e-mail gets the server's refusal and the screen stays open.
        click(forgotten, R.id.requestNewPassword);
        waitForToast("No account with this e-mail");
        type(forgotten, R.id.resetPassUsername, IVAN);
        click(forgotten, R.id.requestNewPassword);
        // A known e-mail opens the reset screen and closes the forgotten-password one.
        assertEquals(ActivityResetPassword.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(forgotten.isFinishing());
        // the real server mails the key; the stub keeps it for the test
        String key = ApiServer.start().store.resetKeyFor(IVAN);

        ActivityResetPassword reset = Robolectric.buildActivity(ActivityResetPassword.class).setup().get();
        type(reset, R.id.resetKeyFromEmail, key);
        type(reset, R.id.resetNewPass1, "fresh99");
        type(reset, R.id.resetNewPass2, "fresh99");
        click(reset, R.id.changePasswordButton);
        // The result comes as a dialog, not a toast, so the test waits for the dialog.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("The password was changed", shadowOf(done).getMessage().toString());
        // A successful reset also signs the user in and saves the token.
        assertFalse(ApplicationClass.getToken().isEmpty());
        assertEquals(ApplicationClass.getToken(), prefs().getString("tokenFromLogin", ""));
        // Confirming the dialog returns to login, with CLEAR_TOP removing the screens above it.
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent toLogin = nextStarted();
        assertEquals(ActivityLogin.class.getName(), toLogin.getComponent().getClassName());
        assertTrue((toLogin.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        // Sending again with the same key is refused, so a reset key works only once.
        type(reset, R.id.resetNewPass1, "again99");
        type(reset, R.id.resetNewPass2, "again99");
        click(reset, R.id.changePasswordButton);
        waitForToast("Invalid or used reset key");
    }

    // ---- change password and settings ----

    @Test
    public void thePasswordIsChangedFromSettings() {
        signIn(IVAN);
        ActivitySettings settings = Robolectric.buildActivity(ActivitySettings.class).setup().get();
        click(settings, R.id.changePasswordButton);
        Intent next = nextStarted();
        assertEquals(ActivityChangePassword.class.getName(), next.getComponent().getClassName());

        // Built from the intent that settings started, so the screen opens as it would from
        // settings.
        ActivityChangePassword change = Robolectric.buildActivity(ActivityChangePassword.class, next).setup().get();
        type(change, R.id.changeOldPassword, "secret1");
        type(change, R.id.changeNewPassword, "newpw1");
        type(change, R.id.changeConfirmPassword, "newpw1");
        click(change, R.id.changePasswordButton);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("The password was changed", shadowOf(done).getMessage().toString());
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the dialog closes the change screen.
        waitFor(change::isFinishing);

        // the server now wants the new password
        change = Robolectric.buildActivity(ActivityChangePassword.class).setup().get();
        // The old password secret1 is now wrong, so the server's refusal proves the first change
        // reached it.
        type(change, R.id.changeOldPassword, "secret1");
        type(change, R.id.changeNewPassword, "newpw2");
        type(change, R.id.changeConfirmPassword, "newpw2");
        click(change, R.id.changePasswordButton);
        waitForToast("Wrong current password");
    }

    @Test
    public void changePasswordChecksTheNewPasswordsBeforeSending() {
        signIn(IVAN);
        ActivityChangePassword change = Robolectric.buildActivity(ActivityChangePassword.class).setup().get();
        type(change, R.id.changeOldPassword, "secret1");
        // A four-character new password, and two new passwords that differ; each is refused on the
        // screen with its own message.
        String[][] tries = {{"1234", "1234", str(R.string.pass_verification)}, {"newpw1", "newpw2", str(R.string.pass_match)}};
        for (String[] t : tries) {
            type(change, R.id.changeNewPassword, t[0]);
            type(change, R.id.changeConfirmPassword, t[1]);
            click(change, R.id.changePasswordButton);
            // Checked right after the click without waiting, because these checks run before any
            // request.
            assertEquals(t[2], ShadowToast.getTextOfLatestToast());
            // The loading indicator staying hidden shows no request was started.
            assertEquals(View.GONE, change.findViewById(R.id.loadingIndicator).getVisibility());
        }
    }

    @Test
    public void settingsShowTheAccountLinkTheSubscriptionPageAndSaveTheChatSwitch() throws Exception {
        signIn(IVAN);
        ActivitySettings settings = Robolectric.buildActivity(ActivitySettings.class).setup().get();
        // IVAN has no subscription, so the status shows the text for none.
        assertEquals("неактивен", ((TextView) settings.findViewById(R.id.subscriptionStatus)).getText().toString());

        // Signing in again switches the current user to MARIA, whose subscription is through
        // google.
        signIn(MARIA);
        settings = Robolectric.buildActivity(ActivitySettings.class).setup().get();
        assertEquals(MARIA, ((TextView) settings.findViewById(R.id.username)).getText().toString());
        assertEquals("активен (google)", ((TextView) settings.findViewById(R.id.subscriptionStatus)).getText().toString());

        click(settings, R.id.checkSubscriptionButton);
        Intent page = nextStarted();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // The page address is site_subscription_page followed by rk- and the hex of the e-mail's
        // hashCode; a hash code of 255, for example, would give rk-ff.
        assertEquals(str(R.string.site_subscription_page) + "rk-" + Integer.toHexString(MARIA.hashCode()), page.getDataString());
        // The address points at the stub server, so fetching it returns the page the user would
        // see, naming the key and the plan.
        String html = new String(new URL(page.getDataString()).openStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(html, html.contains("Key: rk-" + Integer.toHexString(MARIA.hashCode())) && html.contains("Plan: premium (google)"));

        SwitchCompat chat = settings.findViewById(R.id.intercomSwitch);
        // The chat switch starts on, with the launcher visible.
        assertTrue(chat.isChecked());
        assertEquals(Intercom.Visibility.VISIBLE, Intercom.client().getLauncherVisibility());
        // Switching off saves intercomIsEnabled as false and hides the launcher at once.
        chat.performClick();
        assertFalse(prefs().getBoolean("intercomIsEnabled", true));
        assertEquals(Intercom.Visibility.GONE, Intercom.client().getLauncherVisibility());
        // A new settings screen reads the saved value, so the switch stays off.
        settings = Robolectric.buildActivity(ActivitySettings.class).setup().get();
        assertFalse(((SwitchCompat) settings.findViewById(R.id.intercomSwitch)).isChecked());
    }

    // ---- privacy ----

    @Test
    public void theSystemOpensThePrivacyPageWithThePermissionReason() {
        // The system sends VIEW_PERMISSION_USAGE to ask an app why it uses a permission; within
        // this package it must resolve to ActivityPrivacy.
        Intent usage = new Intent("android.intent.action.VIEW_PERMISSION_USAGE").setPackage(app.getPackageName());
        assertEquals(ActivityPrivacy.class.getName(),
                app.getPackageManager().resolveActivity(usage, 0).activityInfo.name);

        // With the storage group named, the screen loads the privacy page and shows the storage
        // reason in a dialog.
        usage.putExtra("android.intent.extra.PERMISSION_GROUP_NAME", "android.permission-group.STORAGE");
        ActivityPrivacy privacy = Robolectric.buildActivity(ActivityPrivacy.class, usage).setup().get();

        assertEquals(URLS.privacyURL, shadowOf((WebView) privacy.findViewById(R.id.webView)).getLastLoadedUrl());
        assertEquals(str(R.string.privacy_reason_storage),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    // ---- subscribe ----

    /** The subscription screen as a premium item's gate opens it for an account without one. */
    private ActivitySubscription openSubscriptionAndChooseTheFirstPlan() {
        // Opening the player with a premium item's key, as an account without a subscription,
        // makes the player finish and start the subscription screen.
        ActivityVideoPlayer premium = Robolectric.buildActivity(ActivityVideoPlayer.class, new Intent(app, ActivityVideoPlayer.class).putExtra("key", "shows/big-match/1")).setup().get();
        waitFor(premium::isFinishing);
        Intent gate = nextStarted();
        assertEquals(ActivitySubscription.class.getName(), gate.getComponent().getClassName());
        ActivitySubscription subscription = Robolectric.buildActivity(ActivitySubscription.class, gate).setup().get();
        LinearLayout plans = subscription.findViewById(R.id.scrollableContainer);
        // Plans arrive from the server later, so the test waits until both are listed.
        waitFor(() -> plans.getChildCount() == 2);
        // Selects the first plan; clicking subscribe then starts the billing flow, whose outcome
        // depends on what PaidPurchases holds.
        plans.getChildAt(0).performClick();
        click(subscription, R.id.subscribeButton);
        return subscription;
    }

    @Test
    public void unpaidSubscriptionListsThePlansAndPostsNothing() {
        signIn(IVAN);
        ActivitySubscription subscription = openSubscriptionAndChooseTheFirstPlan();
        LinearLayout plans = subscription.findViewById(R.id.scrollableContainer);

        // cheapest first, the extra-channels plan marked
        assertEquals("Monthly plan", ((TextView) plans.getChildAt(0).findViewById(R.id.subscriptionTitle)).getText().toString());
        // The first plan costs 2.49, and the expected text is formatted to two decimals in the
        // default locale.
        assertEquals(String.format("%.2f", 2.49), ((TextView) plans.getChildAt(0).findViewById(R.id.subscriptionPrice)).getText().toString());
        // A description ending in " +" marks the plan with extra channels.
        assertTrue(((TextView) plans.getChildAt(1).findViewById(R.id.subscriptionDesc)).getText().toString().endsWith(" +"));
        // The chat launcher is hidden while the subscription screen shows.
        assertEquals(Intercom.Visibility.GONE, Intercom.client().getLauncherVisibility());

        // With no paid purchase added, the billing flow ends as canceled and the screen stays
        // open.
        waitForToast(str(R.string.subscription_flow_canceled));
        assertFalse(subscription.isFinishing());
        // No purchase token reached the server.
        assertTrue(ApiServer.start().store.subscriptionTokens(IVAN).isEmpty());
        // signIn fetches the user info again, so getActive reflects the server: the user is still
        // not active.
        assertFalse(signIn(IVAN).getActive());
    }

    @Test
    public void aPaidSubscriptionReachesTheServerAndMakesTheUserPremium() {
        signIn(IVAN);
        // Adding a paid purchase makes the billing flow succeed with it.
        Purchase paid = PaidPurchases.add("android_1_2023");

        ActivitySubscription subscription = openSubscriptionAndChooseTheFirstPlan();

        // After a successful purchase the screen closes itself.
        waitFor(subscription::isFinishing);
        assertEquals("Subscription active", ShadowToast.getTextOfLatestToast());
        // The purchase token was posted to the server, and the purchase was acknowledged.
        assertTrue(ApiServer.start().store.subscriptionTokens(IVAN).contains(paid.getPurchaseToken()));
        assertTrue(paid.isAcknowledged());
        // The fresh user info from the server now shows the user as active.
        assertTrue(signIn(IVAN).getActive());
    }

    // ---- log out ----

    @Test
    public void logoutFromTheDrawerClearsTheSessionAndOpensLogin() {
        signIn(IVAN);
        // Saves a token and a user so the test can see logout empty them.
        prefs().edit().putString("tokenFromLogin", ApplicationClass.getToken()).putString("user", "{}").commit();
        ActivityHome home = Robolectric.buildActivity(ActivityHome.class).setup().get();
        RecyclerView drawer = home.drawerListView;
        // The drawer's items are filled after setup, so the test waits for the list.
        waitFor(() -> drawer.getAdapter() != null && drawer.getAdapter().getItemCount() > 3);
        // The last drawer item is the one that asks to log out.
        int last = drawer.getAdapter().getItemCount() - 1;
        drawer.scrollToPosition(last);
        // Scrolling binds the last row, and its view holder exists only then.
        waitFor(() -> drawer.findViewHolderForAdapterPosition(last) != null);
        // Drops activities started while the home screen was set up, so nextStarted sees only the
        // one that logout starts.
        shadowOf(app).clearNextStartedActivities();

        drawer.findViewHolderForAdapterPosition(last).itemView.performClick();
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Intent next = nextStarted();
        assertEquals(ActivityLogin.class.getName(), next.getComponent().getClassName());
        // CLEAR_TASK removes the old task, so back cannot return to the signed-in screens.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals("", ApplicationClass.getToken());
        assertEquals("", ApplicationClass.getCurrentUser().getEmail());
        // The default of null tells a key set to an empty string apart from one removed; logout
        // leaves both keys as empty strings.
        assertEquals("", prefs().getString("tokenFromLogin", null));
        assertEquals("", prefs().getString("user", null));
        // Logout also logs the user out of the Intercom client.
        assertTrue(Intercom.client().isLoggedOut());
    }
}
