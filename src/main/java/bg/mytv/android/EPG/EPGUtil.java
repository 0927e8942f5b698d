/*
 * Static helpers for the programme guide: they format times and dates for display, choose a time
 * zone ID, and convert between pixels and density-independent pixels. getShortTime and getDateName
 * both set the time of the shared calendar EPG.cal and then read fields back from it. Each call
 * therefore overwrites that calendar's time for any other code reading it.
 */
package bg.mytv.android.EPG;

import android.content.Context;

import bg.mytv.android.ApplicationClass;
import bg.mytv.android.R;

import com.squareup.picasso.Picasso;

import java.util.Calendar;
import java.util.Date;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class EPGUtil {

    private final static String TAG = "EPGUtil";

    private final static DateTimeFormatter dtfShortTime = DateTimeFormat.forPattern("HH:mm");


    private static Picasso picasso = null;


    /**
     * The hour is not padded, but the minutes are padded to two digits. For example, 9 h 5 min
     * gives "9:05" and 14 h 30 min gives "14:30".
     */
    public static String getShortTime(long milis){

        EPG.cal.setTime(new Date(milis));

        String minutes =  "" + EPG.cal.get(Calendar.MINUTE);

        return EPG.cal.get(Calendar.HOUR_OF_DAY) + ":" + (minutes.length() == 1 ? "0" + minutes : minutes);
    }

    /**
     * ID 1 selects the device's default zone ID from a fresh Calendar. Any other value falls back
     * to the fixed zone "Europe/Sofia".
     */
    public static String getTimeZone(int timeZoneID){
        Calendar cal = Calendar.getInstance();
        if(timeZoneID == 1){
            return cal.getTimeZone().getID();
        } else {
            return "Europe/Sofia";
        }
    }

    /**
     * Returns the day of the month followed by a localized month name. Calendar months run from 0,
     * so day 7 with Calendar.MONTH 2 gives "7 " plus R.string.month3.
     */
    public static String getDateName(long epochTime) {
        EPG.cal.setTime(new Date(epochTime));
        String month = "";
        int currentDay = EPG.cal.get(Calendar.DAY_OF_MONTH),
                currentMonth = EPG.cal.get(Calendar.MONTH),
                currentYear = EPG.cal.get(Calendar.YEAR);
        switch (currentMonth){
            case 0: month = ApplicationClass.getAppResources().getString(R.string.month1);
                break;
            case 1: month = ApplicationClass.getAppResources().getString(R.string.month2);
                break;
            case 2: month = ApplicationClass.getAppResources().getString(R.string.month3);
                break;
            case 3: month = ApplicationClass.getAppResources().getString(R.string.month4);
                break;
            case 4: month = ApplicationClass.getAppResources().getString(R.string.month5);
                break;
            case 5: month = ApplicationClass.getAppResources().getString(R.string.month6);
                break;
            case 6: month = ApplicationClass.getAppResources().getString(R.string.month7);
                break;
            case 7: month = ApplicationClass.getAppResources().getString(R.string.month8);
                break;
            case 8: month = ApplicationClass.getAppResources().getString(R.string.month9);
                break;
            case 9: month = ApplicationClass.getAppResources().getString(R.string.month10);
                break;
            case 10: month = ApplicationClass.getAppResources().getString(R.string.month11);
                break;
            case 11: month = ApplicationClass.getAppResources().getString(R.string.month12);
                break;
        }
        return currentDay+" "+month;
    }

    /**
     * Divides by screen density and truncates the result. For example, 100 px at density 2.0 gives
     * 50, and 3 px at 2.0 gives 1 (1.5 truncated).
     */
    public static int dpFromPx(final Context context, final float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density);
    }
    /**
     * Multiplies by density and also truncates. For example, 10 dp at density 1.5 gives 15, and 3
     * dp at 1.5 gives 4 (4.5 truncated).
     */
    public static int pxFromDp(final Context context, final float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density);
    }
}
