/*
 * Parses the user reply into one account object, including its profiles and site appearance
 * settings. Every field gets a default first, so a null reply or missing optional keys still leave
 * non-null values. The constructor then reads the top-level msg and status, the nested "data"
 * object with account details and profiles, and finally "site_settings". The selected profile and
 * the server time difference are not taken from the reply. They start as an empty profile and 0
 * and change only through their setters.
 */
package bg.mytv.android.models;

import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;

public class User {
    private String email;
    private int status;
    private String msg;
    private String subscriptionMethod;
    private String subscriptionStatus;
    private Boolean isActive;
    private Boolean noIntercom;
    private String intercomHashAndroid;
    private String keyForAutoLoginOnSite;
    private String priceTest;
    private String landingPage;
    /**
     * Starts as an Appearance built from an empty object and is replaced only when "site_settings"
     * is present.
     */
    private Appearance appearance;
    /**
     * Starts empty. The constructor appends one Profile per element of "profiles" and never clears
     * the list.
     */
    private ArrayList<Profile> profiles;
    private Profile selectedProfile;
    /** Server clock minus device clock in milliseconds; set by the TV programme guide from its reply's server time. */
    private long serverClientTimeDifference;

    public User(JsonObject data) {
        status = 0;
        msg = "";
        email = "";
        subscriptionMethod = "";
        subscriptionStatus = "";
        isActive = false;
        noIntercom = false;
        intercomHashAndroid = "";
        keyForAutoLoginOnSite = "";
        priceTest = "";
        // Used when the reply has no "landing_page" key, and also for a null reply.
        landingPage = "menu/home";
        appearance = new Appearance(new JsonObject());
        profiles = new ArrayList<>();
        // An empty Profile, so getSelectedProfile returns non-null before any profile is chosen.
        selectedProfile = new Profile(new JsonObject());

        // Logs only whether a reply arrived, not its contents.
        Log.e("user",": "+(data == null ? "null" : "received"));

        //without data the defaults stay
        if(data == null){

            return;
        }

        if(data.get("msg")!=null && !data.get("msg").isJsonNull()) {
            setMsg(data.get("msg").getAsString());
        }
        // msg and status are read before and outside "data", so an error reply without "data"
        // still yields them.
        if(data.get("status")!=null && !data.get("status").isJsonNull()) {
            setStatus(data.get("status").getAsInt());
        }

        if(data.get("data")!=null && !data.get("data").isJsonNull()) {
            JsonObject user_data = data.get("data").getAsJsonObject();
            // email, subscription_method, intercom_hash_android, rk and premium are read without a
            // presence check, so a "data" object must carry all five. no_intercom, landing_page,
            // price_test and profiles are optional.
            setEmail(user_data.get("email").getAsString());

            setSubscriptionMethod(user_data.get("subscription_method").getAsString());
            setIntercomHashAndroid(user_data.get("intercom_hash_android").getAsString());
            if(user_data.get("no_intercom")!=null) {
                setNoIntercom(user_data.get("no_intercom").getAsBoolean());
            }
            // The "rk" key fills keyForAutoLoginOnSite.
            setKeyForAutoLoginOnSite(user_data.get("rk").getAsString());


            if(user_data.get("landing_page")!=null) {
                setLandingPage(user_data.get("landing_page").getAsString());
            }
            // Only a premium value of exactly 1 counts as active. 0, 2 or any other number sets
            // the inactive flag and the inactive status text.
            if (user_data.get("premium").getAsInt() == 1) {
                setActive(true);
                setSubscriptionStatus("активен");
            } else {
                setActive(false);
                setSubscriptionStatus("неактивен");

            }

            if (user_data.get("price_test")!=null) {
                setPriceTest(user_data.get("price_test").getAsString());
            }

            //profiles
            if(user_data.get("profiles")!=null && user_data.get("profiles").isJsonArray()){


                JsonArray user_profiles = user_data.get("profiles").getAsJsonArray();
                // Each element must be a JSON object, and profiles keep the JSON order.
                for (int i = 0; i < user_profiles.size(); i++){

                    Profile pr = new Profile(user_profiles.get(i).getAsJsonObject());
                    profiles.add(pr);

                }

            }

        }
        // Checked outside the "data" block, so site settings are applied even when account data is
        // absent.
        if(data.get("site_settings")!=null && !data.get("site_settings").isJsonNull()) {
            appearance = new Appearance(data.get("site_settings").getAsJsonObject());
        }



    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getSubscriptionMethod() {
        return subscriptionMethod;
    }

    public void setSubscriptionMethod(String subscriptionMethod) {
        this.subscriptionMethod = subscriptionMethod;
    }

    public String getSubscriptionStatus() {
        return subscriptionStatus;
    }

    public void setSubscriptionStatus(String subscriptionStatus) {
        this.subscriptionStatus = subscriptionStatus;
    }

    public Boolean getActive() {
        return isActive;
    }

    public void setActive(Boolean active) {
        isActive = active;
    }

    public Boolean getNoIntercom() {
        return noIntercom;
    }

    public void setNoIntercom(Boolean noIntercom) {
        this.noIntercom = noIntercom;
    }

    public String getIntercomHashAndroid() {
        return intercomHashAndroid;
    }

    public void setIntercomHashAndroid(String intercomHashAndroid) {
        this.intercomHashAndroid = intercomHashAndroid;
    }

    public String getKeyForAutoLoginOnSite() {
        return keyForAutoLoginOnSite;
    }

    public void setKeyForAutoLoginOnSite(String keyForAutoLoginOnSite) {
        this.keyForAutoLoginOnSite = keyForAutoLoginOnSite;
    }

    public ArrayList<Profile> getProfiles() {
        return profiles;
    }

    public void setProfiles(ArrayList<Profile> profiles) {
        this.profiles = profiles;
    }

    public long getServerClientTimeDifference() {
        return serverClientTimeDifference;
    }

    public void setServerClientTimeDifference(long serverClientTimeDifference) {
        this.serverClientTimeDifference = serverClientTimeDifference;
    }

    public Profile getSelectedProfile() {
        return selectedProfile;
    }

    public void setSelectedProfile(Profile selectedProfile) {
        this.selectedProfile = selectedProfile;
    }

    public String getPriceTest() {
        return priceTest;
    }

    public void setPriceTest(String priceTest) {
        this.priceTest = priceTest;
    }

    public Appearance getAppearance() {
        return appearance;
    }

    public void setAppearance(Appearance appearance) {
        this.appearance = appearance;
    }

    public String getLandingPage() {
        return landingPage;
    }

    public void setLandingPage(String landingPage) {
        this.landingPage = landingPage;
    }
}
