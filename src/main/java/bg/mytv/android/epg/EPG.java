/*
 * Draws a scrollable programme grid and keeps it in step with a single selected event.
 * reloadEPGFromNewData clears the grid and starts RequestEPGData; epgDataReceived builds the data,
 * starts the channel logo loads and selects an event on the first row. recalculateAndRedraw moves
 * windowStart (the left time edge) and firstRow (the top channel) so the selection is in view, and
 * onDraw maps times to x positions through xOf. Key handling only acts once a selection exists,
 * which needs the reply to have arrived.
 */
package bg.mytv.android.epg;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import bg.mytv.android.ApplicationClass;
import bg.mytv.android.EPG.ChannelLogos;
import bg.mytv.android.R;
import bg.mytv.android.URLS;
import bg.mytv.android.epg.domain.EPGChannel;
import bg.mytv.android.epg.domain.EPGEvent;
import bg.mytv.android.epg.misc.EPGDataGenerator;
import bg.mytv.android.epg.misc.EPGDataImpl;
import bg.mytv.android.epg.misc.EPGUtil;
import bg.mytv.android.interfaces.ActivityMainBridge;
import bg.mytv.android.interfaces.EPGDataResponse;
import bg.mytv.android.requests.RequestEPGData;

import com.google.gson.JsonObject;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * TV programme guide: a time bar, a channel column and one row of events per channel, drawn on a
 * canvas. It loads its own data (a day either side of the requested time), keeps one selected
 * event that the D-pad moves (left/right along the channel, up/down across channels at the same
 * time; up on the first channel opens the date picker) and reports a click on it.
 */
public class EPG extends View implements EPGDataResponse {

