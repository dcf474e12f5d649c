package allaren.net.sdk.internal;

/**
 * The 32-bit block cipher of BlockOps, with a 64-bit key. Each block stands alone, so the IV is
 * not used.
 */
public final class FourByteBlockAlgorithm extends BlockCipher {
    public FourByteBlockAlgorithm() {
        this.legalBlockSizes = new CipherParams[]{new CipherParams(32, 32, 0)};
        this.legalKeySizes = new CipherParams[]{new CipherParams(64, 64, 0)};
        this.blockSizeValue = 32;
        this.keySizeValue = 64;
    }

    @Override
    public final CryptoTransform createEncryptor(byte[] key, byte[] iv) {
        return new FourByteBlockTransform(key, true);
    }

    @Override
    public final CryptoTransform createDecryptor(byte[] key, byte[] iv) {
        return new FourByteBlockTransform(key, false);
    }

    @Override
    public final void generateKey() {
        this.keyValue = SecureBytes.randomNonZeroBytes(this.keySizeValue / 8);
    }

    @Override
    public final void generateIV() {
        this.ivValue = SecureBytes.randomNonZeroBytes(this.blockSizeValue / 8);
    }
}
