/*
 * Encrypts and decrypts short strings with one RSA key pair whose private half is parsed from
 * StringUtil.privateKey. The public half is rebuilt from that key's modulus and public exponent.
 * Both directions use the same padding, UTF-8 text and unwrapped Base64, so rsaDecode inverts
 * rsaEncode. Any failure is logged and becomes an empty string.
 */
package com.brisavo.oversea.utils.encrypt;

import android.util.Base64;

import com.brisavo.oversea.utils.string.LogUtil;
import com.brisavo.oversea.utils.string.StringUtil;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

/**
 * 本地 RSA 加解密（保存的密码）：私钥为 StringUtil.privateKey，公钥由私钥导出
 */
public class RSAUtils {
    private static final String TAG = "RSAUtils";
    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    /**
     * @param data 明文
     * @return Base64 密文，失败返回 ""
     */
    public static String rsaEncode(String data) {
        try {
            // A CRT private key carries the public exponent, so the matching public key is derived
            // here instead of being stored. If the parsed key is not a CRT key, the cast in
            // getPrivateKey throws and the catch returns "".
            RSAPrivateCrtKey privateKey = getPrivateKey();
            PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(
                    new RSAPublicKeySpec(privateKey.getModulus(), privateKey.getPublicExponent()));
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            // Padding makes each ciphertext of the same text differ, so stored values must be
            // compared after decoding, not as ciphertexts.
            return Base64.encodeToString(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            LogUtil.d(TAG, "rsaEncode failed: " + e);
            return "";
        }
    }

    /**
     * @param data Base64 密文
     * @return 明文；data 为 null 返回 null，失败返回 ""
     */
    public static String rsaDecode(String data) {
        // A null input passes through as null. Other bad input, such as text that is not Base64,
        // data from another key or broken padding, ends as "".
        if (data == null) return null;
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, getPrivateKey());
            return new String(cipher.doFinal(Base64.decode(data, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            LogUtil.d(TAG, "rsaDecode failed: " + e);
            return "";
        }
    }

    /**
     * The PKCS#8 key is decoded and parsed on every call; both public methods depend on it.
     */
    private static RSAPrivateCrtKey getPrivateKey() throws Exception {
        return (RSAPrivateCrtKey) KeyFactory.getInstance("RSA").generatePrivate(
                new PKCS8EncodedKeySpec(Base64.decode(StringUtil.privateKey, Base64.NO_WRAP)));
    }
}
