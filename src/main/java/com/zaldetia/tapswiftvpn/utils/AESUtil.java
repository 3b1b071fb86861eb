package com.zaldetia.tapswiftvpn.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The VPN config arrives AES-encrypted (ECB, PKCS5 padding) in Base64, under the key the app shares
 * with the server.
 */
public class AESUtil {

    public static String getKey() {
        return "tapswiftvpn-2021";
    }

    /**
     * Returns null when the text can't be decrypted with the key.
     */
    public static String decrypt(String text, String key) {
        // Bad Base64, a wrong key and bad padding all end in the catch and give null.
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // The key's UTF-8 bytes are the AES key, so it must be 16, 24 or 32 bytes; any other
            // length fails and gives null.
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            return new String(cipher.doFinal(Base64.decode(text, Base64.DEFAULT)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
