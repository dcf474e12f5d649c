/*
 * Feeds a 12-byte text to TransformWriter in pieces of 3, 6 and 3 and expects the same ciphertext
 * as one transformBlock call over all of it. A second writeFinalBlock must throw.
 */
package allaren.net.sdk.internal;

import org.junit.jupiter.api.Test;

import java.io.ByteArrayOutputStream;

import static allaren.net.sdk.internal.HashTest.bytes;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class TransformWriterTest {
    @Test
    void unevenPiecesGiveOneBlockCallsBytesAndFinalOnce() throws Exception {
        FourByteBlockAlgorithm cipher = new FourByteBlockAlgorithm();
        byte[] plain = bytes("twelve bytes");
        byte[] expected = new byte[12];
        // The expected bytes come from one whole-text call, so any split or misordered block in
        // the writer shows up as a mismatch.
        cipher.createTransform().transformBlock(plain, 0, 12, expected, 0);

        ByteArrayOutputStream output = new ByteArrayOutputStream();
        TransformWriter writer = new TransformWriter(output, TransformWrapper.wrap(cipher.createTransform()));
        writer.write(plain, 0, 3);
        writer.write(plain, 3, 6);
        writer.write(plain, 9, 3);
        writer.writeFinalBlock();
        assertArrayEquals(expected, output.toByteArray());
        assertThrows(UnsupportedOperationException.class, writer::writeFinalBlock);
    }
}
