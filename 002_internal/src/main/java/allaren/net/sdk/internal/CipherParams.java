package allaren.net.sdk.internal;

/**
 * A legal size range in bits: from minSize to maxSize in steps of skipSize.
 */
public final class CipherParams {
    private final int minSize;
    private final int maxSize;
    private final int skipSize;

    public CipherParams(int minSize, int maxSize, int skipSize) {
        this.minSize = minSize;
        this.maxSize = maxSize;
        this.skipSize = skipSize;
    }
}
