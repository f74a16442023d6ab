/*
 * Encrypts a string under the RSA public key held in SERVER_PUBLIC_KEY and returns the ciphertext
 * as unwrapped Base64. On any failure it logs the exception and returns an empty string instead of
 * throwing.
 */
package com.brisavo.oversea.utils.encrypt;

import android.util.Base64;

import com.brisavo.oversea.utils.string.LogUtil;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * 用服务器 RSA 公钥加密发给服务器的数据（如 notifyUrl）
 */
public class RSAServiceUtils {
    private static final String TAG = "RSAServiceUtils";
    //服务器 RSA 公钥（2048 位，X.509，Base64）
    private static final String SERVER_PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA37YcOv4d/kysSOhaQIawDehYj00u7Fl97eHzCWd3BSDDeundFs0cbwEYc5o+B6xQ5tQN3rS6i7ilpve6preVxAFre11lIZSu0864Oc8l0anZR97EQ9KuLLpjVHmT7L5AH2CTASVI8LwJ2MWNqkIxH7CtWCE8+mpM9qUFEOLopgPJOK8Fe31H4DNff+Us9w1Ljn+9G/TVCwWyuLqDW3F7+5VJVoOxm0rs29rJyFlXX5tzsIVVaweCGM2lZgR9H4Jfb+gMxLXBvSvIT50q7YySNWs3+7NfaNJIWw1rXk/C8NBDsHE4dLqW+EpZxJ0KBwjBIoCtYa9981PrggoVL9MJdQIDAQAB";

    /**
     * @param data 明文
     * @return Base64 密文，失败返回 ""
     */
    public static String rsaEncode(String data) {
        try {
            // The key is decoded from its Base64 X.509 form and parsed again on every call rather
            // than being cached.
            PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(SERVER_PUBLIC_KEY, Base64.NO_WRAP)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            // With PKCS#1 v1.5 padding one block holds at most the modulus length in bytes minus
            // 11, so longer UTF-8 input throws in doFinal and ends in the catch. The padding is
            // random, so the same text gives a different ciphertext each time.
            return Base64.encodeToString(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            // Callers can only tell failure from the empty result; the exception itself is only
            // logged.
            LogUtil.d(TAG, "rsaEncode failed: " + e);
            return "";
        }
    }
}
