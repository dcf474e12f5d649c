/*
 * Passes data through BlockOps.processBlock four bytes at a time with a fixed key and direction
 * flag. Input and output blocks are both four bytes, and one instance serves any number of calls.
 */
package allaren.net.sdk.internal;

final class FourByteBlockTransform implements CryptoTransform {

	private byte[] key;
	private boolean encrypt;

	FourByteBlockTransform(byte[] key, boolean encrypt) {
		this.key = key;
		this.encrypt = encrypt;
	}

	@Override
	public final int inputBlockSize() {
		return 4;
	}

	@Override
	public final int outputBlockSize() {
		return 4;
	}

	@Override
	public final boolean canTransformMultipleBlocks() {
		return true;
	}

	@Override
	public final boolean canReuseTransform() {
		return true;
	}

	@Override
	public final int transformBlock(byte[] inputBuffer, int inputOffset, int inputCount, byte[] outputBuffer, int outputOffset) {
		// Counts must be whole blocks: 8 bytes gives two calls, 6 throws, and 0 returns 0 with no
		// calls.
		if (inputCount % 4 != 0)
			throw new IllegalArgumentException("Invalid block size.");
		for (int i = 0; i < inputCount; i += 4) {
			BlockOps.processBlock(this.key, inputBuffer, inputOffset + i, outputBuffer, outputOffset + i, this.encrypt);
		}
		return inputCount;
	}

	@Override
	public final byte[] transformFinalBlock(byte[] inputBuffer, int inputOffset, int inputCount) {
		byte[] outputBuffer = new byte[inputCount];
		this.transformBlock(inputBuffer, inputOffset, inputCount, outputBuffer, 0);
		return outputBuffer;
	}
}
