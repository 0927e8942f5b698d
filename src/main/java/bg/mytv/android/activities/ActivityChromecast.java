/*
 * Expanded cast controller screen that fetches a video's details by key and loads it onto the
 * connected cast receiver. onCreate sends the "key" extra to the server. serverDataDownloaded
 * checks the login and subscription flags and otherwise calls loadRemoteMedia. loadRemoteMedia
 * builds the media description, custom tracking data and start position, then hands them to the
 * current session's remote media client. It repeats the login and subscription handling of
 * ActivityBasic because it extends the cast SDK's ExpandedControllerActivity instead.
 */
package bg.mytv.android.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.widget.Toast;

import bg.mytv.android.ApplicationClass;
import bg.mytv.android.R;
import bg.mytv.android.URLS;
import bg.mytv.android.Util;
import bg.mytv.android.interfaces.ServerDataResponse;
import bg.mytv.android.models.BgtimeItem;
import bg.mytv.android.requests.RequestInnerMenuData;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadOptions;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.widget.ExpandedControllerActivity;
import com.google.android.gms.common.images.WebImage;
import com.google.gson.JsonObject;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityChromecast extends ExpandedControllerActivity implements ServerDataResponse {
    String keyClicked;
    BgtimeItem currentBgtimeItem;
    CastContext castContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        castContext = CastContext.getSharedInstance();
        keyClicked = getIntent().getStringExtra("key");
        // Without a key no request is sent, so nothing new is loaded onto the receiver.
        if (keyClicked != null) {
            RequestInnerMenuData requestInnerMenuData = new RequestInnerMenuData(URLS.apiMainURL, keyClicked, getApplicationContext());
            requestInnerMenuData.delegate = this;
            requestInnerMenuData.execute();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_chromecast, menu);
        // Adds the cast route button to the menu item media_route_menu_item.
        CastButtonFactory.setUpMediaRouteButton(this, menu, R.id.media_route_menu_item);
        return true;
    }

    @Override
    public void serverDataDownloaded(JsonObject serverData) {
        // Unlike ActivityBasic, this does not check for a non-empty server message, so any item
        // that needs neither login nor subscription is cast.
        if(serverData == null) {
            Toast.makeText(this,getResources().getString(R.string.generic_error),Toast.LENGTH_LONG).show();
        }else {
            currentBgtimeItem = new BgtimeItem(serverData);
            if(currentBgtimeItem.getLoginRequired()){
                loginIsRequired(currentBgtimeItem);
            }else if(currentBgtimeItem.getSubscriptionRequired()){
                subscriptionIsRequired(currentBgtimeItem);
                finish();
            }else {
               loadRemoteMedia(currentBgtimeItem);
            }
        }
    }

    public void loadRemoteMedia(BgtimeItem mBgItem){
        Log.e("loadRemoteMedia","loadRemote");
        MediaMetadata movieMetadata = new  MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
        movieMetadata.putString(MediaMetadata.KEY_TITLE, mBgItem.getTitle());
        // A missing or unparsable thumbnail only drops the image from the metadata; the cast still
        // goes ahead.
        try {
            movieMetadata.addImage(new WebImage(Uri.parse(mBgItem.getThumb())));
        }catch (Exception e){
            Log.e("Exception","loadRemoteMedia(): probably no image to send to the cast receiver");
        }


        JSONObject customData = new JSONObject();
        try {
            customData.put("video_key",mBgItem.getTrackingKey());
            customData.put("time_from",mBgItem.getTimeFrom());
            customData.put("time_offset_fix",mBgItem.getTimeOffsetFix());
            // Drift and advert data are added to the custom data only when the ad-skip setting
            // equals 1.
            if(ApplicationClass.getAdSkipEnabled()==1){
                customData.put("drifts",mBgItem.getDriftsJSON());
                customData.put("adv",mBgItem.getAdvertsJSON());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The item key is used as the content ID, sent as buffered MP4 with the custom data
        // attached.
        MediaInfo mediaInfo = new MediaInfo.Builder(mBgItem.getKey())
                .setContentType("video/mp4")
                .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                .setMetadata(movieMetadata)
                .setCustomData(customData)
                .build();

        // Resume time is in seconds, and multiplying by 1000L gives milliseconds in long
        // arithmetic; for example, 90 s becomes 90,000 ms. Autoplay starts playback as soon as the
        // media loads.
        MediaLoadOptions options = new MediaLoadOptions.Builder()
                .setAutoplay(true)
                .setPlayPosition(mBgItem.getResumeTimeSec()*1000L) // for ms
                .build();

        CastSession castSession =  castContext.getSessionManager().getCurrentCastSession();
        // With no current session or no remote media client, nothing can be loaded, so the user is
        // told and the screen closes.
        if (castSession !=null &&  castSession.getRemoteMediaClient() != null) {
            castSession.getRemoteMediaClient().load(mediaInfo,options);
        } else {
            Toast.makeText(this,getResources().getString(R.string.generic_error),Toast.LENGTH_LONG).show();
            finish();
        }
    }

    public void loginIsRequired(BgtimeItem currentBgtimeItem) {
        Toast.makeText(this, currentBgtimeItem.getMsg(), Toast.LENGTH_LONG).show();
        Intent intentToActivityLogin = new Intent(this, ActivityLogin.class);
        startActivity(intentToActivityLogin);
    }

    public void subscriptionIsRequired(BgtimeItem currentBgtimeItem) {
        if (Util.isGooglePlayServicesAvailable(this)) {
            Intent intentToActivityLogin = new Intent(this, ActivitySubscription.class);
            startActivity(intentToActivityLogin);
        }else {
            Toast.makeText(this, currentBgtimeItem.getMsg(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("ActivityChromecast","onDestroy()");
    }

}
