/*
 * Subclasses set the size and legal-size fields in their constructors and supply key and IV
 * generation. getKey and getIV generate a value only while the field is null, then return clones,
 * so callers cannot alter the stored key or IV.
 */
package allaren.net.sdk.internal;

/**
 * Base of the block ciphers. Sizes are in bits. The key and IV are generated on first use when
 * none was given.
 */
public abstract class BlockCipher {
    protected int blockSizeValue;
    protected int keySizeValue;
    protected byte[] keyValue;
    protected byte[] ivValue;
    protected CipherParams[] legalBlockSizes;
    protected CipherParams[] legalKeySizes;

    protected BlockCipher() {
    }

    public int getBlockSize() {
        return this.blockSizeValue;
    }

    public int getKeySize() {
        return this.keySizeValue;
    }

    public CipherParams[] getLegalKeySizes() {
        return this.legalKeySizes;
    }

    public byte[] getKey() {
        if (this.keyValue == null)
            this.generateKey();
        return this.keyValue.clone();
    }

    public byte[] getIV() {
        if (this.ivValue == null)
            this.generateIV();
        return this.ivValue.clone();
    }

    /**
     * Always an encryptor, built from the stored key and IV and generating either if missing;
     * decryption needs createDecryptor with those same values.
     */
    public CryptoTransform createTransform() {
        return this.createEncryptor(this.getKey(), this.getIV());
    }

    public abstract CryptoTransform createEncryptor(byte[] key, byte[] iv);

    public abstract CryptoTransform createDecryptor(byte[] key, byte[] iv);

    public abstract void generateKey();

    public abstract void generateIV();
}
