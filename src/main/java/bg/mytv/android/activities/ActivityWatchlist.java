/*
 * A sectioned screen that adds only a watchlist flag, set to true.
 */
package bg.mytv.android.activities;

public class ActivityWatchlist extends ActivitySectioned {

    private boolean isWatchlist = true;
} // class ActivityWatchlist
