/*
 * Computes an HMAC with one reusable HashAlgorithm that serves both passes. The key, hashed first
 * if it is longer than the pads, is XORed into 0x36 and 0x5C pads as long as the digest. The inner
 * pad goes in just before the first data, and hashFinal finishes the inner hash, then feeds the
 * outer pad and the inner digest through the same instance. innerPadApplied ties these steps
 * together for each message.
 */
package allaren.net.sdk.internal;

final public class HmacAlgorithm extends KeyedHashAlgorithm
{
	private byte[] innerPad, outerPad;
	private HashAlgorithm innerHash, outerHash;
	private boolean innerPadApplied;
	/**
	 * Pad length in bytes. The constructor sets it to the digest length, e.g. 4 for a 32-bit hash.
	 */
	private int blockSize = 64;
	
	protected HmacAlgorithm() {
		super();
	}
	
	public HmacAlgorithm(HashAlgorithm hashAlgorithm, byte[] key)
	{
		super();
		// The same instance runs the inner pass, is reset, and runs the outer pass for every
		// message, so it must be reusable.
		if (!hashAlgorithm.canReuseTransform())
		{
			throw new IllegalArgumentException("Hash algorithm is not reusable.");
		}

		this.hashSizeBits = hashAlgorithm.getHashSizeBits();
		this.blockSize = hashAlgorithm.getHashSizeBits() / 8;
		this.innerHash = hashAlgorithm;
		this.outerHash = hashAlgorithm;
		this.applyKey(key);
	}
	
    @Override
	protected final void hashCore(byte[] data, int offset, int count) {
        // Feeds the inner pad once per message, before the first data.
        if (!this.innerPadApplied) {
            this.innerHash.transformBlock(this.innerPad, 0, this.innerPad.length, this.innerPad, 0);
            this.innerPadApplied = true;
        }

        this.innerHash.transformBlock(data, offset, count, data, offset);
    }

    @Override
	protected final byte[] hashFinal() {
        // Also covers an empty message, where hashCore was never called.
        if (!this.innerPadApplied) {
            this.innerHash.transformBlock(this.innerPad, 0, this.innerPad.length, this.innerPad, 0);
            this.innerPadApplied = true;
        }

        byte[] data = new byte[0];
        this.innerHash.transformFinalBlock(data, 0, 0);
        byte[] innerDigest = this.innerHash.getHashValue();

        // Resets the shared instance so the outer pass starts from a fresh state.
        if (this.outerHash == this.innerHash) {
            this.innerHash.reset();
        }
        this.outerHash.transformBlock(this.outerPad, 0, this.outerPad.length, this.outerPad, 0);
        this.outerHash.transformBlock(innerDigest, 0, innerDigest.length, innerDigest, 0);

        // Cleared so the next message applies the inner pad again and setKey is allowed.
        this.innerPadApplied = false;
        this.outerHash.transformFinalBlock(data, 0, 0);
        return this.outerHash.getHashValue();
    }

    @Override
	public final void reset() {
        this.innerHash.reset();
        this.outerHash.reset();
        this.innerPadApplied = false;
    }

    private void applyKey(byte[] key) {
        this.innerPad = null;
        this.outerPad = null;

        // A key longer than the pads is replaced by its digest. A shorter key is copied, so later
        // changes by the caller have no effect.
        if (key.length > this.blockSize)
            this.key = this.innerHash.computeHash(key);
        else
            this.key = key.clone();

        this.computePads();
    }

    private void computePads() {
        int size = this.getBlockSize();
        if (this.innerPad == null) {
        	this.innerPad = new byte[size];
        }
        if (this.outerPad == null) {
        	this.outerPad = new byte[size];
        }

        for (int i = 0; i < size; i++) {
        	this.innerPad[i] = (byte)0x36;
        	this.outerPad[i] = (byte)0x5C;
        }

        // Key bytes go into the leading pad bytes; the remaining pad bytes keep the plain 0x36 or
        // 0x5C.
        for (int i = 0; i < this.key.length; i++) {
            byte b = this.key[i];
            this.innerPad[i] ^= b;
            this.outerPad[i] ^= b;
        }
    }

    private int getBlockSize() {
        return this.blockSize;
    }

    private void setBlockSize(int value) {
        this.blockSize = value;
    }
    
    @Override
	public final byte[] getKey() {
        return this.key.clone();
    }

    @Override
	public final void setKey(byte[] value) {
        if (value == null)
            throw new IllegalArgumentException("value");
        // Changing the pads in the middle of a message would mix two keys in one MAC.
        if (this.innerPadApplied)
            throw new IllegalStateException("Hashing is in progress.");
        this.applyKey(value);
    }
}
