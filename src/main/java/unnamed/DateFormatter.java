/*
 * Turns Unix timestamps given in seconds into display strings. formatTimeAgo picks a relative
 * label for recent times (just now, minutes, hours) from app resources, and otherwise uses a short
 * or full date pattern computed in UTC. formatMonthYear goes through the shared month-year
 * pattern.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;

import com.mikiapp.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class DateFormatter {
    /**
     * Shared formats built with the default locale and time zone, since no zone is set on them.
     */
    public static final SimpleDateFormat monthYearFormat = new SimpleDateFormat("MM.yyyy");
    public static final SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd");

    public static String formatTimeAgo(Context context, long timestamp) {
        // Input is in seconds and is scaled to match System.currentTimeMillis. A future timestamp
        // gives a negative duration, so it falls into the just-now branch.
        long miliseconds = timestamp*1000L;
        long now = System.currentTimeMillis();

        long duration = now - miliseconds;
        Resources res = context.getResources();

        if (duration < 60000) {
            return LocalizedLabel.forKey("library").lookup("justNow").text();
        }

        if (duration < 3600000) {
            int minutes = (int)(duration / 60000L);
            return res.getQuantityString(R.plurals.date_time_minutes_ago, minutes, minutes);
        }

        // The bound is inclusive, so exactly 86400000 ms gives hours = 24. For example, 9000000 ms
        // gives 2 hours.
        if (duration <= 86400000) {
            int hours = (int)(duration / 3600000L);
            return res.getQuantityString(R.plurals.date_time_hours_ago, hours, hours);
        }

        SimpleDateFormat sdf;
        Calendar currentDate = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        currentDate.setTimeInMillis(now);

        Calendar contentDate = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        contentDate.setTimeInMillis(miliseconds);

        int week1 = currentDate.get(Calendar.WEEK_OF_YEAR);
        int week2 = contentDate.get(Calendar.WEEK_OF_YEAR);

        // The same UTC week number and less than seven days shows time and day only. Anything else
        // gets the full date.
        if (week1 == week2 && duration < 604800000L) {
            sdf = new SimpleDateFormat("hh:mm dd", Locale.US);
        } else {
            sdf = new SimpleDateFormat("dd/MM/yyyy hh:mm", Locale.US);
        }
        return sdf.format(contentDate.getTime());
    }

    public static String formatMonthYear(long timestamp) {
        return monthYearFormat.format(new Date(timestamp * 1000L));
    }
}
