/*
 * Turns strings into Base64 ciphertext and back, with every public call first running
 * verifyKeyEntry so that the key material matching the running API level exists under one fixed
 * alias. A key that does not fit the level is deleted along with the preferences and recreated,
 * and resetKeys drops both after key errors, after which earlier ciphertext can no longer be
 * decrypted. The single instance keeps the Context it was first built with for the preferences
 * file.
 */
package de.solnotia.intercomlib.library.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.security.KeyPairGeneratorSpec;
import android.security.keystore.KeyGenParameterSpec;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.UnrecoverableEntryException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Calendar;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.security.auth.x500.X500Principal;

/**
 * From API 23 an AES key lives in the Android key store; on older versions a random
 * AES key is wrapped with an RSA key pair and kept in the shared preferences.
 */
public final class KeyStoreCrypto {
    /**
     * Created on the first getInstance call; later calls ignore their Context argument and return
     * this one.
     */
    private static KeyStoreCrypto instance = null;
    private final Context context;
    /**
     * Fixed 12-byte value whose length sets the GCM nonce size and prefix length, and whose bytes
     * are the IV for stored values that carry no prefix.
     */
    private static final byte[] iv = new byte[]{50, 19, 55, 20, 98, 52, 44, 52, 47, 6, 22, 78};

    private KeyStoreCrypto(Context context) {
        this.context = context;
    }

    public static KeyStoreCrypto getInstance(Context context) {
        if(instance == null) {
            instance = new KeyStoreCrypto(context);
        }

        return instance;
    }

    /**
     * On API 23 and later only a SecretKeyEntry counts as valid, below 23 only a PrivateKeyEntry;
     * any other entry, such as an RSA pair found on API 23, is deleted with the preferences and
     * replaced through createKey.
     */
    private void verifyKeyEntry() throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableEntryException, CertificateException, NoSuchPaddingException {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        // The Android key store must be loaded with a null parameter before it can be queried.
        keyStore.load(null);
        if(!keyStore.containsAlias("DoorBirdKeyAlias")) {
            this.createKey();
        } else {
            KeyStore.Entry keyStoreEntry = keyStore.getEntry("DoorBirdKeyAlias", null);
            boolean valid = keyStoreEntry instanceof KeyStore.SecretKeyEntry && Build.VERSION.SDK_INT >= 23;
            if(keyStoreEntry instanceof KeyStore.PrivateKeyEntry && Build.VERSION.SDK_INT < 23) {
                valid = true;
            }

            if(!valid) {
                this.deleteKeyEntry(keyStore);
                this.createKey();
            }
        }

    }

    /**
     * The preferences are cleared too, because a wrapped AES key there belongs to the deleted RSA
     * pair and could no longer be unwrapped.
     */
    private void deleteKeyEntry(KeyStore keyStore) throws KeyStoreException {
        keyStore.deleteEntry("DoorBirdKeyAlias");
        this.clearPreferences();
    }

