/*
 * Turns a guide reply into an index-based EPGData and paints it by hand. generateEPGData builds
 * the channel and event lists and starts the logo loads; recalculateAndRedraw derives the time
 * scale and scroll bounds from the view size and the time window; onDraw maps every time and row
 * to pixels through xOf, timeAt and rowTop. Touches go through a GestureDetector that moves
 * scrollXpx and scrollYpx directly, or hands flings to an OverScroller that computeScroll reads
 * back each frame. The window fields and lastRequestedDateTimestamp must be set before
 * generateEPGData, and nothing is drawn until a non-zero width has given millisPerPixel a value.
 */
package bg.mytv.android.EPG;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import bg.mytv.android.R;
import bg.mytv.android.interfaces.EPGClickListener;
import bg.mytv.android.interfaces.EPGData;
import bg.mytv.android.models.EPGChannel;
import bg.mytv.android.models.EPGEvent;

import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Phone programme guide: a time bar on top, a channel column on the left and one row of events per
 * channel, drawn on a canvas and scrolled in time (horizontally) and over channels (vertically).
 * Past events and current/future events have their own colours; a line marks now and another the
 * start of each day. The time window is availableEPGDateStart..availableEPGDateEnd (epoch
 * seconds), set by the owner before generateEPGData. Taps go to the EPGClickListener.
 */
