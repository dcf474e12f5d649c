/*
 * Streams bytes through a CryptoTransform into an OutputStream. write gathers bytes into
 * inputBuffer until a whole input block exists, transforms the full blocks, and writes each result
 * at once. Fewer than blockSize bytes stay buffered between calls. writeFinalBlock ends the stream
 * by transforming the buffered tail, flushing, and zeroing both buffers; a second call to it
 * throws.
 */
package allaren.net.sdk.internal;

import java.io.IOException;
import java.io.OutputStream;

public final class TransformWriter {
    private CryptoTransform transform;
    /**
     * Bytes waiting in inputBuffer, from 0 to blockSize - 1 between calls.
     */
    private int inputCount = 0;
    private int blockSize;
    private int outputBlockSize;
    private byte[] inputBuffer;
    private byte[] outputBuffer;
    private int reserved = 0;
    private boolean finalized = false;
    private OutputStream output;

    public TransformWriter(OutputStream output, CryptoTransform transform) {
        this.output = output;
        this.transform = transform;
        if (this.transform != null) {
        	this.blockSize = this.transform.inputBlockSize();
        	this.inputBuffer = new byte[this.blockSize];
        	this.outputBlockSize = this.transform.outputBlockSize();
        	this.outputBuffer = new byte[this.outputBlockSize];
        }
    }

    public final void writeFinalBlock() throws IOException {
        if (this.finalized)
            throw new UnsupportedOperationException("Cannot flush final block twice.");

        // The leftover bytes, possibly none, go to transformFinalBlock, which returns an array of
        // whatever length it produces.
        final byte[] finalBlock = this.transform.transformFinalBlock(this.inputBuffer, 0, this.inputCount);
        // Set before the stream write, so even a failed write blocks a second call.
        this.finalized = true;
        this.output.write(finalBlock, 0, finalBlock.length);
        this.output.flush();

        // Clear buffers
        if (this.inputBuffer != null) {
            for (int i = 0; i < this.inputBuffer.length; i++)
                this.inputBuffer[i] = 0;
        }
        if (this.outputBuffer != null) {
            for (int i = 0; i < this.outputBuffer.length; i++)
                this.outputBuffer[i] = 0;
        }
    }

    public final void write(byte[] data, int offset, int count) throws IOException {
        if (count < 0)
            throw new IllegalArgumentException("Count should be non-negative.");
        // With data length 10 and count 4, any offset above 6 is rejected.
        if (data.length - count < offset)
            throw new IllegalArgumentException("Invalid offset/count.");

        int remaining = count;
        int dataIndex = offset;

        if (inputCount > 0) {
            // New bytes that still do not complete the block are only buffered. With blockSize 16
            // and 10 bytes buffered, 5 more leaves 15 and nothing is written.
            if (count < blockSize - inputCount) {
                System.arraycopy(data, offset, this.inputBuffer, this.inputCount, count);
                inputCount += count;
                return;
            } else {
                // Otherwise only enough bytes are taken to fill the block, 6 in that example, and
                // the rest is handled below.
                System.arraycopy(data, offset, this.inputBuffer, this.inputCount, blockSize - this.inputCount);
                dataIndex += blockSize - this.inputCount;
                remaining -= blockSize - this.inputCount;
                inputCount = blockSize;
            }
        }

        // The completed block is written out and the buffer emptied before the remaining data is
        // handled.
        if (this.inputCount == this.blockSize) {
            final int written = this.transform.transformBlock(this.inputBuffer, 0, this.blockSize, this.outputBuffer, 0);
            this.output.write(this.outputBuffer, 0, written);
            this.inputCount = 0;
        }

        while (remaining > 0) {
            // A tail shorter than a block is kept for the next call or for writeFinalBlock;
            // inputCount is 0 at this point.
            if (remaining < blockSize) {
                System.arraycopy(data, dataIndex, this.inputBuffer, 0, remaining);
                this.inputCount += remaining;
                return;
            }

            if (this.transform.canTransformMultipleBlocks()) {
                // All whole blocks go in one call. With 50 bytes and blockSize 16 that is 3
                // blocks, or 48 bytes, and the last 2 bytes are buffered on the next pass.
                final int capturedBlocks = remaining / blockSize;
                final int lengthToCapture = capturedBlocks * blockSize;
                final byte[] blockOut = new byte[capturedBlocks * outputBlockSize];
                final int written = this.transform.transformBlock(data, dataIndex, lengthToCapture, blockOut, 0);
                output.write(blockOut, 0, written);
                dataIndex += lengthToCapture;
                remaining -= lengthToCapture;
            } else {
                // Transforms that take one block per call are fed one block at a time through
                // outputBuffer.
                final int written = this.transform.transformBlock(data, dataIndex, blockSize, this.outputBuffer, 0);
                output.write(this.outputBuffer, 0, written);
                dataIndex += blockSize;
                remaining -= blockSize;
            }
        }
    }

    /**
     * Recreate buffers
     */
    private void resetBuffers() {
        // The fresh buffers are zeroed, but inputCount keeps its value.
        if (this.transform != null) {
            this.blockSize = this.transform.inputBlockSize();
            this.inputBuffer = new byte[this.blockSize];
            this.outputBlockSize = this.transform.outputBlockSize();
            this.outputBuffer = new byte[this.outputBlockSize];
        }
    }

}
