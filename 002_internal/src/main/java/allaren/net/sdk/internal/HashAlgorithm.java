/*
 * Base for hashes that can be used in one call or as a pass-through stream transform. Subclasses
 * supply hashCore, hashFinal and reset. computeHash and computeHashRange run all three at once.
 * For streaming, transformBlock feeds data and sets hashing, and transformFinalBlock finishes the
 * digest, stores hashValue, resets and clears hashing. getHashValue works only after such a
 * finish.
 */
package allaren.net.sdk.internal;

import java.io.IOException;
import java.io.InputStream;

public abstract class HashAlgorithm implements CryptoTransform {
    protected int hashSizeBits;
    /**
     * Digest of the last finished message. It is kept after reset, so getHashValue can still
     * return it.
     */
    private byte[] hashValue;
    /**
     * Set to 1 between a transformBlock and its matching transformFinalBlock, and 0 otherwise;
     * KeyedHashAlgorithm also checks it before the key is changed.
     */
    protected int hashing = 0;

    protected HashAlgorithm() {
    }

    public final int getHashSizeBits() {
        return this.hashSizeBits;
    }

    public final byte[] getHashValue() {
        if (this.hashing != 0)
            throw new IllegalStateException("Hash was not yet finalized");
        // A copy is returned so callers cannot alter the stored digest.
        return this.hashValue.clone();
    }

    private byte[] hashStream(InputStream stream) throws IOException {
        byte[] buffer = new byte[4096];
        int read = 0;
        do {
            // Stops at the first read that returns no bytes, which is -1 at end of stream.
            read = stream.read(buffer, 0, buffer.length);
            if (read > 0) {
                this.hashCore(buffer, 0, read);
            }
        } while (read > 0);

        this.hashValue = this.hashFinal();
        byte[] result = hashValue.clone();
        this.reset();
        return result;
    }

    public final byte[] computeHash(byte[] buffer) {
        if (buffer == null)
            throw new IllegalArgumentException("buffer");
        this.hashCore(buffer, 0, buffer.length);
        // The digest is stored and copied before the state is reset, so the next hash starts clean
        // while getHashValue still returns this one.
        this.hashValue = this.hashFinal();
        byte[] result = hashValue.clone();
        this.reset();
        return result;
    }

    public final byte[] computeHashRange(byte[] buffer, int offset, int count) {
        if (buffer == null)
            throw new IllegalArgumentException("buffer");
        if (count < 0 || count > buffer.length)
            throw new IllegalArgumentException("Invalid value.");
        // Requires offset + count to lie within the buffer: with length 10 and count 4, offset 6
        // passes and 7 throws.
        if ((buffer.length - count) < offset)
            throw new IllegalArgumentException("Invalid offset or count.");
        this.hashCore(buffer, offset, count);
        this.hashValue = this.hashFinal();
        byte[] result = hashValue.clone();
        this.reset();
        return result;
    }

    @Override
    public final int inputBlockSize() {
        return 1;
    }

    @Override
    public final int outputBlockSize() {
        return 1;
    }

    @Override
    public boolean canTransformMultipleBlocks() { return true; }

    @Override
    public boolean canReuseTransform() { return true; }

    @Override
    public final int transformBlock(byte[] inputBuffer, int inputOffset, int inputCount, byte[] outputBuffer, int outputOffset) {
        if (inputBuffer == null)
            throw new IllegalArgumentException("inputBuffer");
        if (inputOffset < 0)
            throw new IllegalArgumentException("Offset should be non-negative.");
        if (inputCount < 0 || inputCount > inputBuffer.length)
            throw new IllegalArgumentException("Invalid value.");
        if ((inputBuffer.length - inputCount) < inputOffset)
            throw new IllegalArgumentException("Invalid offset or count.");

        // Marks a streamed hash as in progress, so getHashValue throws until transformFinalBlock
        // runs.
        this.hashing = 1;
        this.hashCore(inputBuffer, inputOffset, inputCount);
        // Input passes through unchanged. The copy is skipped when there is no output buffer or
        // the output is the same place, as when the wrapper hashes feed data in place.
        if (outputBuffer != null && (inputBuffer != outputBuffer || inputOffset != outputOffset)) {
            System.arraycopy(inputBuffer, inputOffset, outputBuffer, outputOffset, inputCount);
        }

        return inputCount;
    }

    @Override
    public final byte[] transformFinalBlock(byte[] inputBuffer, int inputOffset, int inputCount) {
        if (inputBuffer == null)
            throw new IllegalArgumentException("inputBuffer");
        if (inputCount < 0 || inputCount > inputBuffer.length)
            throw new IllegalArgumentException("Invalid value.");
        if ((inputBuffer.length - inputCount) < inputOffset)
            throw new IllegalArgumentException("Invalid offset or count.");

        this.hashCore(inputBuffer, inputOffset, inputCount);
        this.hashValue = this.hashFinal();
        // The next message starts from a fresh state.
        this.reset();

        // Returns the final input bytes unchanged, or an empty array when inputCount is 0.
        byte[] outputBytes = new byte[inputCount];
        if (inputCount != 0) {
            System.arraycopy(inputBuffer, inputOffset, outputBytes, 0, inputCount);
        }
        this.hashing = 0;
        return outputBytes;
    }

    /**
     * Must return the subclass to its starting state; the base calls it after every finished
     * digest.
     */
    public abstract void reset();

    protected abstract void hashCore(byte[] data, int offset, int count);

    /**
     * Produces the digest from everything passed to hashCore since the last reset.
     */
    protected abstract byte[] hashFinal();
}
