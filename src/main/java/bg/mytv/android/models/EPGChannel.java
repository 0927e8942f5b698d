/*
 * Holds one guide channel: image URL, name, key, number and two quality flags, all set by the
 * constructor.
 */
package bg.mytv.android.models;

public class EPGChannel {
   private final String imageURL;
   private final String name;
   private final String key;
   private final int number;

    /**
     * The false defaults are always overwritten by the constructor. With no setters, every value
     * stays fixed after construction.
     */
    private Boolean haveHD = false;
    private Boolean haveFHD = false;

   public EPGChannel(final String imageURL, final String name, final String key, final int number, boolean haveHD, boolean haveFHD) {
      this.imageURL = imageURL;
      this.name = name;
      this.key = key;
      this.number = number;
       this.haveHD = haveHD;
       this.haveFHD = haveFHD;
   }

   public String getKey(){
      return key;
   }
   public String getName() {
      return name;
   }
   public String getImageURL() {
      return imageURL;
   }
   public int getNumber() {
      return number;
   }

   public Boolean getHaveHD() {
       return haveHD;
   }

    public Boolean getHaveFHD() {
        return haveFHD;
    }
}
