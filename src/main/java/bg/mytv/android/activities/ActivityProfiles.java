/*
 * Screen state moves through three panels toggled by visibility: the profile grid, the name editor
 * and the avatar picker over it. Control runs handleIntent → requestUserInfo (fetching the API
 * addresses first if they are missing) → userInfoDownloaded → showProfiles, which fills the grid;
 * the adapter then calls back into profileSelected, profileEditSelected or addNewProfileSelected.
 * Saving or deleting sends a RequestProfileChange, and a success reloads the user so the grid is
 * rebuilt from the server. The user and the selected profile live in ApplicationClass and are
 * shared with every other screen.
 */
package bg.mytv.android.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bg.mytv.android.ApplicationClass;
import bg.mytv.android.GridLayoutManagerAutoFit;
import bg.mytv.android.ProfileSwitch;
import bg.mytv.android.R;
import bg.mytv.android.URLS;
import bg.mytv.android.adapters.AdapterAvatarsVertical;
import bg.mytv.android.adapters.AdapterProfiles;
import bg.mytv.android.interfaces.APIURLsResponse;
import bg.mytv.android.interfaces.AvatarSelected;
import bg.mytv.android.interfaces.AvatarsResponse;
import bg.mytv.android.interfaces.ProfileChangedResponse;
import bg.mytv.android.interfaces.ProfileInteraction;
import bg.mytv.android.interfaces.ServerDataResponse;
import bg.mytv.android.interfaces.UserInfoResponse;
import bg.mytv.android.models.APIURLs;
import bg.mytv.android.models.Avatar;
import bg.mytv.android.models.AvatarsCollection;
import bg.mytv.android.models.BgtimeItem;
import bg.mytv.android.models.Profile;
import bg.mytv.android.models.User;
import bg.mytv.android.requests.ReportProfileSwitch;
import bg.mytv.android.requests.RequestAPIURLS;
import bg.mytv.android.requests.RequestAvatars;
import bg.mytv.android.requests.RequestInnerMenuData;
import bg.mytv.android.requests.RequestProfileChange;
import bg.mytv.android.requests.RequestUserInfo;

import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * "Who is watching": picks, adds, edits and deletes the user's profiles. A pick opens the user's
 * landing page, or the item of a launcher's "keyFromRec" extra.
 * Extras: shouldRequestUserInfo (default true: reload the user first), startedFrom (2 = opened
 * from the app's menu, so Back returns there), shouldSwitchProfile with selectedProfile (pick that
 * index at once; the index past the last profile opens a new profile) and keyFromRec.
 */
