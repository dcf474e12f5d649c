/*
 * Returns the given transform itself; nothing is wrapped or copied.
 */
package allaren.net.sdk.internal;

public final class TransformWrapper {
    public static CryptoTransform wrap(CryptoTransform transform) {
        return transform;
    }
}
