/*
 * Every method carries @JavascriptInterface, which lets script in a WebView call it once an
 * implementing object is registered with addJavascriptInterface. Each state callback receives its
 * state as a JSON string. currentPosition instead receives a plain int in seconds.
 */
package bg.mytv.android.interfaces;

import android.webkit.JavascriptInterface;

public interface JSInterfaceFacebook {
    @JavascriptInterface
    void xfbmlReady(String jsonState);
    @JavascriptInterface
    void error(String jsonState);
    @JavascriptInterface
    void startedPlaying(String jsonState);
    @JavascriptInterface
    void paused(String jsonState);
    @JavascriptInterface
    void startedBuffering(String jsonState);
    @JavascriptInterface
    void finishedBuffering(String jsonState);
    @JavascriptInterface
    void finishedPlaying(String jsonState);
    @JavascriptInterface
    void currentPosition(int seconds);
}
