/*
 * Encrypts or decrypts whole blocks in place with a CBC-style chain: each block is XORed with the
 * previous ciphertext block (the IV at first) around a call to an inner transform that was built
 * with a zero IV. initTransforms builds one inner transform per algorithm on first use, keying
 * each from consecutive slices of keyMaterial. The first transform takes as many of its blocks as
 * fit, and each later one takes only the tail left over, so all of them share one chaining value.
 * Inner transforms must be reusable and map equal-sized blocks, or initTransforms throws.
 */
package allaren.net.sdk.internal;

final class CascadeCryptoTransform implements CryptoTransform {
    /**
     * Keys for all algorithms, concatenated in array order; it must hold the sum of their key
     * sizes in bytes, e.g. 32 + 16 bytes for a 256-bit key then a 128-bit key.
     */
    private byte[] keyMaterial;
    /**
     * Starting chaining value. It must be at least as long as the largest inner block, since up to
     * size bytes are read from and written to a copy of it.
     */
    private byte[] initVector;
    private BlockCipher[] algorithms;
    private boolean encrypt;
    /**
     * Null until initTransforms builds it, then reused for every call.
     */
    private CryptoTransform[] transforms;
    private int blockSize;

    CascadeCryptoTransform(BlockCipher[] algorithms, byte[] keyMaterial, byte[] initVector, boolean encrypt) {
        this.keyMaterial = keyMaterial;
        this.initVector = initVector;
        this.algorithms = algorithms;
        this.encrypt = encrypt;
        // Bits to bytes, e.g. 128 becomes 16. Input counts must be a whole multiple of this value,
        // which comes from the last algorithm.
        this.blockSize = algorithms[algorithms.length - 1].getBlockSize() / 8;
    }

    @Override
    public final int inputBlockSize() {
        return this.blockSize;
    }

    @Override
    public final int outputBlockSize() {
        return this.blockSize;
    }

    @Override
    public final boolean canTransformMultipleBlocks() {
        return true;
    }

    @Override
    public final boolean canReuseTransform() {
        return true;
    }

    private void initTransforms() {
        if (this.transforms == null) {
            CryptoTransform[] ts = new CryptoTransform[this.algorithms.length];
            int offset = 0;
            for (int i = 0; i < this.algorithms.length; i++) {
                BlockCipher algorithm = this.algorithms[i];
                // Each key slice starts where the previous one ended, so keyMaterial is consumed
                // in algorithm order.
                byte[] key = new byte[algorithm.getKeySize() / 8];
                System.arraycopy(this.keyMaterial, offset, key, 0, key.length);
                offset += key.length;

                // The inner transform gets a zero IV because chaining is done here with xorBlock,
                // not inside the inner transform.
                byte[] iv = new byte[algorithm.getBlockSize() / 8];
                CryptoTransform t = this.encrypt ? algorithm.createEncryptor(key, iv) : algorithm.createDecryptor(key, iv);
                // Reuse is required because a single inner transform is called once per block, on
                // this call and every later one.
                if (!t.canReuseTransform()) {
                    throw new UnsupportedOperationException("Cryptographic transforms should be reusable.");
                }
                // getBlockSize is in bits and inputBlockSize is in bytes, so the shift multiplies
                // by 8 before comparing.
                if (algorithm.getBlockSize() != (t.inputBlockSize() << 3)) {
                    throw new UnsupportedOperationException("Transform input block size should be equal to SymmetricAlgorithm.BlockSize.");
                }
                // Blocks are overwritten in place in data, so each output block must be the same
                // size as its input block.
                if (t.inputBlockSize() != t.outputBlockSize()) {
                    throw new UnsupportedOperationException("Transform input block size should be equal to output block size.");
                }

                ts[i] = t;
            }

            this.transforms = ts;
        }

    }

    @Override
    public final byte[] transformFinalBlock(byte[] inputBuffer, int inputOffset, int inputCount) {
        // transformBlock rejects a count of zero or a partial block, so a final block must also be
        // one or more whole blocks.
        byte[] outputBuffer = new byte[inputCount];
        this.transformBlock(inputBuffer, inputOffset, inputCount, outputBuffer, 0);
        return outputBuffer;
    }

