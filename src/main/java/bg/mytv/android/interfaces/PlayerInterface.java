/*
 * Single-method callback that passes each new PlayerState to its implementer.
 */
package bg.mytv.android.interfaces;

import bg.mytv.android.PlayerState;

public interface PlayerInterface {
    void onPlayerStateChanged(PlayerState playerState);
}
