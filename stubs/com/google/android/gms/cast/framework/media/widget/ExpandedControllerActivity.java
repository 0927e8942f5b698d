// Stand-in for com.google.android.gms.cast.framework.media.widget.ExpandedControllerActivity
// (Google Cast SDK), because Google Play services and a Cast device can't be had here.
package com.google.android.gms.cast.framework.media.widget;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The full-screen cast controller screen. The stand-in draws no controls of its own.
 */
public class ExpandedControllerActivity extends AppCompatActivity {
}