    /** Time zone of every time shown; set by the owner from the profile's setting. */
    public static Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("Europe/Sofia"));

    /**
     * Null from a reload until the reply arrives; onDraw then paints only the background.
     */
    public EPGData epgData;
    public EPGEvent selectedEvent;
    /** The time the guide was last loaded for, in seconds. */
    public int lastRequestedDateTimestamp;

    /**
     * 1,800,000 ms; the shown window and the time bar labels snap to multiples of it.
     */
    private static final long HALF_HOUR = 30 * 60 * 1000;

    private EPGClickListener clickListener;
    private RequestEPGData requestEPGData;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ChannelLogos channelLogos = new ChannelLogos(this);

    /**
     * Pixel sizes read once from resources in the constructor.
     */
    private final int channelWidth, rowHeight, rowMargin, rowPadding, logoWidth, logoHeight, timeBarHeight, lineWidth;
    private final int titleTextSize, timeTextSize;
    private final int colorBackground, colorChannel, colorPast, colorFuture, colorSelected, colorText, colorTime, colorTimeBar;
    /**
     * Milliseconds of time spread across the width right of the channel column.
     */
    private final long viewportMillis;

    /** Left edge of the shown time window, in milliseconds, and the top row shown. */
    private long windowStart;
    private int firstRow;

    public EPG(Context context, AttributeSet attrs) {
        super(context, attrs);
        Resources r = getResources();
        channelWidth = r.getDimensionPixelSize(R.dimen.epg_channel_layout_width);
        rowHeight = r.getDimensionPixelSize(R.dimen.epg_channel_layout_height);
        rowMargin = r.getDimensionPixelSize(R.dimen.epg_channel_layout_margin);
        rowPadding = r.getDimensionPixelSize(R.dimen.epg_channel_layout_padding);
        logoWidth = r.getDimensionPixelSize(R.dimen.epg_channel_logo_width);
        logoHeight = r.getDimensionPixelSize(R.dimen.epg_channel_logo_height);
        timeBarHeight = r.getDimensionPixelSize(R.dimen.epg_time_bar_height);
        lineWidth = r.getDimensionPixelSize(R.dimen.epg_time_bar_line_width);
        titleTextSize = r.getDimensionPixelSize(R.dimen.epg_event_layout_title_text);
        timeTextSize = r.getDimensionPixelSize(R.dimen.epg_event_layout_time_text);
        colorBackground = r.getColor(R.color.epg_background);
        colorChannel = r.getColor(R.color.epg_channel_layout_background);
        colorPast = r.getColor(R.color.epg_event_layout_background_past);
        colorFuture = r.getColor(R.color.epg_event_layout_background_future);
        colorSelected = r.getColor(R.color.focusColor);
        colorText = r.getColor(R.color.epg_event_text);
        colorTime = r.getColor(R.color.epg_event_layout_time_text);
        colorTimeBar = r.getColor(R.color.epg_time_bar);
        // The long literal makes the product long, so 2 hours gives 7,200,000 ms.
        viewportMillis = r.getInteger(R.integer.epg_hours_in_viewport) * 3600000L;
        // Focus is needed for onKeyDown to receive the D-pad keys.
        setFocusable(true);
    }

    public void setEPGClickListener(EPGClickListener listener) {
        clickListener = listener;
    }

    /**
     * Loads the guide for a day either side of timestamp (seconds) and selects, on the first
     * channel, the event at that time.
     */
    public void reloadEPGFromNewData(int timestamp) {
        // Kept so that epgDataReceived can select the event at this time once the reply arrives.
        lastRequestedDateTimestamp = timestamp;
        epgData = null;
        selectedEvent = null;
        invalidate();
        // 86,400 s is one day, so a timestamp of 1,000,000 requests 913,600 to 1,086,400.
        requestEPGData = new RequestEPGData(URLS.apiMainURL, timestamp - 86400, timestamp + 86400, "", false, getContext());
        requestEPGData.delegate = this;
        requestEPGData.execute();
    }

    @Override
    public void epgDataReceived(JsonObject data) {
        if (data.get("server_time") != null) {
            // Server seconds become milliseconds before the local clock is subtracted; nowMillis
            // adds the difference back.
            ApplicationClass.getCurrentUser().setServerClientTimeDifference(data.get("server_time").getAsLong() * 1000 - System.currentTimeMillis());
        }
        epgData = new EPGDataImpl(EPGDataGenerator.generateEPGData(data.get("menu").getAsJsonArray()));
        loadChannelImages();
        // Resetting windowStart to 0 puts any real event far past the window, so
        // recalculateAndRedraw snaps the window to the new selection.
        firstRow = 0;
        windowStart = 0;
        // Seconds become milliseconds in long arithmetic; times in milliseconds do not fit in an
        // int.
        recalculateAndRedraw(epgData.hasData() ? eventAt(0, lastRequestedDateTimestamp * 1000L) : null, false);
    }

    /**
     * Selects the event (when given) and moves the shown window and rows so that it is in view.
     */
    public void recalculateAndRedraw(EPGEvent event, boolean withAnimation) {
        // A null event keeps the current selection and only re-checks that it is in view.
        if (event != null) selectedEvent = event;
        if (selectedEvent != null) {
            // The window moves only when the event lies wholly outside it, and then snaps to the
            // half hour at or before its start: an event at 10:47 gives a window from 10:30.
            if (selectedEvent.getStart() >= windowStart + viewportMillis || selectedEvent.getEnd() <= windowStart) {
                windowStart = selectedEvent.getStart() - selectedEvent.getStart() % HALF_HOUR;
            }
            // The channel ID is used as the row index here, in the key handling and in getEvents,
            // so IDs have to match row positions.
            int row = selectedEvent.getChannel().getChannelID();
            // At least one row, so that a view not yet laid out (height 0) still gets a sensible
            // firstRow.
            int rows = Math.max(1, visibleRows());
            if (row < firstRow) firstRow = row;
            // Scrolls by the least needed: with 5 rows, firstRow 0 and row 7, firstRow becomes 3,
            // showing rows 3 to 7.
            if (row >= firstRow + rows) firstRow = row - rows + 1;
        }
        invalidate();
    }

    public void redraw() {
        invalidate();
    }

    public void clearEPGImageCache() {
        channelLogos.clear();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (selectedEvent == null) return true;
        EPGChannel channel = selectedEvent.getChannel();
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (selectedEvent.getPreviousEvent() != null) recalculateAndRedraw(selectedEvent.getPreviousEvent(), true);
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (selectedEvent.getNextEvent() != null) recalculateAndRedraw(selectedEvent.getNextEvent(), true);
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                if (channel.getPreviousChannel() != null) {
                    // Uses the shown start, so a long event that began before the window leads to
                    // the event under the window's left edge on the next row.
                    recalculateAndRedraw(eventAt(channel.getChannelID() - 1, shownStartOfSelected()), true);
                } else if (getContext() instanceof ActivityMainBridge) {
                    ((ActivityMainBridge) getContext()).showDatePickerDialog();
                }
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (channel.getNextChannel() != null) recalculateAndRedraw(eventAt(channel.getChannelID() + 1, shownStartOfSelected()), true);
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                if (clickListener != null) {
                    // The position is the event's index in its channel's list, passed with the row
                    // to the listener.
                    int position = epgData.getEvents(channel.getChannelID()).indexOf(selectedEvent);
                    clickListener.onEventClicked(channel.getChannelID(), position, selectedEvent);
                }
                break;
            default:
                // Returning false leaves other keys to default handling.
                return false;
        }
        return true;
    }

    /** The event of the row at the given time, or the nearest one when none covers it. */
    private EPGEvent eventAt(int row, long time) {
        List<EPGEvent> events = epgData.getEvents(row);
        for (EPGEvent e : events) {
            // Events are scanned in list order, and the first one covering the time or starting
            // after it wins. With 10:00–11:00 and 11:00–12:00, 11:30 gives the second, 9:00 the
            // first, and 13:00 falls through to the last.
            if (e.isAt(time) || e.getStart() > time) return e;
        }
        return events.isEmpty() ? null : events.get(events.size() - 1);
    }

    private long shownStartOfSelected() {
        // The later of the event's start and the window's left edge.
        return Math.max(selectedEvent.getStart(), windowStart);
    }

    private int visibleRows() {
        // Integer division drops a partly fitting row: height 1000, bar 100, row 180 plus margin
        // 20 gives 900 / 200 = 4.
        return (getHeight() - timeBarHeight) / (rowHeight + rowMargin);
    }

    private long nowMillis() {
        // Local time corrected by the difference stored in epgDataReceived.
        return System.currentTimeMillis() + ApplicationClass.getCurrentUser().getServerClientTimeDifference();
    }

    private int xOf(long millis) {
        // Multiplies before dividing in long: with width 1920, column 320 and a 2-hour window, one
        // hour after windowStart maps to 320 + 1600 / 2 = 1120.
        return channelWidth + (int) ((millis - windowStart) * (getWidth() - channelWidth) / viewportMillis);
    }

    private void loadChannelImages() {
        for (int i = 0; i < epgData.getChannelCount(); i++) {
            channelLogos.load(epgData.getChannel(i).getImageURL(),
                    (url, target) -> EPGUtil.loadImageInto(getContext(), url, logoWidth, logoHeight, 255, target));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(colorBackground);
        // Stops when there is no data or no width left for events.
        if (epgData == null || !epgData.hasData() || getWidth() <= channelWidth) return;
        long windowEnd = windowStart + viewportMillis;
        long now = nowMillis();

        // time bar: the date over the channel column (smaller where it is wider than the column),
        // then a label every half hour
        paint.setColor(colorChannel);
        canvas.drawRect(0, 0, getWidth(), timeBarHeight, paint);
        paint.setColor(colorText);
        paint.setTextSize(timeTextSize);
        String date = EPGUtil.getDateName(windowStart);
        // Shrinks the date only when it is too wide: text measuring 300 px at size 30 with 200 px
        // free is drawn at size 20.
        paint.setTextSize(Math.min(timeTextSize, timeTextSize * (channelWidth - rowMargin - 2 * rowPadding) / paint.measureText(date)));
        canvas.drawText(date, rowPadding, (timeBarHeight + timeTextSize) / 2f, paint);
        paint.setTextSize(timeTextSize);
        // Starts at the half hour at or before windowStart and skips a label that would fall
        // before it.
        for (long t = windowStart - windowStart % HALF_HOUR; t < windowEnd; t += HALF_HOUR) {
            if (t >= windowStart) canvas.drawText(EPGUtil.getShortTime(t), xOf(t) + rowPadding, (timeBarHeight + timeTextSize) / 2f, paint);
        }

        // One row past the fully visible ones is drawn so a partly shown bottom row is filled,
        // clamped to the last channel.
        int lastRow = Math.min(epgData.getChannelCount() - 1, firstRow + visibleRows());
        for (int row = firstRow; row <= lastRow; row++) {
            int top = timeBarHeight + (row - firstRow) * (rowHeight + rowMargin);
            drawChannel(canvas, epgData.getChannel(row), top);
            canvas.save();
            // Clipping stops events that start before the window or run past the row from painting
            // over the channel column or the next row.
            canvas.clipRect(channelWidth, top, getWidth(), top + rowHeight);
            for (EPGEvent e : epgData.getEvents(row)) {
                // Draws only events overlapping the window; one ending exactly at windowStart is
                // skipped.
                if (e.getEnd() > windowStart && e.getStart() < windowEnd) drawEvent(canvas, e, top, now);
            }
            canvas.restore();
        }

        // The current-time line appears only while now lies inside the window.
        if (now >= windowStart && now < windowEnd) {
            paint.setColor(colorTimeBar);
            canvas.drawRect(xOf(now), 0, xOf(now) + lineWidth, getHeight(), paint);
        }
    }

    private void drawEvent(Canvas canvas, EPGEvent event, int top, long now) {
        // An event starting before the window is clamped to the column edge; the margin leaves a
        // gap between neighbouring events.
        int left = Math.max(xOf(event.getStart()), channelWidth) + rowMargin;
        int right = xOf(event.getEnd());
        // The selection colour overrides the past and future colours.
        paint.setColor(event == selectedEvent ? colorSelected : (event.getEnd() <= now ? colorPast : colorFuture));
        canvas.drawRect(left, top, right, top + rowHeight, paint);
        paint.setColor(colorText);
        paint.setTextSize(titleTextSize);
        // Only the first line of the broken title is drawn.
        String[] lines = EPGUtil.breakTitle(paint, event.getTitle(), right - left - 2 * rowPadding);
        canvas.drawText(lines[0], left + rowPadding, top + rowPadding + titleTextSize, paint);
        paint.setColor(colorTime);
        paint.setTextSize(timeTextSize);
        canvas.drawText(EPGUtil.getShortTime(event.getStart()) + " - " + EPGUtil.getShortTime(event.getEnd()),
                left + rowPadding, top + rowHeight - rowPadding, paint);
    }

    private void drawChannel(Canvas canvas, EPGChannel channel, int top) {
        paint.setColor(colorChannel);
        canvas.drawRect(0, top, channelWidth - rowMargin, top + rowHeight, paint);
        // The logo is null until it has loaded, and the channel name is drawn in its place.
        Bitmap logo = channelLogos.get(channel.getImageURL());
        if (logo != null) {
            canvas.drawBitmap(logo, (channelWidth - rowMargin - logo.getWidth()) / 2f, top + (rowHeight - logo.getHeight()) / 2f, paint);
        } else {
            paint.setColor(colorText);
            paint.setTextSize(timeTextSize);
            canvas.drawText(channel.getName(), rowPadding, top + (rowHeight + timeTextSize) / 2f, paint);
        }
    }
}
