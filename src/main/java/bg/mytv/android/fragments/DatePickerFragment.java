/*
 * Date picker dialog for the EPG. It opens on the current date by server-adjusted time and allows
 * thirty days back to two days ahead. A chosen date reloads the EPG through the shared
 * FragmentEPG.epg. onResume moves focus to the day grid and relies on the datePickerDialog field
 * that onCreateDialog sets.
 */
package bg.mytv.android.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ViewAnimator;

import androidx.fragment.app.DialogFragment;

import bg.mytv.android.ApplicationClass;

import java.util.Calendar;
import java.util.Date;

public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    private DatePickerDialog datePickerDialog;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Device time plus the user's server-client difference, so the default date and the
        // allowed range follow the server clock.
        final long timeNow = new Date().getTime() + ApplicationClass.getCurrentUser().getServerClientTimeDifference();
        // Use the current date as the default date in the picker
        final Calendar c = Calendar.getInstance();
        c.setTimeInMillis(timeNow);
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        // Create a new instance of DatePickerDialog and return it
        datePickerDialog = new DatePickerDialog(getActivity(), this, year, month, day);
        // set min date to 30 days earlier
        datePickerDialog.getDatePicker().setMinDate(timeNow - 3L * 86400000 * 10);
        // set max date to 2 days later
        datePickerDialog.getDatePicker().setMaxDate(timeNow + 2 * 86400000);
        datePickerDialog.getDatePicker().setFirstDayOfWeek(Calendar.MONDAY);

        return datePickerDialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        bringFocusToDaysLayout();
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        Log.e("onDateSet", "i: " + year + " i1: " + month + " i2:" + day);
        Calendar calSet = Calendar.getInstance();
        // Picks 00:00:01 local time on the chosen day, not exact midnight; month is zero-based, as
        // the picker gives it.
        calSet.set(year, month, day, 0, 0, 1);
        // Milliseconds divided by 1000 gives epoch seconds, the unit reloadEPGFromNewData
        // receives.
        int timestamp = (int) (calSet.getTime().getTime() / 1000);
        FragmentEPG.epg.reloadEPGFromNewData(timestamp);
    }
    private void bringFocusToDaysLayout() {
        try {
            // Walks the picker's internal child views by fixed indices to reach the day grid; if
            // the layout differs, the cast or lookup throws and the exception is only logged.
            LinearLayout first = ((LinearLayout) datePickerDialog.getDatePicker().getChildAt(0));
            LinearLayout second = ((LinearLayout) first.getChildAt(1));
            ViewAnimator third = ((ViewAnimator) second.getChildAt(0));
            ViewGroup daysLayout = ((ViewGroup) third.getChildAt(0));
            daysLayout.requestFocus();
        } catch (Exception e) {
            Log.e("setFocusToDaysL", "Exception: " + e);
        }
    }
}