public class ActivityProfiles extends ActivityBasic implements ProfileInteraction, AvatarSelected, AvatarsResponse,
        ProfileChangedResponse, UserInfoResponse, APIURLsResponse {
    private String TAG = "ActivityProfiles";

    View profilesContainer;
    RecyclerView profilesRecycler;
    View editContainer;
    ImageView editAvatar;
    EditText editName;
    View deleteProfileContainer;
    View avatarSelectContainer;
    RecyclerView avatarSelectRecycler;

    /**
     * Replaced from the current user in showProfiles; adapter positions index into this list.
     */
    ArrayList<Profile> profiles = new ArrayList<>();
    /**
     * Null until a non-empty avatar list arrives; that null is what makes showAvatarSelect ask the
     * server.
     */
    ArrayList<AvatarsCollection> avatars;
    /**
     * The profile in the editor, null while a new profile is being made.
     */
    Profile editedProfile;
    /**
     * "" means no avatar chosen yet, which confirmClicked refuses.
     */
    String chosenAvatarId = "";
    int startedFrom;
    /**
     * Null unless a launcher passed an item key.
     */
    String keyFromRec;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profiles);

        profilesContainer = findViewById(R.id.profilesContainer);
        profilesRecycler = findViewById(R.id.profilesRecycler);
        editContainer = findViewById(R.id.editNameContainer);
        // Looked up inside the editor, because the profile cells use the same id.
        editAvatar = editContainer.findViewById(R.id.profileAvatar);
        editName = findViewById(R.id.editName);
        deleteProfileContainer = findViewById(R.id.deleteProfileContainer);
        avatarSelectContainer = findViewById(R.id.avatarSelectContainer);
        avatarSelectRecycler = findViewById(R.id.avatarSelectRecycler);
        // The loading spinner field comes from ActivityBasic and is set here before any request
        // can show it.
        loadingIndicator = findViewById(R.id.loadingIndicator);

        // One profile cell plus its spacing is the column width given to the grid manager.
        int columnWidth = getResources().getDimensionPixelSize(R.dimen.profile_item_width) + getResources().getDimensionPixelSize(R.dimen.profile_item_spacing);
        profilesRecycler.setLayoutManager(new GridLayoutManagerAutoFit(this, columnWidth));
        avatarSelectRecycler.setLayoutManager(new LinearLayoutManager(this));
        editAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAvatarSelect();
            }
        });

        handleIntent();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // SINGLE_TOP callers land here when this screen is already on top.
        setIntent(intent);
        // The new intent's extras are read again, so a second launch with another keyFromRec or
        // profile index is acted on.
        handleIntent();
    }

    private void handleIntent() {
        startedFrom = getIntent().getIntExtra("startedFrom", 0);
        keyFromRec = getIntent().getStringExtra("keyFromRec");
        // Skipping the reload shows the profiles already held by ApplicationClass.
        if (getIntent().getBooleanExtra("shouldRequestUserInfo", true)) {
            requestUserInfo();
        } else {
            showProfiles();
        }
    }

    /**
     * A launcher start may come before the API addresses are known, so they are loaded first.
     */
    private void requestUserInfo() {
        loadingIndicator.setVisibility(View.VISIBLE);
        // A null address means they were neither restored from preferences at start-up nor fetched
        // yet.
        if (URLS.apiUserInfo == null) {
            RequestAPIURLS requestAPIURLS = new RequestAPIURLS(URLS.apiInitialURL, this);
            requestAPIURLS.delegate = this;
            requestAPIURLS.execute();
            // apiURLsReady comes back into this method once the addresses are known.
            return;
        }
        RequestUserInfo requestUserInfo = new RequestUserInfo(URLS.apiUserInfo, this);
        requestUserInfo.delegate = this;
        requestUserInfo.execute();
    }

    @Override
    public void apiURLsReady(APIURLs apiURLs) {
        // Stored globally, so the other screens use the same addresses.
        URLS.setApis(apiURLs);
        requestUserInfo();
    }

    @Override
    public void apiURLsFailed() {
        // Without addresses the grid is never filled; only the message is shown.
        loadingIndicator.setVisibility(View.GONE);
        Toast.makeText(this, R.string.no_internet_msg, Toast.LENGTH_LONG).show();
    }

    @Override
    public void userInfoDownloaded(User user) {
        loadingIndicator.setVisibility(View.GONE);
        // Any status but 200 means the saved session is no longer valid.
        if (user.getStatus() == 200) {
            // The selected profile survives the refresh, as on the other screens.
            Profile selectedProfile = ApplicationClass.getCurrentUser().getSelectedProfile();
            // The fresh User object replaces the old one, so the previous selection is copied over
            // onto it.
            ApplicationClass.setUser(user);
            ApplicationClass.getCurrentUser().setSelectedProfile(selectedProfile);
            showProfiles();
        } else {
            // finish keeps Back from returning to a screen that has no valid session.
            startActivity(new Intent(this, ActivityLogin.class));
            finish();
        }
    }

    @Override
    public void userInfoFailed() {
        loadingIndicator.setVisibility(View.GONE);
        Toast.makeText(this, R.string.generic_error, Toast.LENGTH_LONG).show();
        // On a network failure the grid falls back to the profiles already held.
        showProfiles();
    }

    public void showProfiles() {
        profiles = ApplicationClass.getCurrentUser().getProfiles();
        if (getIntent().getBooleanExtra("shouldSwitchProfile", false)) {
            // Acted on once; later refreshes only show the list.
            getIntent().removeExtra("shouldSwitchProfile");
            // A switch request is honoured only once: the extra is removed so later reloads, such
            // as after an edit, just show the grid.
            int index = getIntent().getIntExtra("selectedProfile", 0);
            if (index < profiles.size()) {
                profileSelected(index);
                return;
            }
            // The index just past the list opens the editor for a new profile; the grid is still
            // filled underneath it.
            addNewProfileSelected();
        }
        AdapterProfiles adapterProfiles = new AdapterProfiles(this, profilesRecycler, profiles);
        adapterProfiles.delegate = this;
        profilesRecycler.setAdapter(adapterProfiles);
    }

    @Override
    public void profileSelected(int position) {
        Profile profile = profiles.get(position);
        // Set locally first and reported to the server in the background; the screen does not wait
        // for that reply.
        ApplicationClass.getCurrentUser().setSelectedProfile(profile);
        new ReportProfileSwitch(URLS.apiReportProfileSwitch, profile.getKey(), ProfileSwitch.user, this).execute();
        Log.e(TAG, "profileSelected: " + profile.getName());

        if (keyFromRec != null) {
            // A launcher's item may be a show or a video: its reply's type tells which, as ActivityMain decides.
            RequestInnerMenuData request = new RequestInnerMenuData(URLS.apiMainURL, keyFromRec, this);
            // A reply whose type is "item" is opened as "video"; any other type, or no reply, is
            // opened with an empty kind. The screen finishes only after the reply, so it stays
            // while the lookup runs.
            request.delegate = (ServerDataResponse) item -> {
                handleUserClick(keyFromRec, item != null && new BgtimeItem(item).getType().equals("item") ? "video" : "", false);
                finish();
            };
            request.execute();
        } else {
            // Without a launcher key the user's landing page opens and this screen closes.
            handleUserClick(ApplicationClass.getCurrentUser().getLandingPage(), "", true);
            finish();
        }
    }

    @Override
    public void profileEditSelected(int position) {
        openEditor(profiles.get(position));
    }

    @Override
    public void addNewProfileSelected() {
        openEditor(null);
    }

    private void openEditor(Profile profile) {
        // A null profile puts the editor in add mode: empty name, no avatar, and no delete option.
        editedProfile = profile;
        chosenAvatarId = profile == null ? "" : profile.getAvatarId();
        editName.setText(profile == null ? "" : profile.getName());
        deleteProfileContainer.setVisibility(profile == null ? View.GONE : View.VISIBLE);
        // A profile without an avatar URL shows the add picture instead of an empty image.
        if (profile != null && !profile.getAvatarURL().equals("")) {
            Picasso.get().load(profile.getAvatarURL()).fit().centerCrop().into(editAvatar);
        } else {
            editAvatar.setImageResource(R.drawable.profile_add);
        }
        profilesContainer.setVisibility(View.GONE);
        editContainer.setVisibility(View.VISIBLE);
    }

    private void closeEditor() {
        // The picker is hidden too, in case it was still open over the editor.
        avatarSelectContainer.setVisibility(View.GONE);
        editContainer.setVisibility(View.GONE);
        profilesContainer.setVisibility(View.VISIBLE);
    }

    private void showAvatarSelect() {
        avatarSelectContainer.setVisibility(View.VISIBLE);
        // The avatars are asked for once per screen.
        if (avatars == null) {
            loadingIndicator.setVisibility(View.VISIBLE);
            RequestAvatars requestAvatars = new RequestAvatars(URLS.apiAllAvatars, this);
            requestAvatars.delegate = this;
            requestAvatars.execute();
        }
    }

    @Override
    public void avatarsDownloaded(ArrayList<AvatarsCollection> avatarsCollectionArrayList) {
        loadingIndicator.setVisibility(View.GONE);
        // An empty list counts as a failure; avatars stays null, so the next tap asks again.
        if (avatarsCollectionArrayList.isEmpty()) {
            Toast.makeText(this, R.string.generic_error, Toast.LENGTH_LONG).show();
            avatarSelectContainer.setVisibility(View.GONE);
            return;
        }
        avatars = avatarsCollectionArrayList;
        avatarSelectRecycler.setAdapter(new AdapterAvatarsVertical(this, avatarSelectRecycler, avatars));
    }

    @Override
    public void avatarSelected(Avatar avatar) {
        chosenAvatarId = avatar.getId();
        // With an empty URL the id is still taken but the editor keeps its old picture.
        if (!avatar.getAvatarURL().equals("")) {
            Picasso.get().load(avatar.getAvatarURL()).fit().centerCrop().into(editAvatar);
        }
        avatarSelectContainer.setVisibility(View.GONE);
    }

    // Save button of the editor: adds a new profile or edits the one opened
    public void confirmClicked(View v) {
        String name = editName.getText().toString().trim();
        // The name is checked after trimming, so a name of only spaces is refused.
        if (name.equals("")) {
            Toast.makeText(this, R.string.name_ver, Toast.LENGTH_LONG).show();
        } else if (chosenAvatarId.equals("")) {
            Toast.makeText(this, R.string.choose_avatar, Toast.LENGTH_LONG).show();
            // The picker opens straight away so the user can choose the missing avatar.
            showAvatarSelect();
        } else {
            // A new profile has no key yet, so "add" is sent with an empty one.
            String action = editedProfile == null ? "add" : "edit";
            String key = editedProfile == null ? "" : editedProfile.getKey();
            sendProfileChange(new RequestProfileChange(URLS.apiUserProfiles, action, key, name, chosenAvatarId, this));
        }
    }

    public void cancelClicked(View v) {
        closeEditor();
    }

    public void deleteProfileClicked(View v) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.delete_profile)
                .setMessage(R.string.del_msg)
                .setNegativeButton(R.string.no, null)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Only reachable for an existing profile, because the delete option is
                        // hidden in add mode, so editedProfile is set here.
                        sendProfileChange(new RequestProfileChange(URLS.apiUserProfiles, "delete", editedProfile.getKey(), "", "", ActivityProfiles.this));
                    }
                }).create().show();
    }

    private void sendProfileChange(RequestProfileChange request) {
        request.delegate = this;
        request.execute();
        // The spinner is shown after sending; responseReceived hides it again.
        loadingIndicator.setVisibility(View.VISIBLE);
    }

    /**
     * A successful change reloads the user, which redraws the list with the server's profiles.
     */
    @Override
    public void responseReceived(JsonObject responseObj) {
        loadingIndicator.setVisibility(View.GONE);
        // Status stays 0 and the message "" when the reply is null or lacks these fields, which
        // leads to the generic error.
        int status = 0;
        String msg = "";
        if (responseObj != null && responseObj.get("status") != null && !responseObj.get("status").isJsonNull())
            status = responseObj.get("status").getAsInt();
        if (responseObj != null && responseObj.get("msg") != null && !responseObj.get("msg").isJsonNull())
            msg = responseObj.get("msg").getAsString();

        if (status == 200) {
            closeEditor();
            // The reload goes through userInfoDownloaded and showProfiles, so the grid shows the
            // server's profiles after the change.
            requestUserInfo();
        } else {
            // The server's own message is shown when there is one.
            Toast.makeText(this, msg.equals("") ? getString(R.string.generic_error) : msg, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the innermost open panel first: picker, then editor, then the screen itself.
        if (avatarSelectContainer.getVisibility() == View.VISIBLE) {
            avatarSelectContainer.setVisibility(View.GONE);
        } else if (editContainer.getVisibility() == View.VISIBLE) {
            closeEditor();
        } else if (startedFrom == 2) {
            // Opened from the menu, so Back returns to that screen.
            super.onBackPressed();
        } else {
            // Reached from start-up or login: Back leaves the app instead of returning there.
            finishAffinity();
        }
    }
}
