/*
 * Computes a 32-bit FNV-1a hash through the HashAlgorithm hooks: hashCore folds bytes into state,
 * hashFinal emits it big-endian, and reset restores the offset basis.
 */
package allaren.net.sdk.internal;

public final class Fnv1aHash extends HashAlgorithm {
    private int state;
    private static final int OFFSET_BASIS = 0x811C9DC5;

    public Fnv1aHash() {
        this.hashSizeBits = 32;
        this.resetState();
    }

    @Override
    public final void reset() {
        this.resetState();
    }

    private void resetState() {
        this.state = OFFSET_BASIS;
    }

    @Override
    protected final void hashCore(byte[] data, int offset, int count) {
        this.state = fnvUpdate(this.state, data, offset, count);
    }

    @Override
    protected final byte[] hashFinal() {
        int s = this.state;
        // Big-endian, so an empty input gives 81 1C 9D C5.
        return new byte[]{(byte) (s >> 24), (byte) (s >> 16), (byte) (s >> 8), (byte) s};
    }

    private static int fnvUpdate(int hash, byte[] data, int offset, int count) {
        for (int i = offset, n = offset + count; i < n; i++) {
            // The & 0xFF mask XORs each byte in as 0..255, and int overflow keeps the product
            // modulo 2^32.
            hash = (hash ^ (data[i] & 0xFF)) * 0x01000193;
        }
        return hash;
    }

    private static int hashBytes(byte[] data) {
        return fnvUpdate(OFFSET_BASIS, data, 0, data.length);
    }
}