    /**
     * Encrypts secret with the public key from the stored RSA entry's certificate (mode 1 is
     * ENCRYPT_MODE); the output is read only after close, which flushes the final RSA block.
     */
    private static byte[] rsaEncrypt(byte[] secret) throws IOException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableEntryException, CertificateException, NoSuchPaddingException {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry)keyStore.getEntry("DoorBirdKeyAlias", null);
        Cipher inputCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding", "AndroidOpenSSL");
        inputCipher.init(1, privateKeyEntry.getCertificate().getPublicKey());
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        CipherOutputStream cipherOutputStream = new CipherOutputStream(outputStream, inputCipher);
        cipherOutputStream.write(secret);
        cipherOutputStream.close();
        byte[] vals = outputStream.toByteArray();
        return vals;
    }

    /**
     * Chooses the key type by API level so that verifyKeyEntry accepts it on the next call.
     */
    private void createKey() throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableEntryException, CertificateException, NoSuchPaddingException {
        if(Build.VERSION.SDK_INT >= 23) {
            createAesKey();
        } else {
            this.createRsaKeyPair();
        }

    }

    @SuppressLint("ApplySharedPref")
    private void clearPreferences() {
        SharedPreferences sharedPreferences = this.context.getSharedPreferences("DoorBirdEncryptedPasswordsStorage", Context.MODE_PRIVATE);
        android.content.SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * Generates the RSA pair under the alias with a certificate valid from now for 30 years (field
     * 1 is Calendar.YEAR), then stores a newly wrapped AES key.
     */
    private void createRsaKeyPair() throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableEntryException, CertificateException, NoSuchPaddingException {
        Calendar start = Calendar.getInstance();
        Calendar end = Calendar.getInstance();
        end.add(1, 30);
        KeyPairGeneratorSpec keyGenParameterSpec = (new KeyPairGeneratorSpec.Builder(this.context)).setAlias("DoorBirdKeyAlias").setSubject(new X500Principal("CN=DoorBirdKeyAlias")).setSerialNumber(BigInteger.TEN).setStartDate(start.getTime()).setEndDate(end.getTime()).build();
        KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");
        keyPairGenerator.initialize(keyGenParameterSpec);
        keyPairGenerator.generateKeyPair();
        // A wrapped key left from an earlier pair cannot be unwrapped with the new one.
        this.clearPreferences();
        this.storeWrappedKey();
    }

    @SuppressLint("ApplySharedPref")
    private void storeWrappedKey() throws IOException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableEntryException, CertificateException, NoSuchPaddingException {
        SharedPreferences sharedPreferences = this.context.getSharedPreferences("DoorBirdEncryptedPasswordsStorage", Context.MODE_PRIVATE);
        // An existing wrapped key is kept and only a missing one is generated, which is why
        // createRsaKeyPair clears the preferences first.
        String wrappedKey = sharedPreferences.getString("AppLockKey", null);
        if(wrappedKey == null) {
            // 16 random bytes make an AES-128 key, which is RSA-encrypted and Base64 encoded with
            // flag 0 (DEFAULT).
            byte[] key = new byte[16];
            SecureRandom secureRandom = new SecureRandom();
            secureRandom.nextBytes(key);
            byte[] encryptedKey = rsaEncrypt(key);
            wrappedKey = Base64.encodeToString(encryptedKey, 0);
            android.content.SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.putString("AppLockKey", wrappedKey);
            // commit writes synchronously, so the key is stored before unwrapAesKey can read it.
            edit.commit();
        }

    }

    /**
     * Reverses storeWrappedKey: decodes the Base64 preference, decrypts it with the RSA private
     * key (mode 2 is DECRYPT_MODE) and returns the plain bytes as an AES SecretKeySpec.
     */
    private Key unwrapAesKey() throws IOException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableEntryException, CertificateException, NoSuchPaddingException {
        SharedPreferences sharedPreferences = this.context.getSharedPreferences("DoorBirdEncryptedPasswordsStorage", Context.MODE_PRIVATE);
        String key = sharedPreferences.getString("AppLockKey", null);
        byte[] val = Base64.decode(key, 0);
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry)keyStore.getEntry("DoorBirdKeyAlias", null);
        Cipher output = Cipher.getInstance("RSA/ECB/PKCS1Padding", "AndroidOpenSSL");
        output.init(2, privateKeyEntry.getPrivateKey());
        CipherInputStream cipherInputStream = new CipherInputStream(new ByteArrayInputStream(val), output);
        ArrayList values = new ArrayList();

        int nextByte;
        // The stream is read byte by byte until -1, then copied into an array as long as the
        // unwrapped key, 16 bytes for keys written by storeWrappedKey.
        while((nextByte = cipherInputStream.read()) != -1) {
            values.add(Byte.valueOf((byte)nextByte));
        }

        byte[] bytes = new byte[values.size()];

        for(int i = 0; i < bytes.length; ++i) {
            bytes[i] = ((Byte)values.get(i)).byteValue();
        }

        return new SecretKeySpec(bytes, "AES");
    }

    private static void createAesKey() throws InvalidAlgorithmParameterException, NoSuchAlgorithmException, NoSuchProviderException {
        KeyGenerator keyGenerator = KeyGenerator.getInstance("AES", "AndroidKeyStore");
        // Purpose 3 is ENCRYPT plus DECRYPT; randomized encryption is turned off so that encrypt
        // may pass its own GCM nonce to the key store key.
        KeyGenParameterSpec keyGenParameterSpec = (new KeyGenParameterSpec.Builder("DoorBirdKeyAlias", 3)).setBlockModes(new String[]{"GCM"}).setEncryptionPaddings(new String[]{"NoPadding"}).setRandomizedEncryptionRequired(false).build();
        keyGenerator.init(keyGenParameterSpec);
        keyGenerator.generateKey();
    }

    private static Key loadAesKey() throws IOException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        Key key = keyStore.getKey("DoorBirdKeyAlias", null);
        return key;
    }

    /**
     * Deletes the key entry and the preferences so the next encrypt or decrypt builds new keys
     * through verifyKeyEntry.
     */
    private void resetKeys() throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        this.deleteKeyEntry(keyStore);
    }

    /**
     * Key checks run before the null test, so even a null argument can create keys before the
     * IllegalArgumentException is thrown.
     */
    public final String encrypt(String data) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableEntryException, CertificateException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        this.verifyKeyEntry();
        if(data == null) {
            throw new IllegalArgumentException("Data to be decrypted must be non null");
        } else {
            Cipher cipher;
            byte[] nonce = null;
            if(Build.VERSION.SDK_INT >= 23) {
                cipher = Cipher.getInstance("AES/GCM/NoPadding");
                // The nonce is as long as iv, 12 bytes, and the tag 128 bits, so a 5-byte UTF-8
                // string becomes 12 + 5 + 16 = 33 bytes before Base64.
                nonce = new byte[iv.length];
                new SecureRandom().nextBytes(nonce);
                GCMParameterSpec IV = new GCMParameterSpec(128, nonce);
                cipher.init(1, loadAesKey(), IV);
            } else {
                cipher = Cipher.getInstance("AES/ECB/PKCS7Padding", "BC");

                try {
                    Key encrypted = this.unwrapAesKey();
                    cipher.init(1, encrypted);
                } catch (InvalidKeyException | IOException e) {
                    this.resetKeys();
                    throw e;
                }
            }

            byte[] encrypted1 = cipher.doFinal(data.getBytes("UTF-8"));
            // Only GCM output carries the nonce prefix; ECB output is encoded as it is.
            if(nonce != null) {
                byte[] combined = new byte[nonce.length + encrypted1.length];
                System.arraycopy(nonce, 0, combined, 0, nonce.length);
                System.arraycopy(encrypted1, 0, combined, nonce.length, encrypted1.length);
                encrypted1 = combined;
            }
            return Base64.encodeToString(encrypted1, 0);
        }
    }

    /**
     * On API 23 and later two GCM layouts are accepted: nonce-prefixed text from encrypt, and text
     * without a prefix that was encrypted with the fixed iv.
     */
    public final String decrypt(String encrypted) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableEntryException, CertificateException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        this.verifyKeyEntry();
        if(encrypted == null) {
            throw new IllegalArgumentException("Data to be decrypted must be non null");
        } else {
            byte[] bytes = Base64.decode(encrypted, 0);
            Cipher output;

            try {
                if(Build.VERSION.SDK_INT >= 23) {
                    output = Cipher.getInstance("AES/GCM/NoPadding");
                    Key aesKey = loadAesKey();
                    // Only input long enough for a 12-byte nonce and a 16-byte tag is tried as
                    // prefixed; 33 decoded bytes use bytes 0 to 11 as nonce and decrypt the other
                    // 21 into 5 bytes.
                    if(bytes.length >= iv.length + 16) {
                        output.init(2, aesKey, new GCMParameterSpec(128, bytes, 0, iv.length));
                        try {
                            byte[] plain = output.doFinal(bytes, iv.length, bytes.length - iv.length);
                            return new String(plain, "UTF-8");
                        } catch (BadPaddingException e) {
                            // values stored with the static IV carry no IV prefix
                        }
                    }
                    // After a tag failure, or for shorter input, the cipher is set up again with
                    // the fixed iv and the whole decoded buffer is decrypted below.
                    GCMParameterSpec data = new GCMParameterSpec(128, iv);
                    output.init(2, aesKey, data);
                } else {
                    output = Cipher.getInstance("AES/ECB/PKCS7Padding", "BC");
                    Key key = this.unwrapAesKey();
                    output.init(2, key);
                }
            } catch (InvalidKeyException | IOException e) {
                // As in encrypt, key problems reset all keys before rethrowing; a doFinal failure
                // below is not caught here and leaves the keys in place.
                this.resetKeys();
                throw e;
            }

            // Data that matches neither layout makes doFinal throw BadPaddingException to the
            // caller.
            byte[] data1 = output.doFinal(bytes);
            return new String(data1, "UTF-8");
        }
    }
}
