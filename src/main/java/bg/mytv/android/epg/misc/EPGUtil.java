/*
 * Formatting and layout helpers for the EPG: clock and date strings, time zone IDs, two-line title
 * fitting, shaded image loading and dp/px conversion. getShortTime and getDateName both set the
 * shared EPG.cal to the given instant and then read fields from it, while getWeekdayName uses Joda
 * LocalDate in the default zone.
 */
package bg.mytv.android.epg.misc;

import android.content.Context;
import android.graphics.Paint;

import bg.mytv.android.ApplicationClass;
import bg.mytv.android.R;
import bg.mytv.android.epg.EPG;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.Calendar;
import java.util.Date;

import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class EPGUtil {

    private static final String TAG = "EPGUtil";

    private static final DateTimeFormatter dtfShortTime = DateTimeFormat.forPattern("HH:mm");

    public static String getShortTime(long timeMillis) {
        Date date = new Date(timeMillis);
        EPG.cal.setTime(date);
        String hour = "" + EPG.cal.get(Calendar.HOUR_OF_DAY);
        String min = "" + EPG.cal.get(Calendar.MINUTE);
        // Only the minute is zero-padded: 9 hours 5 minutes gives "9:05", and 14 hours 7 minutes
        // gives "14:07".
        min = min.length() == 1 ? "0" + min : min;
        return hour + ":" + min;
    }

    public static String getTimeZone(int type) {
        Calendar calendar = Calendar.getInstance();
        String timeZone = "";
        // Type 1 gives the device's default zone ID; every other value gives the fixed
        // "Europe/Sofia".
        switch (type) {
            case (1):
                timeZone = calendar.getTimeZone().getID();
                break;
            default:
                timeZone = "Europe/Sofia";
                break;
        }
        return timeZone;
    }

    /**
     * @param timeMillis time in milliseconds
     */
    public static String getWeekdayName(long timeMillis) {
        // The day name comes from Joda in the default locale.
        return new LocalDate(timeMillis).dayOfWeek().getAsText();
    }

    /**
     * @param timeMillis time in milliseconds
     */
    public static String getDateName(long timeMillis) {
        Date date = new Date(timeMillis);
        EPG.cal.setTime(date);
        String day = "" + EPG.cal.get(Calendar.DAY_OF_MONTH);
        String monthFromInt = "";
        int monthInt = EPG.cal.get(Calendar.MONTH);
        // Month names come from the string resources month1 to month12, chosen by the zero-based
        // Calendar month; e.g. day 5 in March gives "5", a space, the month3 string, a space, then
        // the year.
        switch (monthInt) {
            case (Calendar.JANUARY):
                monthFromInt = ApplicationClass.getAppResources().getString(R.string.month1);
                break;
            case (Calendar.FEBRUARY):
                monthFromInt = ApplicationClass.getAppResources().getString(R.string.month2);
                break;
            case (Calendar.MARCH):
                monthFromInt = ApplicationClass.getAppResources().getString(R.string.month3);
                break;
            case (Calendar.APRIL):
                monthFromInt = ApplicationClass.getAppResources().getString(R.string.month4);
                break;
            case (Calendar.MAY):
                monthFromInt = ApplicationClass.getAppResources().getString(R.string.month5);
                break;
            case (Calendar.JUNE):
                monthFromInt = ApplicationClass.getAppResources().getString(R.string.month6);
                break;
            case (Calendar.JULY):
                monthFromInt = ApplicationClass.getAppResources().getString(R.string.month7);
                break;
            case (Calendar.AUGUST):
                monthFromInt = ApplicationClass.getAppResources().getString(R.string.month8);
                break;
            case (Calendar.SEPTEMBER):
                monthFromInt = ApplicationClass.getAppResources().getString(R.string.month9);
                break;
            case (Calendar.OCTOBER):
                monthFromInt = ApplicationClass.getAppResources().getString(R.string.month10);
                break;
            case (Calendar.NOVEMBER):
                monthFromInt = ApplicationClass.getAppResources().getString(R.string.month11);
                break;
            case (Calendar.DECEMBER):
                monthFromInt = ApplicationClass.getAppResources().getString(R.string.month12);
                break;
        }
        String year = "" + EPG.cal.get(Calendar.YEAR);
        return day + " " + monthFromInt + " " + year;
    }

    /**
     * Splits a title into at most two lines whose pixel width, by Paint.measureText, stays under
     * maxChars. Words that fit neither line are dropped, and the second line then ends in "...".
     * Both array slots are always set, and the second may be empty.
     */
    public static String[] breakTitle(Paint p, String title, int maxChars) {
        String[] titles = title.split(" ");
        String[] ret = new String[2];
        Boolean secondLine = false;
        String firstLine = "";
        String secondLineText = "";
        StringBuilder builder = new StringBuilder();
        if (p.measureText(titles[0]) > maxChars) {
            // A first word too wide on its own is cut to five characters, or to one fewer than its
            // length if it has five or fewer, plus "...": "International" becomes "Inter..." and
            // "Bus" becomes "Bu...", and the second line stays empty.
            int subLen = (titles[0].length() > 5) ? 5 : titles[0].length() -1;
            firstLine = titles[0].substring(0, subLen) + "...";
        } else {
            for (int i=0; i<titles.length; i++) {
                // Once secondLine is set this test always fails, so a later short word never goes
                // back to the first line.
                if (p.measureText(firstLine + titles[i] + " ") < maxChars && !secondLine) {
                    builder.append(titles[i]).append(" ");
                    firstLine = builder.toString();
                } else {
                    if (!secondLine) {
                        // The builder is reset only on the switch, so the first line's text is not
                        // carried into the second.
                        builder = new StringBuilder();
                    }
                    secondLine = true;
                    if (p.measureText(secondLineText + titles[i] + " ") < maxChars) {
                        builder.append(titles[i]).append(" ");
                        secondLineText = builder.toString();
                    } else {
                        // Removes the trailing space before adding "..."; if the second line is
                        // still empty, it becomes just "...".
                        if (secondLineText.length() > 1) secondLineText = secondLineText.substring(0, secondLineText.length()-1);
                        secondLineText += "...";
                        break;
                    }
                }
            }
        }
        ret[0] = firstLine;
        ret[1] = secondLineText;
        return ret;
    }

    public static void loadImageInto(Context ctx, String url, int width, int height, int alpha, Target target) {
        // Picasso resizes to exactly width by height and center-crops. It then darkens the image
        // with a black shade whose alpha AlphaTransformation clamps to 0-255, and hands the bitmap
        // to target.
        Picasso.get()
                .load(url)
                .resize(width, height)
                .centerCrop()
                .transform(new AlphaTransformation(alpha))
                .into(target);
    }

    public static int dpFromPx(final Context context, final float px) {
        // The int cast truncates: at density 2.0, 45 px gives 22 dp.
        return (int) (px / context.getResources().getDisplayMetrics().density);
    }

    public static int pxFromDp(final Context context, final float dp) {
        // The int cast truncates: at density 2.0, 10.6 dp gives 21 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density);
    }

}
