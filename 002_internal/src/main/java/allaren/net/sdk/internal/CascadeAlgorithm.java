package allaren.net.sdk.internal;

/**
 * Runs several ciphers in sequence through CascadeCryptoTransform. The key is the keys of all
 * ciphers one after another, and the IV is as long as the largest block.
 */
public final class CascadeAlgorithm extends BlockCipher {
    private BlockCipher[] algorithms;

    public CascadeAlgorithm(BlockCipher... algorithms) {
        this.algorithms = algorithms;
        this.blockSizeValue = algorithms[algorithms.length - 1].getBlockSize();
        for (BlockCipher algorithm : algorithms) {
            this.keySizeValue += algorithm.getKeySize();
        }
    }

    @Override
    public final CryptoTransform createEncryptor(byte[] key, byte[] iv) {
        return new CascadeCryptoTransform(this.algorithms, key, iv, true);
    }

    @Override
    public final CryptoTransform createDecryptor(byte[] key, byte[] iv) {
        return new CascadeCryptoTransform(this.algorithms, key, iv, false);
    }

    @Override
    public final void generateKey() {
        this.keyValue = SecureBytes.randomNonZeroBytes(this.keySizeValue / 8);
    }

    @Override
    public final void generateIV() {
        int largest = 0;
        for (BlockCipher algorithm : this.algorithms) {
            largest = Math.max(largest, algorithm.getBlockSize());
        }
        this.ivValue = SecureBytes.randomNonZeroBytes(largest / 8);
    }
}
