/*
 * Feeds all data to a wrapped HashAlgorithm and shortens its digest; reuse, block handling and
 * reset follow the wrapped hash.
 */
package allaren.net.sdk.internal;

import java.util.Arrays;

/**
 * Keeps the first sizeBits / 8 digest bytes, and reports sizeBits.
 */
public final class TruncatedHash extends HashAlgorithm {
    private HashAlgorithm hash;

    public TruncatedHash(HashAlgorithm hash, int sizeBits) {
        this.hashSizeBits = sizeBits;
        this.hash = hash;
    }

    @Override
    public final boolean canReuseTransform() {
        return this.hash.canReuseTransform();
    }

    @Override
    public final boolean canTransformMultipleBlocks() {
        return this.hash.canTransformMultipleBlocks();
    }

    @Override
    public final void reset() {
        this.hash.reset();
    }

    @Override
    protected final void hashCore(byte[] data, int offset, int count) {
        this.hash.transformBlock(data, offset, count, data, offset);
    }

    @Override
    protected final byte[] hashFinal() {
        byte[] data = new byte[0];
        // The empty final call finishes the wrapped hash, so its getHashValue is allowed.
        this.hash.transformFinalBlock(data, 0, 0);
        byte[] digest = this.hash.getHashValue();
        // A 256-bit digest with sizeBits 128 keeps 16 bytes. A sizeBits value that is not a
        // multiple of 8 rounds down, so 100 gives 12. A size beyond the digest length is padded
        // with zeros by copyOf.
        return Arrays.copyOf(digest, this.hashSizeBits / 8);
    }
}
