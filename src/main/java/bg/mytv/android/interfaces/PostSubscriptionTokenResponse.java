/*
 * Callback receiving the raw response string after posting a subscription token.
 */
package bg.mytv.android.interfaces;

public interface PostSubscriptionTokenResponse {
    void subscriptionResponseReceived(String responseStr);
}
