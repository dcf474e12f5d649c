/*
 * Checks the block cipher against a known vector in both directions and shows it accepts only
 * whole blocks. It also checks that counter mode handles any length with a keystream starting at
 * its IV. For the cascade it checks the key and IV sizes, how the first block is built, and that a
 * counter-mode member is refused.
 */
package allaren.net.sdk.internal;

import org.junit.jupiter.api.Test;

import java.util.Arrays;

import static allaren.net.sdk.internal.HashTest.bytes;
import static allaren.net.sdk.internal.HashTest.hex;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

class CipherTest {
    @Test
    void speckVectorBothWays() {
        byte[] key = hex(0x19, 0x18, 0x11, 0x10, 0x09, 0x08, 0x01, 0x00);
        byte[] block = new byte[4];
        BlockOps.processBlock(key, hex(0x65, 0x74, 0x69, 0x4c), 0, block, 0, true);
        assertArrayEquals(hex(0xa8, 0x68, 0x42, 0xf2), block);
        // Decrypting in place, with the same array as input and output, must restore the
        // plaintext.
        BlockOps.processBlock(key, block, 0, block, 0, false);
        assertArrayEquals(hex(0x65, 0x74, 0x69, 0x4c), block);
    }

    @Test
    void blockCipherRoundTripsWholeBlocksOnly() {
        FourByteBlockAlgorithm cipher = new FourByteBlockAlgorithm();
        byte[] plain = bytes("twelve bytes");
        byte[] encrypted = new byte[12];
        // A null IV works because the four-byte cipher ignores it; the call returns the 12 bytes
        // it wrote.
        assertEquals(12, cipher.createEncryptor(cipher.getKey(), null).transformBlock(plain, 0, 12, encrypted, 0));
        assertFalse(Arrays.equals(plain, encrypted));
        assertArrayEquals(plain, cipher.createDecryptor(cipher.getKey(), null).transformFinalBlock(encrypted, 0, 12));
        // 6 is not a multiple of the 4-byte block, so transformBlock throws.
        assertThrows(IllegalArgumentException.class, () -> cipher.createTransform().transformBlock(plain, 0, 6, encrypted, 0));
    }

    @Test
    void counterModeRoundTripsAnyLengthFromItsIv() {
        FourByteBlockAlgorithm inner = new FourByteBlockAlgorithm();
        CounterModeAlgorithm cipher = new CounterModeAlgorithm(inner);
        byte[] key = cipher.getKey();
        byte[] iv = hex(0, 0, 0, 7);
        byte[] plain = bytes("ten bytes!");
        byte[] encrypted = new byte[10];
        CryptoTransform encryptor = cipher.createEncryptor(key, iv);
        // Splitting 10 bytes as 3 then 7, neither a whole block, checks that the encryptor keeps
        // its place in the keystream between calls.
        encryptor.transformBlock(plain, 0, 3, encrypted, 0);
        encryptor.transformBlock(plain, 3, 7, encrypted, 3);
        assertArrayEquals(plain, cipher.createDecryptor(key, iv).transformFinalBlock(encrypted, 0, 10));

        // Encrypting four zero bytes exposes the first keystream block. It equals the inner
        // cipher's encryption of the IV itself, so the counter starts at the IV, not one past it.
        byte[] firstKeystream = cipher.createEncryptor(key, iv).transformFinalBlock(new byte[4], 0, 4);
        assertArrayEquals(inner.createEncryptor(key, null).transformFinalBlock(iv, 0, 4), firstKeystream);
        // With createTransform the wrapper's own IV is used, and the keystream must equal the
        // inner encryption of a zero block.
        byte[] defaultKeystream = cipher.createTransform().transformFinalBlock(new byte[4], 0, 4);
        assertArrayEquals(inner.createEncryptor(key, null).transformFinalBlock(new byte[4], 0, 4), defaultKeystream);
    }

    @Test
    void cascadeChainsFromItsIvAndRefusesCounterMode() {
        CascadeAlgorithm cipher = new CascadeAlgorithm(new FourByteBlockAlgorithm(), new FourByteBlockAlgorithm());
        byte[] key = cipher.getKey();
        byte[] iv = cipher.getIV();
        // 16 bytes is two 8-byte keys; 4 bytes is the larger block of 32 bits.
        assertEquals(16, key.length);
        assertEquals(4, iv.length);
        byte[] plain = bytes("twelve bytes");
        byte[] encrypted = cipher.createEncryptor(key, iv).transformFinalBlock(plain, 0, 12);
        assertArrayEquals(plain, cipher.createDecryptor(key, iv).transformFinalBlock(encrypted, 0, 12));

        // Rebuilds the expected first output block: plaintext XOR IV, encrypted under the first 8
        // key bytes.
        byte[] first = new byte[4];
        for (int i = 0; i < 4; i++)
            first[i] = (byte) (plain[i] ^ iv[i]);
        BlockOps.processBlock(Arrays.copyOf(key, 8), first, 0, first, 0, true);
        assertArrayEquals(first, Arrays.copyOf(encrypted, 4));

        CascadeAlgorithm withCounter = new CascadeAlgorithm(new FourByteBlockAlgorithm(), new CounterModeAlgorithm(new FourByteBlockAlgorithm()));
        // Either creating or running the transform may throw, and the message is compared exactly.
        UnsupportedOperationException refused = assertThrows(UnsupportedOperationException.class,
            () -> withCounter.createTransform().transformFinalBlock(plain, 0, 12));
        assertEquals("Cryptographic transforms should be reusable.", refused.getMessage());
    }
}
