package org.libsodium.jni;

/**
 * Stand-in for libsodium-jni's NaCl loader (its native library is built for Android devices only):
 * the functions in SodiumJNI are plain Java on BouncyCastle, so there is nothing to load.
 */
public final class NaCl {

    private NaCl() {
    }

    /**
     * Does nothing in this stub, unlike libsodium-jni, whose NaCl loads the native sodium library.
     */
    public static void sodium() {
    }
}
