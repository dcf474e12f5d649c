/*
 * Checks that hashing, each cipher and the writer all read input from the offset they are given
 * rather than from zero. Each result for data at offset 0 is compared with the result for the same
 * bytes placed after two filler bytes.
 */
package allaren.net.sdk.internal;

import org.junit.jupiter.api.Test;

import java.io.ByteArrayOutputStream;
import java.util.function.Supplier;

import static allaren.net.sdk.internal.HashTest.bytes;
import static allaren.net.sdk.internal.HashTest.fnv;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;

class OffsetTest {
    /**
     * A fresh transform is taken for each side, so state left by the first call cannot change the
     * second.
     */
    static void assertFinalBlockReadsFromOffset(Supplier<CryptoTransform> transforms, byte[] plain) {
        byte[] shifted = new byte[plain.length + 2];
        System.arraycopy(plain, 0, shifted, 2, plain.length);
        assertArrayEquals(transforms.get().transformFinalBlock(plain, 0, plain.length),
            transforms.get().transformFinalBlock(shifted, 2, plain.length));
    }

    @Test
    void dataAtAnOffsetIsReadFromThere() throws Exception {
        assertArrayEquals(fnv(bytes("foobar")), new Fnv1aHash().computeHashRange(bytes("xxfoobar"), 2, 6));

        Fnv1aHash hash = new Fnv1aHash();
        assertArrayEquals(bytes("foobar"), hash.transformFinalBlock(bytes("xxfoobar"), 2, 6));
        assertArrayEquals(fnv(bytes("foobar")), hash.getHashValue());

        byte[] plain = bytes("eight by");
        FourByteBlockAlgorithm block = new FourByteBlockAlgorithm();
        CounterModeAlgorithm counter = new CounterModeAlgorithm(block);
        CascadeAlgorithm cascade = new CascadeAlgorithm(new FourByteBlockAlgorithm());
        // Each method reference builds a new transform from the cipher's stored key and IV,
        // generated once, so both sides use the same key.
        assertFinalBlockReadsFromOffset(block::createTransform, plain);
        assertFinalBlockReadsFromOffset(counter::createTransform, plain);
        assertFinalBlockReadsFromOffset(cascade::createTransform, plain);

        ByteArrayOutputStream output = new ByteArrayOutputStream();
        TransformWriter writer = new TransformWriter(output, block.createTransform());
        // 3 then 5 bytes, from offsets 2 and 5, supply "eight by" in pieces that cross the 4-byte
        // block boundary. The writer must join them and still match a single call.
        writer.write(bytes("xxeight by"), 2, 3);
        writer.write(bytes("xxeight by"), 5, 5);
        writer.writeFinalBlock();
        assertArrayEquals(block.createTransform().transformFinalBlock(plain, 0, 8), output.toByteArray());
    }
}
