/*
 * Stateless helpers for the screens: network and Google Play checks, a Fire TV test on the device
 * model, dp-to-pixel scaling, month names from a date string and reading a raw resource as text.
 */
package bg.mytv.android;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.DisplayMetrics;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Small static helpers shared by the screens.
 */
public class Util {

    /**
     * Indexed by month − 1, so January (1) is element 0.
     */
    private static final int[] MONTH_NAMES = {R.string.month1, R.string.month2, R.string.month3,
            R.string.month4, R.string.month5, R.string.month6, R.string.month7, R.string.month8,
            R.string.month9, R.string.month10, R.string.month11, R.string.month12};

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager counts as no network instead of throwing.
        NetworkInfo activeNetwork = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    public static boolean isGooglePlayServicesAvailable(Context context) {
        // Any result but SUCCESS, such as an update being required, counts as unavailable.
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }

    /**
     * Amazon Fire TV models are named "AFT...".
     */
    public static boolean isFireTV() {
        return Build.MODEL != null && Build.MODEL.startsWith("AFT");
    }

    public static float convertDpToPixel(float dp, Context context) {
        // e.g. densityDpi 480 / 160 gives 3, so 10 dp becomes 30 px.
        return dp * ((float) context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }

    /**
     * The month name of a "dd.MM.yyyy" date (any non-digit separator), e.g. "05.03.2024" gives the
     * month3 string.
     */
    public static String convertDigitToMonthName(String date) {
        // The second number is the month; a string with fewer than two numbers, or a month outside
        // 1..12, throws.
        String[] parts = date.split("\\D+");
        int month = Integer.parseInt(parts[1]);
        // Reads ApplicationClass resources, so it needs the application to have been created.
        return ApplicationClass.getAppResources().getString(MONTH_NAMES[month - 1]);
    }

    /**
     * Reads a raw resource (an HTML page) as UTF-8 text; "" if it cannot be read.
     */
    public static String convertHTMLToString(Context context, int rawResId) {
        // try-with-resources closes the stream whether reading succeeds or fails.
        try (InputStream in = context.getResources().openRawResource(rawResId)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // Decoding happens once all bytes are in, so a UTF-8 character split across two buffer
            // reads still comes out whole.
            return out.toString(StandardCharsets.UTF_8.name());
        } catch (IOException e) {
            return "";
        }
    }
}
