/*
 * Tests the profile screen end to end against the stub server: picking a profile, adding one with
 * an avatar, renaming it, deleting it and the editor's checks. Each test signs in an account whose
 * profiles the server knows, builds ActivityProfiles and waits until its list shows the expected
 * cells. The list holds one cell per profile plus one extra cell after them that starts adding a
 * profile, which is why counts are written as profiles + 1. Results are checked both on the screen
 * and by reading the profiles back from the server.
 */
package bg.mytv.android.activities;

import static bg.mytv.android.TestSupport.signIn;
import static bg.mytv.android.TestSupport.waitFor;
import static bg.mytv.android.activities.AccountJobsTest.IVAN;
import static bg.mytv.android.activities.AccountJobsTest.MARIA;
import static bg.mytv.android.activities.AccountJobsTest.click;
import static bg.mytv.android.activities.AccountJobsTest.nextStarted;
import static bg.mytv.android.activities.AccountJobsTest.type;
import static bg.mytv.android.activities.AccountJobsTest.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import bg.mytv.android.ApplicationClass;
import bg.mytv.android.ProfileSwitch;
import bg.mytv.android.R;
import bg.mytv.android.models.Profile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.ApiServer;

/**
 * Choosing, adding, renaming and deleting profiles on ActivityProfiles, and the switch from the
 * drawer, against the stub server.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfilesTest {

    @Before
    public void setUp() {
        // A fresh server means each test starts from the accounts' original profiles.
        ApiServer.reset();
    }

    /** Opens the profiles screen as start-up does (it reloads the user) and waits for the cells. */
    private ActivityProfiles openProfiles(int cells) {
        // Built with no intent extras, the way start-up opens it.
        ActivityProfiles profiles = Robolectric.buildActivity(ActivityProfiles.class).setup().get();
        // The cells appear only after the user reload completes, so the test waits for the exact
        // count.
        waitFor(() -> profiles.profilesRecycler.getChildCount() == cells);
        return profiles;
    }

    private List<Profile> serverProfiles(String email) {
        // Signing in again fetches the profiles the server now holds, not the copy the screen
        // keeps.
        return signIn(email).getProfiles();
    }

    private void edit(ActivityProfiles profiles, int position) {
        // Each profile cell has its own edit button, separate from the click on the cell that
        // chooses the profile.
        profiles.profilesRecycler.getChildAt(position).findViewById(R.id.editProfile).performClick();
    }

    @Test
    public void choosingAProfileOpensTheLandingPageForIt() {
        signIn(IVAN);
        // This account has two profiles, plus the add cell.
        ActivityProfiles profiles = openProfiles(2 + 1);

        // Cell 1 is the second profile.
        profiles.profilesRecycler.getChildAt(1).performClick();

        Intent next = nextStarted();
        assertEquals(ActivityHome.class.getName(), next.getComponent().getClassName());
        assertEquals("menu/home", next.getStringExtra("key"));
        assertEquals("p-ivan-2", ApplicationClass.getCurrentUser().getSelectedProfile().getKey());
        // The switch is reported to the server asynchronously, so the test waits for the first
        // report.
        waitFor(() -> !ApiServer.start().store.profileSwitchReports().isEmpty());
        assertEquals("p-ivan-2", ApiServer.start().store.profileSwitchReports().get(0).get("profile_key").getAsString());
        // The switch type is sent as the string form of ProfileSwitch.user.
        assertEquals(Integer.toString(ProfileSwitch.user), ApiServer.start().store.profileSwitchReports().get(0).get("switch_type").getAsString());
        assertTrue(profiles.isFinishing());
    }

    @Test
    public void aNewProfileIsAddedWithTheChosenAvatar() {
        signIn(IVAN);
        ActivityProfiles profiles = openProfiles(2 + 1);
        // With two profiles, cell 2 is the add cell, which opens an empty editor.
        profiles.profilesRecycler.getChildAt(2).performClick();
        assertEquals(View.VISIBLE, profiles.editContainer.getVisibility());
        // A profile being added has nothing to delete, so the delete option stays hidden.
        assertEquals(View.GONE, profiles.deleteProfileContainer.getVisibility());

        profiles.editAvatar.performClick();
        waitFor(() -> profiles.avatarSelectRecycler.getChildCount() > 0);
        // The avatar picker is a list of horizontal lists; the first row's inner list holds the
        // avatars.
        RecyclerView avatars = profiles.avatarSelectRecycler.getChildAt(0).findViewById(R.id.horizontalRecyclerAvatars);
        waitFor(() -> avatars.getChildCount() > 1);
        avatars.getChildAt(1).performClick();
        // Picking an avatar closes the picker.
        assertEquals(View.GONE, profiles.avatarSelectContainer.getVisibility());
        type(profiles, R.id.editName, "Guest");
        click(profiles, R.id.confirmButton);

        // A third profile plus the add cell.
        waitFor(() -> profiles.profilesRecycler.getChildCount() == 3 + 1);
        assertEquals(View.GONE, profiles.editContainer.getVisibility());
        Profile added = serverProfiles(IVAN).get(2);
        assertEquals("Guest", added.getName());
        // The server stores the avatar id the screen recorded for the pick.
        assertEquals(profiles.chosenAvatarId, added.getAvatarId());
        assertFalse(added.getAvatarId().isEmpty());
    }

    @Test
    public void aProfileWithoutAnAvatarShowsNoneInACellThatShowedAnotherOrTheAddIcon() {
        signIn(IVAN);
        ActivityProfiles profiles = openProfiles(2 + 1);
        RecyclerView cells = profiles.profilesRecycler;
        ImageView ivans = cells.getChildAt(0).findViewById(R.id.profileAvatar);
        // Waiting for the first cell's image means that cell shows an avatar before it is rebound.
        waitFor(() -> ivans.getDrawable() != null);
        // Kids as the server sends a profile whose avatar has left the catalogue: no address
        profiles.profiles.get(1).setAvatarURL("");
        // Cell 0 showed another profile's avatar and cell 2 showed the add icon; binding profile
        // 1, now with an empty avatar address, to each must leave no image behind.
        for (int cell : new int[] {0, 2}) {
            cells.getAdapter().onBindViewHolder(cells.getChildViewHolder(cells.getChildAt(cell)), 1);
            // Idling lets any image load started by the bind finish before the view is checked.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertNull(((ImageView) cells.getChildAt(cell).findViewById(R.id.profileAvatar)).getDrawable());
        }
    }

    @Test
    public void aProfileIsRenamed() {
        signIn(IVAN);
        ActivityProfiles profiles = openProfiles(2 + 1);
        // Opens the editor for the second profile.
        edit(profiles, 1);
        EditText name = profiles.findViewById(R.id.editName);
        // The editor is filled with the profile's current name.
        assertEquals("Kids", name.getText().toString());
        // Editing an existing profile shows the delete option.
        assertEquals(View.VISIBLE, profiles.deleteProfileContainer.getVisibility());

        name.setText("Teens");
        click(profiles, R.id.confirmButton);

        // The rename is applied to the local user asynchronously, so the test waits for it there
        // first.
        waitFor(() -> ApplicationClass.getCurrentUser().getProfiles().get(1).getName().equals("Teens"));
        Profile renamed = serverProfiles(IVAN).get(1);
        assertEquals("Teens", renamed.getName());
        // A rename leaves the avatar id unchanged.
        assertEquals("3", renamed.getAvatarId());
    }

    @Test
    public void aProfileIsDeletedAfterTheQuestion() {
        signIn(IVAN);
        ActivityProfiles profiles = openProfiles(2 + 1);
        edit(profiles, 1);

        // Delete asks first; the positive button of that dialog confirms.
        click(profiles, R.id.deleteProfileButton);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // One profile left, plus the add cell.
        waitFor(() -> profiles.profilesRecycler.getChildCount() == 1 + 1);
        List<Profile> left = serverProfiles(IVAN);
        assertEquals(1, left.size());
        // The profile that was not deleted keeps its key.
        assertEquals("p-ivan-1", left.get(0).getKey());
    }

    @Test
    public void theEditorWantsANameAndAnAvatarAndTheLastProfileStays() {
        // This account has a single profile, so its add cell is cell 1.
        signIn(MARIA);
        ActivityProfiles profiles = openProfiles(1 + 1);
        profiles.profilesRecycler.getChildAt(1).performClick();
        // An empty name is rejected before the avatar is checked.
        click(profiles, R.id.confirmButton);
        assertEquals(profiles.getString(R.string.name_ver), ShadowToast.getTextOfLatestToast());
        type(profiles, R.id.editName, "Guest");
        click(profiles, R.id.confirmButton);
        // With a name but no avatar, the screen asks for an avatar and opens the picker.
        assertEquals(profiles.getString(R.string.choose_avatar), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, profiles.avatarSelectContainer.getVisibility());
        // Two back presses lead back to the profile list.
        profiles.onBackPressed();
        profiles.onBackPressed();
        assertEquals(View.VISIBLE, profiles.profilesContainer.getVisibility());

        // The only profile is edited and then deleted.
        edit(profiles, 0);
        click(profiles, R.id.deleteProfileButton);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The server refuses to delete the last profile, and its message is shown as a toast.
        waitForToast("The last profile can't be deleted");
        // The server still holds the one profile.
        assertEquals(1, serverProfiles(MARIA).size());
    }

    @Test
    public void theDrawerSwitchesToAnotherProfile() {
        signIn(IVAN);
        ActivityHome home = Robolectric.buildActivity(ActivityHome.class).setup().get();
        RecyclerView drawer = home.drawerListView;
        // The drawer's first row holds the profile switcher.
        waitFor(() -> drawer.findViewHolderForAdapterPosition(0) != null);
        ViewGroup row = drawer.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.profilesContainer);
        // Two profiles plus an extra child, the same layout as the profiles screen.
        assertEquals(2 + 1, row.getChildCount());
        // Clears activities that home started during setup, so nextStarted returns the one the
        // click starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        // Child 1 is the second profile.
        row.getChildAt(1).performClick();
        Intent switchTo = nextStarted();
        assertEquals(ActivityProfiles.class.getName(), switchTo.getComponent().getClassName());
        // The profiles screen handles the switch intent itself and needs no user choice.
        ActivityProfiles profiles = Robolectric.buildActivity(ActivityProfiles.class, switchTo).setup().get();

        // The second profile is selected once the screen has run.
        assertEquals("p-ivan-2", ApplicationClass.getCurrentUser().getSelectedProfile().getKey());
        // After the switch the profiles screen starts home and finishes.
        assertEquals(ActivityHome.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(profiles.isFinishing());
    }
}