    @Override
    public final int transformBlock(byte[] inputBuffer, int inputOffset, int inputCount, byte[] outputBuffer, int outputOffset) {
        if (inputBuffer == null)
            throw new IllegalArgumentException("inputBuffer");
        if (outputBuffer == null)
            throw new IllegalArgumentException("outputBuffer");
        if (inputOffset < 0)
            throw new IllegalArgumentException("inputOffset");
        // Accepts only a positive count that is a multiple of blockSize and fits in inputBuffer;
        // with 16-byte blocks, 32 passes and 20 falls through to the throw below.
        if (!(inputCount <= 0 || (inputCount % this.blockSize != 0 || inputCount > inputBuffer.length)))
            if (inputBuffer.length - inputCount < inputOffset)
                throw new IllegalArgumentException("Invalid inputOffset value.");
            else {
                // The input is copied first and the chain then works in place on outputBuffer,
                // leaving inputBuffer untouched unless it is the same region.
                System.arraycopy(inputBuffer, inputOffset, outputBuffer, outputOffset, inputCount);
                this.initTransforms();
                if (this.encrypt)
                    this.encryptChain(outputBuffer, outputOffset, inputCount);
                else
                    this.decryptChain(outputBuffer, outputOffset, inputCount);
                return inputCount;
            }
        throw new IllegalArgumentException("Invalid inputCount value.");
    }

    private void encryptChain(byte[] data, int offset, int count) {
        byte[] iv = new byte[this.initVector.length];
        System.arraycopy(this.initVector, 0, iv, 0, iv.length);

        // start marks where the current transform begins; earlier transforms have already handled
        // the bytes before it.
        int start = 0;
        for (CryptoTransform tr : this.transforms) {
            int size = tr.inputBlockSize();
            // With size a power of two, the mask rounds the bytes left down to whole blocks. For
            // count 20 and size 16, end is 16, and a next transform of size 4 gets 16 + (4 & ~3) =
            // 20.
            int end = start + ((count - start) & ~(size - 1));
            for (int j = start; j < end; j += size) {
                // The block is XORed with the previous ciphertext (the IV first) before it is
                // encrypted, and the resulting ciphertext then becomes the next chaining value.
                xorBlock(data, j + offset, iv, 0, size);
                final int written = tr.transformBlock(data, j + offset, size, data, j + offset);
                if (written != size)
                    throw new IllegalStateException("Unexpected underlying algorithm behaviour.");
                System.arraycopy(data, j + offset, iv, 0, size);
            }

            start = end;
            // Stops once every byte is covered; any later transforms are not used.
            if (end == count)
                break;
        }
    }

    /**
     * Inverse of encryptChain. Each ciphertext block is saved in nextIv before being overwritten in
     * place, decrypted, XORed with the previous chaining value, and then becomes that value.
     */
    private void decryptChain(byte[] data, int offset, int count) {
        byte[] iv = new byte[this.initVector.length];
        System.arraycopy(this.initVector, 0, iv, 0, iv.length);

        byte[] nextIv = new byte[iv.length];
        int start = 0;
        for (CryptoTransform tr : this.transforms) {
            int size = tr.inputBlockSize();
            int end = start + ((count - start) & ~(size - 1));
            for (int j = start; j < end; j += size) {
                System.arraycopy(data, j + offset, nextIv, 0, size);
                final int written = tr.transformBlock(data, j + offset, size, data, j + offset);
                if (written != size)
                    throw new IllegalStateException("Unexpected underlying algorithm behaviour.");
                xorBlock(data, j + offset, iv, 0, size);
                System.arraycopy(nextIv, 0, iv, 0, size);
            }

            start = end;
            // Decryption stops at the same points as encryption, so each transform sees the same
            // block boundaries it used to encrypt.
            if (end == count) {
                break;
            }
        }
    }

    /**
     * XORs length bytes of other into data in place.
     */
    private static void xorBlock(byte[] data, int offset, byte[] other, int otherOffset, int length) {
        for (int i = 0; i < length; i++) {
            data[offset + i] ^= other[otherOffset + i];
        }
    }
}
