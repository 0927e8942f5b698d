/*
 * Shows a program guide. onCreate builds a row of 30 day filters and a timezone spinner, then
 * calls loadEpg, which asks the server for a window reaching one day either side of a timestamp.
 * epgDataReceived hands the reply to the EPG view. Tapping a day filter stores that day's start in
 * the static savedTime, so a later onCreate reloads that day instead of the current time. The
 * static EPG.cal calendar is set from the profile's ult value before the first load, and again
 * whenever the timezone spinner changes, followed by a redraw.
 */
package bg.mytv.android.activities;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import bg.mytv.android.ApplicationClass;
import bg.mytv.android.EPG.EPG;
import bg.mytv.android.EPG.EPGUtil;
import bg.mytv.android.R;
import bg.mytv.android.URLS;
import bg.mytv.android.interfaces.EPGClickListener;
import bg.mytv.android.interfaces.EPGDataResponse;
import bg.mytv.android.models.BgtimeItem;
import bg.mytv.android.models.EPGChannel;
import bg.mytv.android.models.EPGEvent;
import bg.mytv.android.requests.PostUseLocalTimeChange;
import bg.mytv.android.requests.RequestEPGData;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class ActivityEPG extends ActivityContent implements EPGDataResponse {
    private EPG epg;
    private Context context = this;
    RequestEPGData requestEPGData;
    public String keyClicked;
    /**
     * Static, so it outlives this activity for the life of the process. Zero means no day filter
     * was tapped yet; otherwise it holds a day start in epoch seconds.
     */
    public static int savedTime;
    public TextView labelTextDate;

    RelativeLayout titleBar;
    RelativeLayout filterBar;
    LinearLayout filterBarScrollView;
    ImageView openFiltersButton;
    ImageView closeFiltersButton;
    Spinner timezoneSpinner;

    /**
     * Channel and event clicks are turned into a BgtimeItem with page type "video" and passed to
     * itemWasClicked. Only the channel version carries a thumbnail. Reset forces a recalculation
     * and redraw of the guide.
     */
    EPGClickListener epgClickListener = new EPGClickListener() {
        @Override
        public void onChannelClicked(int indexInLoadedListOfChannels, EPGChannel epgChannel) {
            BgtimeItem bgtimeItem = new BgtimeItem(new JsonObject());
            bgtimeItem.setTitle(epgChannel.getName());
            bgtimeItem.setKey(epgChannel.getKey());
            bgtimeItem.setNextPageType("video");
            bgtimeItem.setThumb(epgChannel.getImageURL());
            itemWasClicked(bgtimeItem, null, false);
        }

        @Override
        public void onEventClicked(int indexInLoadedListOfChannels, int indexInCurrentEPGData, EPGEvent epgEvent) {
            BgtimeItem bgtimeItem = new BgtimeItem(new JsonObject());
            bgtimeItem.setTitle(epgEvent.getTitle());
            bgtimeItem.setKey(epgEvent.getKey());
            bgtimeItem.setNextPageType("video");
            itemWasClicked(bgtimeItem, null, false);
        }

        @Override
        public void onResetButtonClicked() {
            epg.recalculateAndRedraw(true);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.contentView = R.layout.activity_epg;

        super.onCreate(savedInstanceState);

        // The profile's ult value picks the timezone. The spinner listener repeats this same
        // computation, so the calendar and the stored profile value stay in step.
        EPG.cal = Calendar.getInstance(TimeZone.getTimeZone(EPGUtil.getTimeZone(ApplicationClass.getCurrentUser().getSelectedProfile().getUlt())));

        titleBar = findViewById(R.id.titleBar);
        filterBar = findViewById(R.id.filterBar);
        filterBarScrollView = findViewById(R.id.filterBarScrollView);
        timezoneSpinner = findViewById(R.id.timezoneSpinner);
        openFiltersButton = findViewById(R.id.openFilterIcon);
        closeFiltersButton = findViewById(R.id.closeFilterIcon);
        openFiltersButton.setOnClickListener(openFiltersClicked);
        closeFiltersButton.setOnClickListener(closeFiltersClicked);
        addProgramFilters();

        labelTextDate = findViewById(R.id.labelTextDate);

        // Any non-null value of this extra sets the flag; the extra's content is never read.
        if (getIntent().getStringExtra("lastActivityOnStack") != null) {
            lastActivityOnStack = true;
        }

        epg = findViewById(R.id.epg);
        epg.setEPGClickListener(epgClickListener);

        // Converts milliseconds to whole epoch seconds as an int, e.g. 1,700,000,000,123 ms
        // becomes 1,700,000,000.
        long nowTime = new Date().getTime();
        int nowTimestamp = (int) (nowTime / 1000);

        // A stored day wins over the current time, so reopening the guide shows the last day the
        // user picked.
        if (savedTime == 0) {
            Log.e("onCreate", "nowTime: " + nowTimestamp);
            loadEpg(nowTimestamp);
        } else {
            Log.e("onCreate", "savedTime: " + savedTime);
            loadEpg(savedTime);
        }

        populateTimezoneSpinner();

        // Stays visible until epgDataReceived hides it. There is no path here that hides it on a
        // failed request.
        loadingIndicator.setVisibility(View.VISIBLE);
    }

    /**
     * Centers a two-day window on the given epoch-second timestamp. For example, 1,000,000
     * requests 913,600 to 1,086,400.
     */
    public void loadEpg(int wantedTimestamp) {
        int availableEPGDateStart = wantedTimestamp - 86400;
        int availableEPGDateEnd = wantedTimestamp + 86400;
        boolean onlyFavorites = false;

        epg.epgData = null; // prepare for loading new data
        epg.lastRequestedDateTimestamp = wantedTimestamp;
        epg.availableEPGDateStart = availableEPGDateStart;
        epg.availableEPGDateEnd = availableEPGDateEnd;
        epg.lastScrollDirection = "";

        // The delegate is set before execute so the reply reaches epgDataReceived. The empty
        // string argument and onlyFavorites false are passed as fixed values.
        requestEPGData = new RequestEPGData(URLS.apiMainURL,
                availableEPGDateStart,
                availableEPGDateEnd,
                "",
                onlyFavorites,
                this);
        requestEPGData.delegate = this; // wait for data from method through callback
        requestEPGData.execute();
    }

    /**
     * The reply must contain "server_time" in seconds. It is scaled to milliseconds to compare
     * with the device clock: a server time of 1,000 s against a device time of 999,500 ms gives a
     * difference of +500 ms, meaning the server is ahead.
     */
    public void epgDataReceived(JsonObject jsonObject) {
        EPG.serverNowTime = jsonObject.get("server_time").getAsLong();
        EPG.serverClientTimeDifference = (EPG.serverNowTime * 1000) - System.currentTimeMillis();

        // Runs only after the static server timings above are updated, so the guide is built with
        // the fresh clock offset.
        epg.generateEPGData(jsonObject);
        loadingIndicator.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        Log.e("ActivityEPG", "onDestroy()");
        // Clears the EPG view's image cache before the parent teardown runs.
        if (epg != null) {
            epg.clearEPGImageCache();
        }
        super.onDestroy();
    }

    /**
     * Opening and closing swap the title bar and filter bar. INVISIBLE keeps each bar's layout
     * space, so the other bar can take its place without a relayout.
     */
    View.OnClickListener openFiltersClicked = new View.OnClickListener() {
        public void onClick(View v) {
            titleBar.setVisibility(View.INVISIBLE);
            filterBar.setVisibility(View.VISIBLE);
        }
    };

    View.OnClickListener closeFiltersClicked = new View.OnClickListener() {
        public void onClick(View v) {
            titleBar.setVisibility(View.VISIBLE);
            filterBar.setVisibility(View.INVISIBLE);
        }
    };

    /**
     * Uses the device's default timezone, not EPG.cal, to find today's local midnight. Each of the
     * 30 filters steps back a fixed 86,400,000 ms from there.
     */
    public void addProgramFilters() {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        long dateLong = cal.getTimeInMillis();

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );

        // Layout margins are in pixels, so this gap is not scaled by screen density.
        lp.rightMargin = 40;

        int daysToLoad = 30;
        for (int i = 0; i < daysToLoad; i++) {
            TextView newFilter = new TextView(context);

            // Only the first filter reads "today" and starts highlighted. Older days are labelled
            // by EPGUtil.getDateName.
            if (i == 0) {
                newFilter.setText(getResources().getString(R.string.today));
                newFilter.setTextColor(getResources().getColor(R.color.epg_time_bar));
            } else {
                newFilter.setText(EPGUtil.getDateName(dateLong));
                newFilter.setTextColor(getResources().getColor(R.color.mainTextColor));
            }

            newFilter.setTag(dateLong); // stores the epoch time in milliseconds
            newFilter.setTextSize(16);
            newFilter.setOnClickListener(filterClicked);
            filterBarScrollView.addView(newFilter, lp);
            dateLong -= (24 * 60 * 60) * 1000; // subtract 1 day in milliseconds
        }
    }

    View.OnClickListener filterClicked = new View.OnClickListener() {
        public void onClick(View v) {
            // Reads the millisecond tag set in addProgramFilters and converts it to seconds.
            // Saving it in savedTime before loading means a recreated activity opens on this same
            // day.
            Long dateLong = (Long) v.getTag();
            int dateInSeconds = (int) (dateLong / 1000);
            savedTime = dateInSeconds;
            loadEpg(dateInSeconds);
            Log.e("clicked", ": " + dateInSeconds);

            // remove all previously set date colors
            for (int i = 0; i < filterBarScrollView.getChildCount(); i++) {
                TextView current = (TextView) filterBarScrollView.getChildAt(i);
                current.setTextColor(getResources().getColor(R.color.mainTextColor));
            }
            TextView newFilterClicked = (TextView) v;
            newFilterClicked.setTextColor(getResources().getColor(R.color.epg_time_bar));
            // The date label copies the clicked filter's text, including "today" for the first
            // filter.
            labelTextDate.setText(newFilterClicked.getText());

            titleBar.setVisibility(View.VISIBLE);
            filterBar.setVisibility(View.INVISIBLE);
        }
    };

    /**
     * Position 0 is the Bulgarian-time entry and position 1 is local time. The position is used
     * directly as the profile's ult value in both directions: setSelection reads it and the
     * listener writes it.
     */
    public void populateTimezoneSpinner() {
        // create a list holding the timezones to sort
        List<String> timezones = new ArrayList<>();
        timezones.add(getResources().getString(R.string.bg_time));
        timezones.add(getResources().getString(R.string.local_time));

        int spinnerItem = R.layout.simple_spinner_item;

        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(context, spinnerItem, timezones);
        timezoneSpinner.setAdapter(spinnerArrayAdapter);
        timezoneSpinner.setSelection(ApplicationClass.getCurrentUser().getSelectedProfile().getUlt(), false);


        timezoneSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                Log.e("timezoneSpinnerSelected", ": " + position);
                ApplicationClass.getCurrentUser().getSelectedProfile().setUlt(position);
                EPG.cal = Calendar.getInstance(TimeZone.getTimeZone(EPGUtil.getTimeZone(ApplicationClass.getCurrentUser().getSelectedProfile().getUlt())));

                epg.recalculateAndRedraw(true);
                // After the redraw, the chosen position is sent to the server so the profile
                // setting is saved there too.
                new PostUseLocalTimeChange(URLS.apiUpdateTimezone, position, ActivityEPG.this).execute();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                Log.e("nothing", "nothing was selected");
            }
        });
    }
}
