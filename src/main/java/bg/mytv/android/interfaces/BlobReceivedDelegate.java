/*
 * Callback receiving a downloaded byte payload tagged with an integer id.
 */
package bg.mytv.android.interfaces;

public interface BlobReceivedDelegate {
    void blobReceived(Integer id, byte[] data);
}
