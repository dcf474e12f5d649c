/*
 * Joins the arguments with spaces and takes their UTF-8 bytes. It prints those bytes, their FNV-1a
 * hash and an HMAC over FNV-1a with a fixed key. It then runs a counter-mode round trip through
 * the 32-bit block cipher and prints key, IV and ciphertext in hex, followed by the decrypted
 * text.
 */
import allaren.net.sdk.internal.CounterModeAlgorithm;
import allaren.net.sdk.internal.Fnv1aHash;
import allaren.net.sdk.internal.FourByteBlockAlgorithm;
import allaren.net.sdk.internal.HmacAlgorithm;
import allaren.net.sdk.internal.TransformWriter;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Hashes, MACs, and encrypts then decrypts the text given as arguments, printing hex.
 */
public final class Example {
    public static void main(String[] args) throws Exception {
        // With no arguments it exits with status 2, so an empty message never reaches the hashes
        // or the cipher.
        if (args.length == 0) {
            System.err.println("usage: Example TEXT");
            System.exit(2);
        }
        byte[] text = String.join(" ", args).getBytes(StandardCharsets.UTF_8);
        System.out.println("text        " + hex(text));
        System.out.println("FNV-1a      " + hex(new Fnv1aHash().computeHash(text)));
        System.out.println("HMAC        " + hex(new HmacAlgorithm(new Fnv1aHash(), "key".getBytes(StandardCharsets.UTF_8)).computeHash(text)));

        // Counter mode takes any length; the writer streams the text through the encryptor. The
        // counter starts at the IV, so each message takes a fresh one.
        FourByteBlockAlgorithm block = new FourByteBlockAlgorithm();
        CounterModeAlgorithm cipher = new CounterModeAlgorithm(block);
        // The first getKey call makes the wrapper generate and keep a random key; getIV on the
        // inner cipher gives a random 4-byte IV, matching its 32-bit block.
        byte[] key = cipher.getKey();
        byte[] iv = block.getIV();
        ByteArrayOutputStream encrypted = new ByteArrayOutputStream();
        TransformWriter writer = new TransformWriter(encrypted, cipher.createEncryptor(key, iv));
        writer.write(text, 0, text.length);
        // Ends the stream; a second call throws UnsupportedOperationException, as
        // TransformWriterTest checks.
        writer.writeFinalBlock();
        byte[] ciphertext = encrypted.toByteArray();
        System.out.println("key         " + hex(key));
        System.out.println("IV          " + hex(iv));
        System.out.println("encrypted   " + hex(ciphertext));
        // A new decryptor with the same key and IV takes the whole ciphertext in one final call;
        // counter mode gives back as many bytes as it is given.
        byte[] decrypted = cipher.createDecryptor(key, iv).transformFinalBlock(ciphertext, 0, ciphertext.length);
        System.out.println("decrypted   " + new String(decrypted, StandardCharsets.UTF_8));
    }

    /**
     * %02x formats a byte as unsigned, so -1 prints as "ff", two lowercase digits per byte.
     */
    private static String hex(byte[] data) {
        StringBuilder result = new StringBuilder();
        for (byte b : data)
            result.append(String.format("%02x", b));
        return result.toString();
    }
}
