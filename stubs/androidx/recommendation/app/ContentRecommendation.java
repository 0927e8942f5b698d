// Stand-in for androidx.recommendation.app.ContentRecommendation (androidx recommendation), because
// no registry serves that library. A small working replacement with only the members the app
// calls: it builds a real recommendation Notification.
package androidx.recommendation.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

/**
 * A content recommendation for the pre-Oreo Android TV home screen row.
 */
public final class ContentRecommendation {
    public static final int INTENT_TYPE_ACTIVITY = 1;

    private final String idTag;
    private final String title;
    private final String text;
    private final int color;
    private final int badgeIconId;
    private final String backgroundImageUri;
    private final Bitmap contentImage;
    private final Intent contentIntent;
    private final int contentIntentRequestCode;
    private final Bundle contentIntentOptions;

    private ContentRecommendation(Builder builder) {
        idTag = builder.idTag;
        title = builder.title;
        text = builder.text;
        color = builder.color;
        badgeIconId = builder.badgeIconId;
        backgroundImageUri = builder.backgroundImageUri;
        contentImage = builder.contentImage;
        contentIntent = builder.contentIntent;
        contentIntentRequestCode = builder.contentIntentRequestCode;
        contentIntentOptions = builder.contentIntentOptions;
    }

    public String getIdTag() {
        return idTag;
    }

    /**
     * A recommendation-category notification with the title, text, content image as large icon,
     * the badge as small icon, the background image URI extra and the content intent.
     */
    public Notification getNotificationObject(Context context) {
        Notification.Builder builder = new Notification.Builder(context)
                .setCategory(Notification.CATEGORY_RECOMMENDATION)
                .setContentTitle(title)
                .setContentText(text)
                .setLargeIcon(contentImage)
                .setSmallIcon(badgeIconId)
                .setColor(color)
                .setLocalOnly(true)
                .setContentIntent(PendingIntent.getActivity(context, contentIntentRequestCode, contentIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE, contentIntentOptions));
        if (backgroundImageUri != null) {
            Bundle extras = new Bundle();
            extras.putString(Notification.EXTRA_BACKGROUND_IMAGE_URI, backgroundImageUri);
            builder.addExtras(extras);
        }
        return new Notification.BigPictureStyle(builder).build();
    }

    /**
     * May be reused: build() copies the current fields.
     */
    public static final class Builder {
        private String idTag;
        private String title;
        private String text;
        private int color;
        private int badgeIconId;
        private String backgroundImageUri;
        private Bitmap contentImage;
        private Intent contentIntent;
        private int contentIntentRequestCode;
        private Bundle contentIntentOptions;

        public Builder setIdTag(String idTag) {
            this.idTag = idTag;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        public Builder setColor(int color) {
            this.color = color;
            return this;
        }

        public Builder setBadgeIcon(int iconResourceId) {
            this.badgeIconId = iconResourceId;
            return this;
        }

        public Builder setBackgroundImageUri(String imageUri) {
            this.backgroundImageUri = imageUri;
            return this;
        }

        public Builder setContentImage(Bitmap image) {
            this.contentImage = image;
            return this;
        }

        /**
         * Only INTENT_TYPE_ACTIVITY is supported.
         */
        public Builder setContentIntentData(int intentType, Intent intent, int requestCode, Bundle options) {
            // Any intent type other than INTENT_TYPE_ACTIVITY throws IllegalArgumentException in
            // this stub, while the androidx class also accepts its broadcast and service intent
            // types.
            if (intentType != INTENT_TYPE_ACTIVITY) {
                throw new IllegalArgumentException("Unsupported intent type " + intentType);
            }
            this.contentIntent = intent;
            this.contentIntentRequestCode = requestCode;
            this.contentIntentOptions = options;
            return this;
        }

        /**
         * Throws IllegalArgumentException without a title, content image or content intent, as
         * the real builder does.
         */
        public ContentRecommendation build() {
            if (title == null || contentImage == null || contentIntent == null) {
                throw new IllegalArgumentException("title, content image and content intent are required");
            }
            return new ContentRecommendation(this);
        }
    }
}
