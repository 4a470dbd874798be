/*
 * Builds one encrypted ring packet per call: build derives the key with deriveKey and seals the
 * 18-byte plaintext with encrypt. Salt and nonce are drawn fresh on every call, so equal inputs
 * give different packets.
 */
package de.solnotia.stubs.device;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;

import org.bouncycastle.crypto.engines.ChaChaEngine;
import org.bouncycastle.crypto.generators.Argon2BytesGenerator;
import org.bouncycastle.crypto.macs.Poly1305;
import org.bouncycastle.crypto.params.Argon2Parameters;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;

/**
 * Part of the device stand-in: builds the 70-byte encrypted ring broadcast that the device sends
 * when its bell is pressed. Layout: DE AD BE, one free byte, opslimit and memlimit (big-endian
 * ints), 16-byte salt, 8-byte nonce, 34 bytes ciphertext of device id (6), doorbell (8, space
 * padded) and timestamp (big-endian int). The key is Argon2i v1.3 of the password without its last
 * five characters; the cipher is libsodium's original 8-byte-nonce ChaCha20-Poly1305.
 */
public final class RingPacket {

    static final int OPSLIMIT = 3;
    static final int MEMLIMIT = 8192;

    public static byte[] build(String user, String password, String doorbell, int timestamp) {
        SecureRandom random = new SecureRandom();
        byte[] salt = new byte[16];
        byte[] nonce = new byte[8];
        random.nextBytes(salt);
        random.nextBytes(nonce);
        ByteBuffer plain = ByteBuffer.allocate(18);
        plain.put(Arrays.copyOf(user.substring(0, 6).getBytes(StandardCharsets.US_ASCII), 6));
        plain.put(String.format("%-8.8s", doorbell).getBytes(StandardCharsets.US_ASCII));
        plain.putInt(timestamp);
        byte[] key = deriveKey(password.substring(0, password.length() - 5), salt, OPSLIMIT, MEMLIMIT);
        ByteBuffer packet = ByteBuffer.allocate(70);
        packet.put(new byte[] {(byte) 0xDE, (byte) 0xAD, (byte) 0xBE, 0});
        packet.putInt(OPSLIMIT).putInt(MEMLIMIT).put(salt).put(nonce).put(encrypt(plain.array(), nonce, key));
        return packet.array();
    }

    /** crypto_pwhash with argon2i13: memlimit in bytes, one lane, 32-byte key. */
    static byte[] deriveKey(String password, byte[] salt, int opslimit, int memlimit) {
        Argon2BytesGenerator generator = new Argon2BytesGenerator();
        generator.init(new Argon2Parameters.Builder(Argon2Parameters.ARGON2_i).withVersion(Argon2Parameters.ARGON2_VERSION_13)
                .withIterations(opslimit).withMemoryAsKB(memlimit / 1024).withParallelism(1).withSalt(salt).build());
        byte[] key = new byte[32];
        generator.generateBytes(password.getBytes(StandardCharsets.US_ASCII), key);
        return key;
    }

    /** crypto_aead_chacha20poly1305_encrypt without additional data: ciphertext followed by the tag. */
    static byte[] encrypt(byte[] message, byte[] nonce, byte[] key) {
        ChaChaEngine chacha = new ChaChaEngine(20);
        chacha.init(true, new ParametersWithIV(new KeyParameter(key), nonce));
        byte[] block0 = new byte[64];
        chacha.processBytes(new byte[64], 0, 64, block0, 0);
        byte[] out = new byte[message.length + 16];
        chacha.processBytes(message, 0, message.length, out, 0);
        Poly1305 mac = new Poly1305();
        mac.init(new KeyParameter(Arrays.copyOf(block0, 32)));
        byte[] len = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putLong(0).array();
        mac.update(len, 0, 8);
        mac.update(out, 0, message.length);
        len = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putLong(message.length).array();
        mac.update(len, 0, 8);
        mac.doFinal(out, message.length);
        return out;
    }
}
