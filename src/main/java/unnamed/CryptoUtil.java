package unnamed;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Keeps saved sign-in values unreadable without the device key: AES-CBC with a key and IV derived
 * from the key string by SHA-256, as Base64. Empty or undecodable input gives "".
 */
public final class CryptoUtil {
    private CryptoUtil() {
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8"));
        byte[] iv = new byte[16];
        System.arraycopy(digest, 16, iv, 0, 16);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(digest, 0, 16, "AES"), new IvParameterSpec(iv));
        return cipher;
    }

    public static String encode(String text, String key) {
        if (text == null || text.isEmpty()) {
            return "";
        }
        try {
            return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }

    public static String decode(String text, String key) {
        if (text == null || text.isEmpty()) {
            return "";
        }
        try {
            return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(text, Base64.NO_WRAP)), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
