/*
 * Hashes with a wrapped HashAlgorithm and passes the finished digest through a transform from
 * algorithm.createTransform(). Size, reuse and reset all follow the wrapped hash.
 */
package allaren.net.sdk.internal;

public final class TransformedHash extends HashAlgorithm {
    private HashAlgorithm hash;
    private BlockCipher algorithm;

    public TransformedHash(HashAlgorithm hash, BlockCipher algorithm) {
        this.hashSizeBits = hash.getHashSizeBits();
        this.hash = hash;
        this.algorithm = algorithm;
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
        // Passing the same buffer and offset as output means the wrapped hash only absorbs the
        // data.
        this.hash.transformBlock(data, offset, count, data, offset);
    }

    @Override
    protected final byte[] hashFinal() {
        byte[] data = new byte[0];
        // The empty final call finishes the wrapped hash and clears its in-progress flag, so
        // getHashValue can then be read.
        this.hash.transformFinalBlock(data, 0, 0);
        byte[] digest = this.hash.getHashValue();
        // A new transform is created for each digest.
        CryptoTransform t = this.algorithm.createTransform();
        return t.transformFinalBlock(digest, 0, digest.length);
    }
}
