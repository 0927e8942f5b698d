/*
 * Callback invoked with the avatar object the user picked.
 */
package bg.mytv.android.interfaces;

import bg.mytv.android.models.Avatar;

public interface AvatarSelected {
    void avatarSelected(Avatar avatar);
}
