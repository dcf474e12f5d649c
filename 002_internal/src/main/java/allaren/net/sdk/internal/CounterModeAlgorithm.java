/*
 * Exposes a wrapped block cipher in counter mode with a one-byte (8-bit) block. The encryptor and
 * the decryptor are the same CounterModeTransform, since XOR with the keystream undoes itself.
 */
package allaren.net.sdk.internal;

public final class CounterModeAlgorithm extends BlockCipher {
    private BlockCipher algorithm;

    public CounterModeAlgorithm(BlockCipher algorithm) {
        this.legalBlockSizes = new CipherParams[]{new CipherParams(8, 8, 0)};
        this.legalKeySizes = algorithm.getLegalKeySizes();
        this.blockSizeValue = 8;
        this.algorithm = algorithm;
    }

    @Override
    public final CryptoTransform createEncryptor(byte[] key, byte[] iv) {
        return new CounterModeTransform(this.algorithm, key, iv);
    }

    @Override
    public final CryptoTransform createDecryptor(byte[] key, byte[] iv) {
        return new CounterModeTransform(this.algorithm, key, iv);
    }

    @Override
    public final void generateKey() {
        this.keyValue = this.algorithm.getKey();
    }

    @Override
    public final void generateIV() {
        // An empty IV, which CounterModeTransform pads with zeros to start its counter.
        this.ivValue = new byte[0];
    }
}
