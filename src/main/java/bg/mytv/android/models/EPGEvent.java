/*
 * Holds one guide programme: start and end in epoch milliseconds, text fields, and settable links
 * to neighbouring events. getStartTime formats the start as H:mm through the shared EPG.cal.
 * isEventPastCurrentOrFuture classifies the event against server-adjusted time.
 */
package bg.mytv.android.models;

import bg.mytv.android.EPG.EPG;

import java.util.Date;
import java.util.GregorianCalendar;

public class EPGEvent {

   private final long start;
   private final long end;
   private final String title;
   private final String desc;
   private final String key;
    private final String thumb;
   private EPGEvent previousEvent;
   private EPGEvent nextEvent;

   public EPGEvent(final long start, final long end, final String title, final String desc, final String key, final String thumb) {
      this.start = start;
      this.end = end;
      this.title = title;
      this.desc = desc;
      this.key = key;
       this.thumb = thumb;
   }

   public long getStart() {
      return start;
   }

   public long getEnd() {
      return end;
   }

   public String getTitle() {
      return title;
   }

   public String getDesc() {
      return desc;
   }

    public String getThumb() { return thumb; }

   public String getKey(){
      return key;
   }

   public String getStartTime(){
      // Reuses the static EPG.cal, so that calendar's time zone decides the hour. Only minutes are
      // zero-padded, so 9:05 yields "9:05".
      EPG.cal.setTime(new Date(this.start));
      String currHour = ""+EPG.cal.get(GregorianCalendar.HOUR_OF_DAY);
      String currMin = ""+EPG.cal.get(GregorianCalendar.MINUTE);
      currMin = currMin.length()==1? "0"+currMin : currMin;
      return currHour + ":" + currMin;
   }

   public EPGEvent getPreviousEvent(){
      return previousEvent;
   }

   public void setPreviousEvent(EPGEvent event){
      this.previousEvent = event;
   }

   public EPGEvent getNextEvent(){
      return nextEvent;
   }

   public void setNextEvent(EPGEvent event){
      this.nextEvent = event;
   }

   public String isEventPastCurrentOrFuture(){
      // Adds EPG.serverClientTimeDifference to the device clock to approximate server time before
      // comparing.
      long currentTime = System.currentTimeMillis() + EPG.serverClientTimeDifference;

      // This test runs first, so an event ending exactly now is Past, and Current effectively
      // means start <= now < end.
      if (currentTime>=this.end){
         return "Past";
      }
      if (currentTime>=this.start && currentTime<=this.end){
         return "Current";
      }
      return "Future";
   }
}
