/*
 * Shows the privacy page in a WebView. On Android 12 and later, when the screen is opened for the
 * storage permission group, it also shows a dialog explaining that permission.
 */
package bg.mytv.android.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import bg.mytv.android.R;
import bg.mytv.android.URLS;

public class ActivityPrivacy extends AppCompatActivity {

    WebView webView;
    Context context = this;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);

        webView = findViewById(R.id.webView);
        // Overview mode together with a wide viewport loads the page zoomed out, so it fits the
        // screen width.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.loadUrl(URLS.privacyURL);

        // The permission-group extra is checked only on API level 31 (S) and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            Log.e("extra", ": " + getIntent().getStringExtra("android.intent.extra.PERMISSION_GROUP_NAME"));
            // The null check comes first because a normal launch carries no such extra; only the
            // storage group gets an explanation.
            if (getIntent().getStringExtra("android.intent.extra.PERMISSION_GROUP_NAME") != null)
                if (getIntent().getStringExtra("android.intent.extra.PERMISSION_GROUP_NAME").equals("android.permission-group.STORAGE"))
                    showPermissionReason(getResources().getString(R.string.privacy_reason_storage));
        }

    }

    // Shows additional information why the permission is needed
    private void showPermissionReason(String msg) {
        // The dialog's single OK button just dismisses it, leaving the privacy page loaded behind.
        new AlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.message))
                .setMessage(msg)
                .setIcon(R.drawable.lock_open_white)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
