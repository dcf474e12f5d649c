/*
 * Common contract for ciphers and hashes: block sizes in bytes, reuse flags, a streaming block
 * call, and a final call that returns a new array.
 */
package allaren.net.sdk.internal;

public interface CryptoTransform {
    int inputBlockSize();

    int outputBlockSize();

    boolean canTransformMultipleBlocks();

    boolean canReuseTransform();

    int transformBlock(byte[] inputBuffer, int inputOffset, int inputCount, byte[] outputBuffer, int outputOffset);

    byte[] transformFinalBlock(byte[] inputBuffer, int inputOffset, int inputCount);
}
