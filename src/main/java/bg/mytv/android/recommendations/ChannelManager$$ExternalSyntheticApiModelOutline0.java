/*
 * An empty final class with no fields or methods; nothing in it runs.
 */
package bg.mytv.android.recommendations;

public final /* synthetic */ class ChannelManager$$ExternalSyntheticApiModelOutline0 {
}
