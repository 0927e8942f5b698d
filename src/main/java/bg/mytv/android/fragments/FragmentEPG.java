/*
 * Programme-guide screen built around the EPG view. onCreateView sets the guide's shared calendar
 * to the selected profile's time zone and stores the view and the date button in static fields.
 * onActivityCreated then loads the guide at the server-adjusted current time. Between onResume and
 * onStop a task that reposts itself redraws the guide every 30 seconds. Clicks on events and on
 * the date button are forwarded to the activity through ActivityMainBridge.
 */
package bg.mytv.android.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Spinner;

import bg.mytv.android.ApplicationClass;
import bg.mytv.android.R;
import bg.mytv.android.epg.EPG;
import bg.mytv.android.epg.EPGClickListener;
import bg.mytv.android.epg.domain.EPGChannel;
import bg.mytv.android.epg.domain.EPGEvent;
import bg.mytv.android.epg.misc.EPGUtil;
import bg.mytv.android.interfaces.ActivityMainBridge;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class FragmentEPG extends FragmentBasicAbstract {


    public final String TAG = "fragmentEPG";
    /**
     * Static, so these are shared by all instances and overwritten on every onCreateView.
     * onDestroyView clears them when they still hold that fragment's views.
     */
    public static EPG epg;
    public static Button datePickerButton;

    public ActivityMainBridge activityMainBridge;

    private Handler periodicTaskHandler;
    Spinner timezoneSpinner;

    public static FragmentEPG newInstance() {
        return new FragmentEPG();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setTitle(getResources().getString(R.string.televisions));
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_epg, container, false);
        //Set time zone
        EPG.cal = Calendar.getInstance(TimeZone.getTimeZone(EPGUtil.getTimeZone(ApplicationClass.getCurrentUser().getSelectedProfile().getUlt())));
        // EPG.cal, set just above, is static as well, so the most recently created guide screen
        // decides the time zone for every guide.
        epg = view.findViewById(R.id.epg);
        epg.setEPGClickListener(epgClickListener);
        periodicTaskHandler = new Handler();
        datePickerButton = view.findViewById(R.id.datePickerButton);
        // It is made non-focusable here. The focus listener below shows it at full opacity only
        // while it holds focus and makes it fully transparent otherwise.
        datePickerButton.setFocusable(false);
        datePickerButton.setOnFocusChangeListener(datePickerFocusChanged);
        datePickerButton.setOnClickListener(datePickerWasClicked);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The activity must be an ActivityMainBridge. loadEPG relies on epg, which onCreateView
        // has set by this point.
        activityMainBridge = (ActivityMainBridge) getActivity();
        loadEPG();
    }



    View.OnFocusChangeListener datePickerFocusChanged = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            Log.e("onFocusChange", ":  "+hasFocus);
            if ( hasFocus == false) {
                datePickerButton.setAlpha(0.f);
            } else {
                datePickerButton.setAlpha(1.0f);

            }
        }
    };


    public void loadEPG() {
        // Device time and the stored server-client difference are each divided down to seconds
        // before they are added, so both truncate. For example, 1,000,999 ms with a difference of
        // -1,500 ms gives 1000 + (-1) = 999.
        long nowTimeInSeconds = (new Date().getTime() / 1000) + (ApplicationClass.getCurrentUser().getServerClientTimeDifference() / 1000);
        int nowTime = (int) nowTimeInSeconds;
        Log.e("nowTime", ": "+nowTime);
        epg.reloadEPGFromNewData(nowTime);
    }

    EPGClickListener epgClickListener = new EPGClickListener() {
        @Override
        public void onEventClicked(int channelIndex, int programmePosition, EPGEvent event) {
            // Only the event's key and this source tag reach the activity.
            activityMainBridge.itemWasClickedFromFragment(event.getKey(), "fragmentEPG");
        }

        @Override
        public void onChannelClicked(int channelIndex, EPGChannel channel) {
        }

        @Override
        public void onResetButtonClicked() {

        }
    };

    // Redraws the EPG every 30 seconds while the fragment is running
    private Runnable redrawRunnable = new Runnable() {
        public void run() {
            // Failures while redrawing are swallowed so that the next run is still posted.
            try {
                epg.redraw();
            }catch (Exception e){

            }
            // Reposting itself keeps the loop running until onStop removes all callbacks.
            periodicTaskHandler.postDelayed(this, 30000L);
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        if(epg != null) {
            // Rebuilds the guide around the selected event each time the fragment starts again.
            epg.recalculateAndRedraw(epg.selectedEvent, false);
            epg.requestFocus();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("fragmentEPG", "onResume()");
        // The first redraw comes 30 seconds after resuming, not straight away.
        periodicTaskHandler.postDelayed(redrawRunnable, 30000L);
    }

    View.OnClickListener datePickerWasClicked = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            activityMainBridge.showDatePickerDialog();
        }
    };

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden) {
            // When shown again after being hidden, the guide takes back focus and the activity is
            // told to show the guide's top menu.
            epg.requestFocus();
            activityMainBridge.setTopMenuType("epg");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e("fragmentEPG", "onPause()");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.e("fragmentEPG", "onStop()");
        // Passing null removes every pending callback and message, which stops the redraw loop.
        periodicTaskHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The statics would keep the destroyed views, and through them the activity, in memory. A
        // newer EPG screen's views are left in place. The logo cache is let go here, as onDestroy
        // no longer reaches this view.
        if (epg == getView().findViewById(R.id.epg)) {
            epg.clearEPGImageCache();
            epg = null;
            datePickerButton = null;
        }
    }

    @Override
    public void onDestroy() {
        if(epg != null){
            epg.clearEPGImageCache();
        }
        super.onDestroy();
    }

    View.OnFocusChangeListener timezoneSpinnerFocusChanged = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            Log.e("onFocusChange", ":  "+hasFocus);
            if (hasFocus){
                timezoneSpinner.setAlpha(1.f);
            }else{
                timezoneSpinner.setAlpha(0.f);
            }
        }
    };

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(epg != null) {
            // The guide view handles the keys; with no guide the key is still reported as
            // consumed.
            return epg.onKeyDown(keyCode, event);
        }
        return true;
    }
}
