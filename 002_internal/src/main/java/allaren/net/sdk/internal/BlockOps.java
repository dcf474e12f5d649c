package allaren.net.sdk.internal;

/**
 * Speck32/64: 16-bit words read big-endian, 22 rounds, rotations 7 and 2, an 8-byte key.
 */
final class BlockOps {
    private static final int ROUNDS = 22;

    private BlockOps() {
    }

    /**
     * Encrypts or decrypts the 4-byte block at inputOffset into outputOffset, which may be the same
     * place.
     */
    static void processBlock(byte[] key, byte[] input, int inputOffset, byte[] output, int outputOffset, boolean encrypt) {
        int[] roundKeys = expandKey(key);
        int x = readWord(input, inputOffset);
        int y = readWord(input, inputOffset + 2);
        if (encrypt) {
            for (int i = 0; i < ROUNDS; i++) {
                x = ((rotateRight(x, 7) + y) & 0xFFFF) ^ roundKeys[i];
                y = rotateLeft(y, 2) ^ x;
            }
        } else {
            for (int i = ROUNDS - 1; i >= 0; i--) {
                y = rotateRight(y ^ x, 2);
                x = rotateLeft(((x ^ roundKeys[i]) - y) & 0xFFFF, 7);
            }
        }
        output[outputOffset] = (byte) (x >> 8);
        output[outputOffset + 1] = (byte) x;
        output[outputOffset + 2] = (byte) (y >> 8);
        output[outputOffset + 3] = (byte) y;
    }

    /**
     * The key words are l2 l1 l0 k0 in that order; each round key comes from the last through the
     * round function with the round number as key.
     */
    private static int[] expandKey(byte[] key) {
        int[] roundKeys = new int[ROUNDS];
        int[] l = new int[ROUNDS + 2];
        roundKeys[0] = readWord(key, 6);
        l[0] = readWord(key, 4);
        l[1] = readWord(key, 2);
        l[2] = readWord(key, 0);
        for (int i = 0; i < ROUNDS - 1; i++) {
            l[i + 3] = ((roundKeys[i] + rotateRight(l[i], 7)) & 0xFFFF) ^ i;
            roundKeys[i + 1] = rotateLeft(roundKeys[i], 2) ^ l[i + 3];
        }
        return roundKeys;
    }

    private static int readWord(byte[] data, int offset) {
        return ((data[offset] & 0xFF) << 8) | (data[offset + 1] & 0xFF);
    }

    private static int rotateLeft(int word, int count) {
        return ((word << count) | (word >>> (16 - count))) & 0xFFFF;
    }

    private static int rotateRight(int word, int count) {
        return ((word >>> count) | (word << (16 - count))) & 0xFFFF;
    }
}
