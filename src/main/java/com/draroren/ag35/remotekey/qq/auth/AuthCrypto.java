package com.draroren.ag35.remotekey.qq.auth;

import android.util.Base64;

import com.tencent.qqmusic.standin.QQMusicCrypto;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.interfaces.RSAKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * The RSA of the QQ Music OpenAPI: what the app sends is encrypted to QQ Music's public key, what
 * QQ Music answers is encrypted to the app's key pair registered on the QQ Music open platform,
 * and QQ Music signs its nonce (SHA256withRSA). RSA/ECB/PKCS1Padding in blocks of the key length
 * (less 11 bytes when encrypting), Base64 without line breaks.
 */
public class AuthCrypto {
    private static final String CIPHER = "RSA/ECB/PKCS1Padding";
    /**
     * The app's private key (PKCS#8, Base64) for its registration with QQ Music: the first commit
     * carries none (the app id is still "YOUR_APP_ID"), so answers cannot be read.
     */
    private static final String APP_PRIVATE_KEY = "";

    /** text (UTF-8) encrypted to QQ Music's public key. */
    public static String encrypt(String text) {
        try {
            Key key = qqMusicKey();
            byte[] plain = text.getBytes(StandardCharsets.UTF_8);
            return Base64.encodeToString(run(Cipher.ENCRYPT_MODE, key, plain, blockBytes(key) - 11), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** An answer of QQ Music decrypted with the app's private key; null when it cannot be read. */
    public static String decrypt(String encrypted) {
        if (encrypted == null || APP_PRIVATE_KEY.isEmpty()) {
            return null;
        }
        try {
            Key key = KeyFactory.getInstance("RSA").generatePrivate(
                    new PKCS8EncodedKeySpec(Base64.decode(APP_PRIVATE_KEY, Base64.NO_WRAP)));
            byte[] cipher = Base64.decode(encrypted, Base64.NO_WRAP);
            return new String(run(Cipher.DECRYPT_MODE, key, cipher, blockBytes(key)), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    /** Whether sign is QQ Music's signature of nonce. */
    public static boolean verifySign(String sign, String nonce) {
        try {
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initVerify(qqMusicKey());
            signature.update(nonce.getBytes(StandardCharsets.UTF_8));
            return signature.verify(Base64.decode(sign, Base64.NO_WRAP));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return false;
        }
    }

    private static PublicKey qqMusicKey() throws GeneralSecurityException {
        return KeyFactory.getInstance("RSA").generatePublic(
                new X509EncodedKeySpec(Base64.decode(QQMusicCrypto.QQMUSIC_PUBLIC_KEY, Base64.NO_WRAP)));
    }

    private static int blockBytes(Key key) {
        return (((RSAKey) key).getModulus().bitLength() + 7) / 8;
    }

    private static byte[] run(int mode, Key key, byte[] input, int block) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(CIPHER);
        cipher.init(mode, key);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < input.length; i += block) {
            byte[] part = cipher.doFinal(input, i, Math.min(block, input.length - i));
            out.write(part, 0, part.length);
        }
        return out.toByteArray();
    }
}
