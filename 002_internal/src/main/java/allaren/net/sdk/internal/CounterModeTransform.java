package allaren.net.sdk.internal;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.Queue;

/**
 * The keystream is the encryption of a counter starting at the IV, used one byte at a time.
 * Unused keystream bytes carry over between calls, so input may be split at any byte.
 */
final class CounterModeTransform implements CryptoTransform {
    private Queue<Byte> keystream = new LinkedList<>();
    private BlockCipher algorithm;
    private CryptoTransform encryptor;
    private byte[] counter;

    CounterModeTransform(BlockCipher algorithm, byte[] key, byte[] iv) {
        int size = algorithm.getBlockSize() / 8;
        // A shorter IV, such as the empty default, is padded with zeros.
        counter = Arrays.copyOf(iv, size);
        // The counter is exactly one cipher block long.
        this.encryptor = algorithm.createEncryptor(key, new byte[size]);
    }

    @Override
    public final byte[] transformFinalBlock(byte[] inputBuffer, int inputOffset, int inputCount) {
        byte[] outputBuffer = new byte[inputCount];
        this.transformBlock(inputBuffer, inputOffset, inputCount, outputBuffer, 0);
        return outputBuffer;
    }

    @Override
    public final int transformBlock(byte[] inputBuffer, int inputOffset, int inputCount, byte[] outputBuffer, int outputOffset) {
        for (int i = 0; i < inputCount; i++) {
            if (this.keystream.size() == 0) {
                byte[] keyBlock = new byte[counter.length];
                // The current counter is encrypted before it is incremented, so the first block
                // comes from the IV. The carry stops at the first byte that does not
                // wrap: ..00 FF becomes ..01 00, and all-FF wraps to zero.
                this.encryptor.transformBlock(counter, 0, keyBlock.length, keyBlock, 0);

                // increment the big-endian counter
                for (int j = counter.length - 1; j >= 0 && ++counter[j] == 0; j--) {
                }

                for (byte k : keyBlock) {
                    this.keystream.add(k);
                }
            }

            // The queue holds boxed Bytes, one per keystream byte.
            Byte keyByte = this.keystream.remove();
            outputBuffer[i + outputOffset] = (byte) (inputBuffer[i + inputOffset] ^ keyByte);
        }
        return inputCount;
    }

    private byte nextKeyByte() {
        if (this.keystream.size() == 0) {
            byte[] keyBlock = new byte[counter.length];
            this.encryptor.transformBlock(counter, 0, keyBlock.length, keyBlock, 0);

            for (int i = counter.length - 1; i >= 0 && ++counter[i] == 0; i--) {
            }

            for (byte k : keyBlock) {
                this.keystream.add(k);
            }
        }

        return this.keystream.remove();
    }

    private void refillKeystream() {
        byte[] keyBlock = new byte[counter.length];
        this.encryptor.transformBlock(counter, 0, keyBlock.length, keyBlock, 0);

        for (int i = counter.length - 1; i >= 0 && ++counter[i] == 0; i--) {
        }

        for (byte k : keyBlock) {
            this.keystream.add(k);
        }
    }

    private void incrementCounter() {
        for (int j = counter.length - 1; j >= 0 && ++counter[j] == 0; j--) {
        }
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
    public final boolean canTransformMultipleBlocks() {
        return true;
    }

    @Override
    public final boolean canReuseTransform() {
        // Counter and buffered keystream persist between calls. CascadeCryptoTransform refuses
        // such transforms.
        return false;
    }
}
