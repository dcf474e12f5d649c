/*
 * Checks FNV-1a on known digests, whole and streamed, then truncation, HMAC, and a digest
 * encrypted by the block cipher. bytes, hex and fnv are shared with the other tests; fnv and hmac
 * rebuild expected values from plain FNV-1a calls.
 */
package allaren.net.sdk.internal;

import org.junit.jupiter.api.Test;

import java.nio.charset.StandardCharsets;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

class HashTest {
    static byte[] bytes(String s) {
        return s.getBytes(StandardCharsets.US_ASCII);
    }

    /**
     * Takes ints so that literals above 0x7F need no casts; each one keeps only its low 8 bits.
     */
    static byte[] hex(int... values) {
        byte[] result = new byte[values.length];
        for (int i = 0; i < values.length; i++)
            result[i] = (byte) values[i];
        return result;
    }

    static byte[] fnv(byte[]... parts) {
        Fnv1aHash hash = new Fnv1aHash();
        // Passes a null output array because only the running digest is needed; the empty final
        // block completes it.
        for (byte[] part : parts)
            hash.transformBlock(part, 0, part.length, null, 0);
        hash.transformFinalBlock(new byte[0], 0, 0);
        return hash.getHashValue();
    }

    @Test
    void fnv1aDigestsWholeAndStreamed() {
        assertArrayEquals(hex(0x81, 0x1c, 0x9d, 0xc5), new Fnv1aHash().computeHash(new byte[0]));
        assertArrayEquals(hex(0xe4, 0x0c, 0x29, 0x2c), new Fnv1aHash().computeHash(bytes("a")));
        assertArrayEquals(hex(0xbf, 0x9c, 0xf9, 0x68), new Fnv1aHash().computeHash(bytes("foobar")));

        Fnv1aHash hash = new Fnv1aHash();
        byte[] echo = new byte[3];
        // transformBlock copies the input to the output unchanged and returns its length.
        // transformFinalBlock returns the final bytes. A hash can therefore sit in a stream.
        assertEquals(3, hash.transformBlock(bytes("foo"), 0, 3, echo, 0));
        assertArrayEquals(bytes("foo"), echo);
        assertArrayEquals(bytes("bar"), hash.transformFinalBlock(bytes("bar"), 0, 3));
        assertArrayEquals(hex(0xbf, 0x9c, 0xf9, 0x68), hash.getHashValue());
        // A final block after a finished digest starts over: "a" alone gives the one-byte digest,
        // not that of foobar followed by a.
        hash.transformFinalBlock(bytes("a"), 0, 1);
        assertArrayEquals(hex(0xe4, 0x0c, 0x29, 0x2c), hash.getHashValue());
    }

    @Test
    void truncatedHashKeepsLeadingBytes() {
        TruncatedHash sixteen = new TruncatedHash(new Fnv1aHash(), 16);
        // 16 bits keeps the first two foobar digest bytes, bf 9c; 8 bits keeps only bf.
        assertArrayEquals(hex(0xbf, 0x9c), sixteen.computeHash(bytes("foobar")));
        assertEquals(16, sixteen.getHashSizeBits());
        assertArrayEquals(hex(0xbf), new TruncatedHash(new Fnv1aHash(), 8).computeHash(bytes("foobar")));
    }

    /**
     * Builds a 4-byte pad, XORing each byte of value with the key byte and treating missing key
     * bytes as zero; for "k1" with 0x36 that gives 5d 07 36 36.
     */
    static byte[] pad(byte[] key, int value) {
        byte[] pad = new byte[4];
        for (int i = 0; i < 4; i++)
            pad[i] = (byte) (value ^ (i < key.length ? key[i] : 0));
        return pad;
    }

    /**
     * HMAC by definition: hash of outer pad then hash of (inner pad then message), with 0x36
     * inside and 0x5C outside.
     */
    static byte[] hmac(byte[] key, byte[] message) {
        return fnv(pad(key, 0x5C), fnv(pad(key, 0x36), message));
    }

    @Test
    void hmacFollowsItsDefinitionAcrossKeys() {
        HmacAlgorithm mac = new HmacAlgorithm(new Fnv1aHash(), bytes("k1"));
        assertArrayEquals(hmac(bytes("k1"), bytes("message")), mac.computeHash(bytes("message")));
        assertArrayEquals(hmac(bytes("k1"), new byte[0]), mac.computeHash(new byte[0]));
        assertEquals(32, mac.getHashSizeBits());

        // setKey on an existing instance changes the results of later digests.
        mac.setKey(bytes("k2"));
        assertArrayEquals(hmac(bytes("k2"), bytes("message")), mac.computeHash(bytes("message")));

        byte[] longKey = bytes("a key longer than four bytes");
        mac.setKey(longKey);
        // A key over four bytes is first reduced to its 4-byte FNV-1a digest, and that digest is
        // then padded.
        assertArrayEquals(hmac(fnv(longKey), bytes("message")), mac.computeHash(bytes("message")));
    }

    @Test
    void transformedHashEncryptsTheDigest() {
        FourByteBlockAlgorithm cipher = new FourByteBlockAlgorithm();
        // The expected value is the plain FNV-1a digest encrypted with the cipher's own key, and
        // decrypting it must give that digest back.
        byte[] digest = new TransformedHash(new Fnv1aHash(), cipher).computeHash(bytes("foobar"));
        CryptoTransform decryptor = cipher.createDecryptor(cipher.getKey(), null);
        assertArrayEquals(cipher.createEncryptor(cipher.getKey(), null).transformFinalBlock(fnv(bytes("foobar")), 0, 4), digest);
        assertArrayEquals(fnv(bytes("foobar")), decryptor.transformFinalBlock(digest, 0, 4));
    }
}
