package cn.com.garrivik.sdk.cloudapi.api;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Digests and the symmetric cipher shared with the JS side and the servers. Text is UTF-8.
 */
public class AbCrypto {

    private static final String AES_CBC_PKCS = "AES/CBC/PKCS5Padding";

    private AbCrypto() {
    }

    public static String md5(String input) throws NoSuchAlgorithmException {
        return digest("MD5", input);
    }

    public static String sha1(String input) throws NoSuchAlgorithmException {
        return digest("SHA-1", input);
    }

    /**
     * AES-CBC with PKCS padding; the key is the UTF-8 bytes of the key text (32 for AES-256, as the
     * md5 hex keys are) and the IV its first 16 bytes, so the same key and text always give the
     * same Base64 output.
     */
    public static String aes256CBCPadEncrypt(String input, String key) throws NoSuchAlgorithmException,
            NoSuchPaddingException, InvalidAlgorithmParameterException, InvalidKeyException,
            BadPaddingException, IllegalBlockSizeException {
        Cipher cipher = cipher(Cipher.ENCRYPT_MODE, key);
        byte[] encrypted = cipher.doFinal(input.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }

    /**
     * Reverse of aes256CBCPadEncrypt. Broken Base64 throws IllegalArgumentException.
     */
    public static String aes256CBCPadDecrypt(String base64, String key) throws NoSuchAlgorithmException,
            NoSuchPaddingException, InvalidAlgorithmParameterException, InvalidKeyException,
            BadPaddingException, IllegalBlockSizeException {
        byte[] encrypted = Base64.decode(base64, Base64.DEFAULT);
        Cipher cipher = cipher(Cipher.DECRYPT_MODE, key);
        return new String(cipher.doFinal(encrypted), StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode, String key) throws NoSuchAlgorithmException,
            NoSuchPaddingException, InvalidAlgorithmParameterException, InvalidKeyException {
        byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
        Cipher cipher = Cipher.getInstance(AES_CBC_PKCS);
        cipher.init(mode, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(Arrays.copyOf(keyBytes, 16)));
        return cipher;
    }

    private static String digest(String algorithm, String input) throws NoSuchAlgorithmException {
        byte[] hash = MessageDigest.getInstance(algorithm).digest(input.getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return hex.toString();
    }
}
