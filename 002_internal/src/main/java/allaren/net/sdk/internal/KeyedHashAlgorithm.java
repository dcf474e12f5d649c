/*
 * Adds a key to HashAlgorithm. Both accessors copy the array, and setKey is refused while a
 * streamed hash is in progress.
 */
package allaren.net.sdk.internal;

public abstract class KeyedHashAlgorithm extends HashAlgorithm {
    protected byte[] key;

    protected KeyedHashAlgorithm() {
    }

    public byte[] getKey() {
        return this.key.clone();
    }

    public void setKey(byte[] key) {
        if (this.hashing != 0)
            throw new IllegalStateException("Illegal hash key set.");
        this.key = key.clone();
    }
}
