package org.libsodium.jni;

import org.bouncycastle.crypto.engines.ChaChaEngine;
import org.bouncycastle.crypto.generators.Argon2BytesGenerator;
import org.bouncycastle.crypto.macs.Poly1305;
import org.bouncycastle.crypto.params.Argon2Parameters;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;

import java.security.MessageDigest;

/**
 * Stand-in for libsodium-jni's SodiumJNI (its native library is built for Android devices only):
 * the functions the app calls, with libsodium's results, handing on to BouncyCastle. crypto_pwhash
 * is Argon2i v1.3; the AEAD is the original ChaCha20-Poly1305 with an 8-byte nonce.
 */
public final class SodiumJNI {
    private static final int ALG_ARGON2I13 = 1;
    private static final int TAG_BYTES = 16;

    private SodiumJNI() {
    }

    public static int crypto_pwhash_alg_argon2i13() {
        return ALG_ARGON2I13;
    }

    /**
     * Derives outlen bytes from the password into out; -1 for parameters libsodium refuses.
     */
    public static int crypto_pwhash(byte[] out, int outlen, byte[] passwd, int passwdlen, byte[] salt,
                                    int opslimit, int memlimit, int alg) {
        if (alg != ALG_ARGON2I13 || outlen < 16 || salt.length != 16 || opslimit < 3 || memlimit < 8192) {
            return -1;
        }
        Argon2Parameters params = new Argon2Parameters.Builder(Argon2Parameters.ARGON2_i)
                .withVersion(Argon2Parameters.ARGON2_VERSION_13)
                .withIterations(opslimit)
                .withMemoryAsKB(memlimit / 1024)
                .withParallelism(1)
                .withSalt(salt)
                .build();
        Argon2BytesGenerator generator = new Argon2BytesGenerator();
        generator.init(params);
        byte[] password = new byte[passwdlen];
        System.arraycopy(passwd, 0, password, 0, passwdlen);
        byte[] key = new byte[outlen];
        generator.generateBytes(password, key);
        System.arraycopy(key, 0, out, 0, outlen);
        return 0;
    }

    /**
     * Encrypts m into c (mlen bytes followed by the 16-byte tag); clen_p[0], if present, gets the
     * length.
     */
    public static int crypto_aead_chacha20poly1305_encrypt(byte[] c, int[] clen_p, byte[] m, int mlen,
                                                           byte[] ad, int adlen, byte[] nsec, byte[] npub, byte[] k) {
        ChaChaEngine cipher = start(npub, k);
        byte[] polyKey = polyKey(cipher);
        cipher.processBytes(m, 0, mlen, c, 0);
        tag(polyKey, ad, adlen, c, mlen, c, mlen);
        if (clen_p != null && clen_p.length > 0) {
            clen_p[0] = mlen + TAG_BYTES;
        }
        return 0;
    }

    /**
     * Checks the tag of c and decrypts it into m; -1 when the tag does not match.
     */
    public static int crypto_aead_chacha20poly1305_decrypt(byte[] m, int[] mlen_p, byte[] nsec, byte[] c, int clen,
                                                           byte[] ad, int adlen, byte[] npub, byte[] k) {
        // On either -1 return this stub leaves m and mlen_p[0] as they were. libsodium instead
        // sets the returned length to 0 on any failure and zeroes the message buffer when the tag
        // check fails.
        if (clen < TAG_BYTES) {
            return -1;
        }
        int mlen = clen - TAG_BYTES;
        ChaChaEngine cipher = start(npub, k);
        byte[] polyKey = polyKey(cipher);
        byte[] expected = new byte[TAG_BYTES];
        tag(polyKey, ad, adlen, c, mlen, expected, 0);
        byte[] actual = new byte[TAG_BYTES];
        System.arraycopy(c, mlen, actual, 0, TAG_BYTES);
        if (!MessageDigest.isEqual(expected, actual)) {
            return -1;
        }
        cipher.processBytes(c, 0, mlen, m, 0);
        if (mlen_p != null && mlen_p.length > 0) {
            mlen_p[0] = mlen;
        }
        return 0;
    }

    private static ChaChaEngine start(byte[] nonce, byte[] key) {
        ChaChaEngine cipher = new ChaChaEngine();
        cipher.init(true, new ParametersWithIV(new KeyParameter(key), nonce));
        return cipher;
    }

    /**
     * The Poly1305 key is the first half of key-stream block 0; the data starts at block 1.
     */
    private static byte[] polyKey(ChaChaEngine cipher) {
        byte[] block = new byte[64];
        cipher.processBytes(new byte[64], 0, 64, block, 0);
        byte[] key = new byte[32];
        System.arraycopy(block, 0, key, 0, 32);
        return key;
    }

    /**
     * Poly1305 over ad || le64(adlen) || c || le64(clen), written to out at offset.
     */
    private static void tag(byte[] polyKey, byte[] ad, int adlen, byte[] c, int clen, byte[] out, int offset) {
        Poly1305 mac = new Poly1305();
        mac.init(new KeyParameter(polyKey));
        mac.update(ad, 0, adlen);
        mac.update(le64(adlen), 0, 8);
        mac.update(c, 0, clen);
        mac.update(le64(clen), 0, 8);
        mac.doFinal(out, offset);
    }

    private static byte[] le64(long value) {
        byte[] bytes = new byte[8];
        for (int i = 0; i < 8; i++) {
            bytes[i] = (byte) (value >>> (8 * i));
        }
        return bytes;
    }
}