public class EPG extends View {
    /** Time zone of every time shown; set by the owner from the profile's setting. */
    public static Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("Europe/Sofia"));
    /** Server clock at the last load, in seconds. */
    public static long serverNowTime;
    /** Server clock minus device clock, in milliseconds. */
    public static long serverClientTimeDifference;

    public EPGData epgData;
    /**
     * Epoch seconds; recalculateAndRedraw scrolls here when now lies outside the window.
     */
    public int lastRequestedDateTimestamp;
    /**
     * Epoch seconds; becomes timeOffset, the time at scroll position 0.
     */
    public int availableEPGDateStart;
    public int availableEPGDateEnd;
    /** "left" or "right": the direction of the last drag, "" after a new load. */
    public String lastScrollDirection = "";

    /**
     * Spacing of the time bar labels, in milliseconds.
     */
    private static final long HALF_HOUR = 30 * 60 * 1000;

    private EPGClickListener clickListener;
    private final GestureDetector gestureDetector;
    private final OverScroller scroller;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Each logo that arrives invalidates this view, so the channel column repaints with it.
     */
    private final ChannelLogos channelLogos = new ChannelLogos(this);

    private final int channelWidth, rowHeight, rowMargin, rowPadding, logoWidth, logoHeight;
    private final int timeBarHeight, timeBarLineWidth, timeBarMargin, resetButtonSize, resetButtonMargin;
    private final int titleTextSize, timeTextSize, timeBarTextSize, hdTextSize;
    private final int colorBackground, colorChannel, colorPast, colorFuture, colorEventTime, colorEventText;
    private final int colorDayLine, colorTimeBar, colorTimeBarText;
    /**
     * How much time the event area spans across its width, from the hours resource.
     */
    private final long viewportMillis;

    /**
     * Stays 0 until a layout with room for events has run recalculateAndRedraw; onDraw and taps
     * check it to avoid dividing or drawing without a scale.
     */
    private long millisPerPixel = 0;
    /**
     * Milliseconds at the left edge of the event area when scrollXpx is 0.
     */
    private long timeOffset;
    /**
     * Scroll offsets in pixels, kept within 0..maxScrollX and 0..maxScrollY by the gesture
     * handlers and the scroller bounds.
     */
    private int scrollXpx, scrollYpx, maxScrollX, maxScrollY;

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
        timeBarLineWidth = r.getDimensionPixelSize(R.dimen.epg_time_bar_line_width);
        timeBarMargin = r.getDimensionPixelSize(R.dimen.epg_time_bar_margin);
        resetButtonSize = r.getDimensionPixelSize(R.dimen.epg_reset_button_size);
        resetButtonMargin = r.getDimensionPixelSize(R.dimen.epg_reset_button_margin);
        titleTextSize = r.getDimensionPixelSize(R.dimen.epg_event_layout_title_text);
        timeTextSize = r.getDimensionPixelSize(R.dimen.epg_event_layout_time_text);
        timeBarTextSize = r.getDimensionPixelSize(R.dimen.epg_time_bar_text);
        hdTextSize = r.getDimensionPixelSize(R.dimen.epg_channel_hd_label_text_size);
        colorBackground = r.getColor(R.color.epg_background);
        colorChannel = r.getColor(R.color.epg_channel_layout_background);
        colorPast = r.getColor(R.color.epg_event_layout_background_past);
        colorFuture = r.getColor(R.color.epg_event_layout_background_future);
        colorEventTime = r.getColor(R.color.epg_event_layout_time_text);
        colorEventText = r.getColor(R.color.epg_event_text);
        colorDayLine = r.getColor(R.color.epg_start_day_line);
        colorTimeBar = r.getColor(R.color.epg_time_bar);
        colorTimeBarText = r.getColor(R.color.epg_time_bar_layout_text);
        // e.g. a resource value of 2 gives 7,200,000 ms across the event area.
        viewportMillis = r.getInteger(R.integer.epg_hours_in_viewport) * 3600000L;

        scroller = new OverScroller(context);
        gestureDetector = new GestureDetector(context, gestureListener);
    }

    public void setEPGClickListener(EPGClickListener listener) {
        clickListener = listener;
    }

    /**
     * Builds the guide from the reply's "menu" array (see EPGDataGenerator) and shows it.
     */
    public void generateEPGData(JsonObject jsonObject) {
        // The reply must hold a "menu" array; a missing one throws here.
        Map<EPGChannel, List<EPGEvent>> map = EPGDataGenerator.generateEPGData(jsonObject.get("menu").getAsJsonArray());
        // Both lists are copied from the same map, so channels.get(i) and events.get(i) belong
        // together by index.
        final List<EPGChannel> channels = new ArrayList<>(map.keySet());
        final List<List<EPGEvent>> events = new ArrayList<>(map.values());
        epgData = new EPGData() {
            public EPGEvent getEvent(int channelIndex, int eventIndex) {
                return events.get(channelIndex).get(eventIndex);
            }

            public EPGChannel getChannel(int channelIndex) {
                return channels.get(channelIndex);
            }

            public int getChannelCount() {
                return channels.size();
            }

            public List<EPGEvent> getEvents(int channelIndex) {
                return events.get(channelIndex);
            }

            public boolean hasData() {
                return !channels.isEmpty();
            }
        };
        // Started before the first draw; ChannelLogos skips URLs it already asked for, so a reload
        // does not fetch the same logo twice.
        loadChannelImages();
        recalculateAndRedraw(false);
    }

    /**
     * Recomputes the scale and bounds from the current size and window, then scrolls to now (or to
     * the requested date when now lies outside the window).
     */
    public void recalculateAndRedraw(boolean withAnimation) {
        // Before layout the width is 0, so the work is left to onSizeChanged, which calls this
        // again once the size is known.
        if (getWidth() <= channelWidth || epgData == null) {
            invalidate();
            return;
        }
        // At least 1 so xOf and timeAt never divide by zero; e.g. 7,200,000 ms over 1080 − 200 =
        // 880 px gives 8181 ms per pixel.
        millisPerPixel = Math.max(1, viewportMillis / (getWidth() - channelWidth));
        timeOffset = availableEPGDateStart * 1000L;
        // Full window width in pixels minus the visible event area; e.g. a one-day window is
        // 86,400,000 / 8181 = 10,561 px, so maxScrollX is 10,561 − 880 = 9681.
        maxScrollX = Math.max(0, (int) ((availableEPGDateEnd - availableEPGDateStart) * 1000L / millisPerPixel) - (getWidth() - channelWidth));
        // Height of all rows minus the area below the time bar; 0 when every channel fits.
        maxScrollY = Math.max(0, epgData.getChannelCount() * (rowHeight + rowMargin) - (getHeight() - timeBarHeight));
        // A new load may bring fewer channels, so the old vertical offset is pulled back inside
        // the new bound.
        scrollYpx = Math.min(scrollYpx, maxScrollY);

        long now = nowMillis();
        // When now is inside the window it is placed a quarter of the viewport from the left edge,
        // e.g. 30 minutes in for a two-hour viewport (220 px at 8181 ms/px).
        long target = (now >= timeOffset && now <= availableEPGDateEnd * 1000L) ? now - viewportMillis / 4 : lastRequestedDateTimestamp * 1000L;
        int targetX = Math.max(0, Math.min(maxScrollX, (int) ((target - timeOffset) / millisPerPixel)));
        // Stops any fling still running so it does not overwrite the new position in
        // computeScroll.
        scroller.forceFinished(true);
        if (withAnimation) {
            // Only the horizontal position animates, over 600 ms; computeScroll copies the
            // scroller's values each frame.
            scroller.startScroll(scrollXpx, scrollYpx, targetX - scrollXpx, 0, 600);
            postInvalidateOnAnimation();
        } else {
            scrollXpx = targetX;
            invalidate();
        }
    }

    public void clearEPGImageCache() {
        channelLogos.clear();
    }

    private void loadChannelImages() {
        for (int i = 0; i < epgData.getChannelCount(); i++) {
            channelLogos.load(epgData.getChannel(i).getImageURL(),
                    (url, target) -> Picasso.get().load(url).resize(logoWidth, logoHeight).centerInside().into(target));
        }
    }

    private static long nowMillis() {
        return System.currentTimeMillis() + serverClientTimeDifference;
    }

    private int xOf(long millis) {
        // e.g. an event one hour after timeOffset at 8181 ms/px lies 440 px into the window, so it
        // is drawn at 200 + 440 − scrollXpx.
        return channelWidth + (int) ((millis - timeOffset) / millisPerPixel) - scrollXpx;
    }

    private long timeAt(float x) {
        // Inverse of xOf: a screen x back to epoch milliseconds.
        return timeOffset + (long) (x - channelWidth + scrollXpx) * millisPerPixel;
    }

    private int rowTop(int row) {
        // Rows stack below the time bar, each rowHeight tall with rowMargin between them.
        return timeBarHeight + row * (rowHeight + rowMargin) - scrollYpx;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Every resize rescales the guide and jumps back to now.
        recalculateAndRedraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(colorBackground);
        if (epgData == null || !epgData.hasData() || millisPerPixel == 0) return;

        // Only rows touching the visible area are drawn; e.g. rowHeight 100 and rowMargin 4 with
        // scrollYpx 250 start at row 2.
        int first = Math.max(0, scrollYpx / (rowHeight + rowMargin));
        int last = Math.min(epgData.getChannelCount() - 1, (scrollYpx + getHeight() - timeBarHeight) / (rowHeight + rowMargin));
        // The times at the left and right edges of the event area, used to skip events that are
        // off screen.
        long from = timeAt(channelWidth);
        long to = timeAt(getWidth());

        // events, then the day and now lines over them
        canvas.save();
        // Keeps events from painting over the channel column and the time bar.
        canvas.clipRect(channelWidth, timeBarHeight, getWidth(), getHeight());
        for (int row = first; row <= last; row++) {
            for (EPGEvent event : epgData.getEvents(row)) {
                // An event is drawn when it overlaps the visible span at all, even partly.
                if (event.getEnd() > from && event.getStart() < to) drawEvent(canvas, event, rowTop(row));
            }
        }
        drawDayLines(canvas, from, to, timeBarHeight);
        paint.setColor(colorTimeBar);
        int nowX = xOf(nowMillis());
        canvas.drawRect(nowX, timeBarHeight, nowX + timeBarLineWidth, getHeight(), paint);
        canvas.restore();

        // channel column
        canvas.save();
        canvas.clipRect(0, timeBarHeight, channelWidth, getHeight());
        for (int row = first; row <= last; row++) drawChannel(canvas, epgData.getChannel(row), rowTop(row));
        canvas.restore();

        // Drawn after the rows so it always sits on top of them.
        drawTimeBar(canvas, from, to);

        // reset button: back to now
        paint.setColor(colorTimeBar);
        // The reset button's centre, one margin in from the bottom-right corner; the tap test in
        // onSingleTapUp uses the same square.
        float cx = getWidth() - resetButtonMargin - resetButtonSize / 2f;
        float cy = getHeight() - resetButtonMargin - resetButtonSize / 2f;
        canvas.drawCircle(cx, cy, resetButtonSize / 2f, paint);
        paint.setColor(colorTimeBarText);
        canvas.drawCircle(cx, cy, resetButtonSize / 6f, paint);
    }

    private void drawEvent(Canvas canvas, EPGEvent event, int top) {
        // The rowMargin inset leaves a gap between neighbouring events in a row.
        int left = xOf(event.getStart()) + rowMargin;
        int right = xOf(event.getEnd());
        // Any state other than "Past" gets the future colour, so the current event shares it.
        paint.setColor(event.isEventPastCurrentOrFuture().equals("Past") ? colorPast : colorFuture);
        canvas.drawRect(left, top, right, top + rowHeight, paint);

        canvas.save();
        // The text is clipped inside the padded box so long titles do not run into the next event.
        canvas.clipRect(left + rowPadding, top, right - rowPadding, top + rowHeight);
        // The text stays at the column edge while the event's start is scrolled out of view.
        int textLeft = Math.max(left, channelWidth) + rowPadding;
        paint.setColor(colorEventText);
        paint.setTextSize(titleTextSize);
        canvas.drawText(event.getTitle(), textLeft, top + rowPadding + titleTextSize, paint);
        paint.setColor(colorEventTime);
        paint.setTextSize(timeTextSize);
        canvas.drawText(event.getStartTime(), textLeft, top + rowHeight - rowPadding - timeTextSize / 2f, paint);
        canvas.restore();
    }

    private void drawChannel(Canvas canvas, EPGChannel channel, int top) {
        paint.setColor(colorChannel);
        canvas.drawRect(0, top, channelWidth - rowMargin, top + rowHeight, paint);
        Bitmap logo = channelLogos.get(channel.getImageURL());
        if (logo != null) {
            // The logo is centred in the cell, which is the column width less the gap.
            float left = (channelWidth - rowMargin - logo.getWidth()) / 2f;
            canvas.drawBitmap(logo, left, top + (rowHeight - logo.getHeight()) / 2f, paint);
        } else {
            paint.setColor(colorEventText);
            paint.setTextSize(timeTextSize);
            // Until the logo arrives, or if it never does, the channel name stands in for it.
            canvas.drawText(channel.getName(), rowPadding, top + (rowHeight + timeTextSize) / 2f, paint);
        }
        if (channel.getHaveHD() || channel.getHaveFHD()) {
            paint.setColor(colorTimeBar);
            paint.setTextSize(hdTextSize);
            // A channel with both flags shows "FHD".
            String label = channel.getHaveFHD() ? "FHD" : "HD";
            // Right-aligned: the label's measured width is taken off the cell's right edge.
            canvas.drawText(label, channelWidth - rowMargin - rowPadding - paint.measureText(label), top + rowHeight - rowPadding, paint);
        }
    }

    private void drawTimeBar(Canvas canvas, long from, long to) {
        paint.setColor(colorChannel);
        canvas.drawRect(0, 0, getWidth(), timeBarHeight, paint);
        canvas.save();
        // Labels and lines are kept right of the channel column.
        canvas.clipRect(channelWidth, 0, getWidth(), timeBarHeight);
        paint.setColor(colorTimeBarText);
        paint.setTextSize(timeBarTextSize);
        // Starts at the half-hour mark at or before from, e.g. 10:47 gives 10:30, so the first
        // label may begin off screen to the left.
        for (long t = from - from % HALF_HOUR; t < to; t += HALF_HOUR) {
            canvas.drawText(EPGUtil.getShortTime(t), xOf(t) + timeBarMargin, (timeBarHeight + timeBarTextSize) / 2f, paint);
        }
        // The day and now lines continue up through the bar; the clip stops them at its bottom.
        drawDayLines(canvas, from, to, 0);
        paint.setColor(colorTimeBar);
        int nowX = xOf(nowMillis());
        canvas.drawRect(nowX, 0, nowX + timeBarLineWidth, timeBarHeight, paint);
        canvas.restore();
    }

    // A line at each midnight of the guide's time zone inside [from, to)
    private void drawDayLines(Canvas canvas, long from, long to, int top) {
        // cal is static and shared, so its time zone, set by the owner, decides where midnight
        // falls; each call overwrites its time.
        cal.setTimeInMillis(from);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        paint.setColor(colorDayLine);
        // The first add moves from the midnight at the start of from's day to the next one, so
        // only midnights after that day's start are drawn.
        for (cal.add(Calendar.DAY_OF_MONTH, 1); cal.getTimeInMillis() < to; cal.add(Calendar.DAY_OF_MONTH, 1)) {
            int x = xOf(cal.getTimeInMillis());
            canvas.drawRect(x, top, x + timeBarLineWidth, getHeight(), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first; only what it leaves unhandled goes to View.
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    public void computeScroll() {
        // True while a fling or startScroll animation runs; each frame copies its position and
        // asks for the next frame.
        if (scroller.computeScrollOffset()) {
            scrollXpx = scroller.getCurrX();
            scrollYpx = scroller.getCurrY();
            postInvalidateOnAnimation();
        }
    }

    private final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            // A touch stops a running fling; returning true is needed for the detector to report
            // the scroll, fling and tap that follow.
            scroller.forceFinished(true);
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // A positive distanceX means the finger moved left, so the guide moves to later times
            // and "right" is recorded.
            scrollXpx = Math.max(0, Math.min(maxScrollX, scrollXpx + (int) distanceX));
            scrollYpx = Math.max(0, Math.min(maxScrollY, scrollYpx + (int) distanceY));
            if (distanceX != 0) lastScrollDirection = distanceX > 0 ? "right" : "left";
            invalidate();
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Velocities are negated because the content moves opposite to the finger; the
            // scroller is bounded to the same ranges as dragging.
            scroller.fling(scrollXpx, scrollYpx, (int) -velocityX, (int) -velocityY, 0, maxScrollX, 0, maxScrollY);
            postInvalidateOnAnimation();
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // No listener, no data or no scale yet: the tap is not consumed.
            if (clickListener == null || epgData == null || millisPerPixel == 0) return false;
            float x = e.getX(), y = e.getY();
            // The button's bounding square, not its circle, is the hit area.
            if (x >= getWidth() - resetButtonMargin - resetButtonSize && y >= getHeight() - resetButtonMargin - resetButtonSize
                    && x <= getWidth() - resetButtonMargin && y <= getHeight() - resetButtonMargin) {
                clickListener.onResetButtonClicked();
                return true;
            }
            // Taps on the time bar do nothing.
            if (y < timeBarHeight) return false;
            // The margin below a row counts as part of that row.
            int row = ((int) y - timeBarHeight + scrollYpx) / (rowHeight + rowMargin);
            // Below the last channel there is nothing to hit.
            if (row >= epgData.getChannelCount()) return false;
            if (x < channelWidth) {
                clickListener.onChannelClicked(row, epgData.getChannel(row));
                return true;
            }
            // The tap's x is turned into a time and matched against the row's events in order; the
            // first whose [start, end) holds it wins.
            long time = timeAt(x);
            List<EPGEvent> events = epgData.getEvents(row);
            for (int i = 0; i < events.size(); i++) {
                if (events.get(i).getStart() <= time && time < events.get(i).getEnd()) {
                    clickListener.onEventClicked(row, i, events.get(i));
                    return true;
                }
            }
            // A tap in a gap between events, or past the last one, is not consumed.
            return false;
        }
    };
}
