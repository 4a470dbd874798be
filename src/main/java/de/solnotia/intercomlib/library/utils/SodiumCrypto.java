/*
 * Calls libsodium through JNI for Argon2i key derivation from a pin and for ChaCha20-Poly1305
 * encryption and decryption. Every method turns a non-zero native result, a missing native library
 * or class, or any other exception into null, so callers must check for null.
 */
package de.solnotia.intercomlib.library.utils;

import org.libsodium.jni.NaCl;
import org.libsodium.jni.SodiumJNI;

public final class SodiumCrypto {


	/**
	 * @return The derived key, or null on error
	 */
	public static byte[]
	deriveKey(String pin, byte[] salt, int opsLimit, int memLimit,
			boolean saveInBackendDbHash) {
		try {
			// A 32-byte key is derived with Argon2i using the caller's salt, ops limit and memory
			// limit.
			byte[] key = new byte[32];
			// With the flag set, a pin shorter than five characters makes substring throw, and the
			// catch below turns that into null.
			String passwd;
			if (saveInBackendDbHash) {
				// drop the five-character suffix
				passwd = pin.substring(0, pin.length() - 5);
			}
			else {
				passwd = pin;
			}
			byte[] passwdBytes = passwd.getBytes("US-ASCII");
			NaCl.sodium();
			int passwdLength = passwdBytes.length;
			NaCl.sodium();
			int res = SodiumJNI.crypto_pwhash(key,
					key.length,
					passwdBytes,
					passwdLength,
					salt,
					opsLimit,
					memLimit,
					SodiumJNI.crypto_pwhash_alg_argon2i13());
			if (res != 0) {
				return null;
			}
			else {
				return key;
			}
		}
		catch (UnsatisfiedLinkError e) {
			e.printStackTrace();
			return null;
		}
		catch (NoClassDefFoundError e) {
			e.printStackTrace();
			return null;
		}
		catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}


	/**
	 * @return The plaintext, or null on error
	 */
	public static byte[]
	decrypt(byte[] ciphertext, byte[] nonce, byte[] key) {
		try {
			// The plaintext is 16 bytes shorter than the ciphertext, the Poly1305 tag length, so
			// 48 ciphertext bytes give 32. A ciphertext under 16 bytes throws and returns null.
			byte[] message = new byte[ciphertext.length - 16];
			NaCl.sodium();
			int res = SodiumJNI.crypto_aead_chacha20poly1305_decrypt(
					message,
					new int[] { },
					new byte[] { },
					ciphertext,
					ciphertext.length,
					new byte[] { },
					0,
					nonce,
					key);
			// A non-zero result, such as failed authentication, returns null rather than the
			// buffer.
			if (res != 0) {
				return null;
			}
			else {
				return message;
			}
		}
		catch (UnsatisfiedLinkError e) {
			e.printStackTrace();
			return null;
		}
		catch (NoClassDefFoundError e) {
			e.printStackTrace();
			return null;
		}
		catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}


	public static byte[]
	encrypt(byte[] message, byte[] nonce, byte[] key) {
		try {
			// The output grows by the 16-byte tag, so a 32-byte message yields 48 bytes.
			byte[] ciphertext = new byte[message.length + 16];
			NaCl.sodium();
			int res = SodiumJNI.crypto_aead_chacha20poly1305_encrypt(
					ciphertext,
					new int[] { },
					message,
					message.length,
					new byte[] { },
					0,
					new byte[] { },
					nonce,
					key);
			if (res != 0) {
				return null;
			}
			else {
				return ciphertext;
			}
		}
		catch (UnsatisfiedLinkError e) {
			e.printStackTrace();
		}
		catch (NoClassDefFoundError e) {
			e.printStackTrace();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		// Each caught error falls through to this null.
		return null;
	}

}
