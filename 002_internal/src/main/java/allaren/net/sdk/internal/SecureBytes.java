/*
 * Byte helpers: arraysEqual compares arrays by content, and randomNonZeroBytes fills an array from
 * one SecureRandom created on first use.
 */
package allaren.net.sdk.internal;

import java.security.SecureRandom;

final class SecureBytes {
    private static SecureRandom random;

    static boolean arraysEqual(byte[] a, byte[] b) {
        // The same reference, including both null, counts as equal; a single null does not.
        if (a == b)
            return true;
        if (a == null || b == null)
            return false;
        if (a.length != b.length)
            return false;
        for (int i = 0; i != a.length; i++) {
            if (a[i] != b[i])
                return false;
        }
        return true;
    }

    static byte[] randomNonZeroBytes(int count) {
        // A count of 0 gives an empty array; a negative count throws at the array allocation.
        byte[] result = new byte[count];
        for (int i = 0; i < count; i++) {
            // values in the range 1..254
            result[i] = (byte) (getRandom().nextInt(254) + 1);
        }

        return result;
    }

    private static SecureRandom getRandom() {
        if (random == null) {
            random = new SecureRandom();
        }

        return random;
    }
}
