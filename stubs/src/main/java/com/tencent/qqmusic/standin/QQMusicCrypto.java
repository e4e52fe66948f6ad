// Part of the QQ Music stand-in (not an SDK class): the RSA used by the OpenAPI's caller
// verification and user authorisation. Scheme: RSA/ECB/PKCS1Padding, the UTF-8 text split into
// blocks of (key bytes - 11), the cipher blocks concatenated and Base64-encoded (no line breaks);
// signatures are SHA256withRSA, Base64. QQ Music's key pair is fixed: a caller encrypts to
// QQMUSIC_PUBLIC_KEY (X.509, Base64) and checks QQ Music's signatures with it; QQ Music encrypts
// its answers to the public key the caller registered (QQMusicApp.registerDeveloperApp).
package com.tencent.qqmusic.standin;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.interfaces.RSAKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

public final class QQMusicCrypto {
    /** QQ Music's public key (RSA 1024, X.509 DER, Base64). */
    public static final String QQMUSIC_PUBLIC_KEY =
            "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDsWmvrRvNdPv3Wbp+82amRnYjzt+LBBQC42vHSAadxqMFvxc1NmfxmYoec"
            + "2gEy6tmBmldvMqXfY/U9HLMPaLYhIJochQMyVOhtuoa3uuvJSmFubBd0q0tpPb0KpM9qlRdfC/SJBsTx7re5f8+W/QDUOsj4"
            + "zGE+zG27z2jmLLlz3QIDAQAB";

    private static final String QQMUSIC_PRIVATE_KEY =
            "MIICdwIBADANBgkqhkiG9w0BAQEFAASCAmEwggJdAgEAAoGBAOxaa+tG810+/dZun7zZqZGdiPO34sEFALja8dIBp3GowW/F"
            + "zU2Z/GZih5zaATLq2YGaV28ypd9j9T0csw9otiEgmhyFAzJU6G26hre668lKYW5sF3SrS2k9vQqkz2qVF18L9IkGxPHut7l/"
            + "z5b9ANQ6yPjMYT7MbbvPaOYsuXPdAgMBAAECgYBM0t89LGSyLGVpq690PPOnByOaxGyJ/MxNSa1Ma4k3onitkge3b5Pg26nk"
            + "y9+T404rmDVPSZEs2Vq/MHLrUUfRQNKhjmmcKIpTHX7T1Bf9ZLMUTBITqcG0khZPXoKsFhYs6iDXxCyz6kaqAfg0IpOo/iww"
            + "1Wn5ke2oe/0NjJrsQQJBAPirFG45xONyoaxo2DxNpS3A6jAQddevqixIFs6McZ9XyRlxPc52rONW2FF22m8EC2HT9qE98YTL"
            + "al3eJ1H0xyUCQQDzUmOUMGNMansIyBM7ReO8rCM8+/dm1Qrm7YUlADH8kj49JTiOayi4FtLM4YUq/Q3a13T9abzOBlL2RT2x"
            + "ZdhZAkBa4LMbwXMKKKebScnU6A941CsCG9HlXGaVvlbPb5ZKxJtS+Aa9gLOYdfGifAxCTDkYrI1Syj+M54Zc/cZi9lEdAkEA"
            + "74JD3tSaideucABxXcD34PoYXakv6BsA9jsK+lbs3U8e0JVYzGeS11IwAdhjeuNIxgebcu6oGKyE8UFK7tnvUQJBAJPw3SmR"
            + "rnPJk/wIMu91HdMovUhBMa84at+iESvQnfwTrU64b5NmJOluLf0Vne/T1KJ8MMjSVZ55bwgOtPuetp0=";

    private static final String CIPHER = "RSA/ECB/PKCS1Padding";

    private QQMusicCrypto() {
    }

    public static PublicKey publicKey(String base64) throws GeneralSecurityException {
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(base64)));
    }

    static PrivateKey qqMusicPrivateKey() throws GeneralSecurityException {
        return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(QQMUSIC_PRIVATE_KEY)));
    }

    public static String encrypt(String text, PublicKey key) throws GeneralSecurityException {
        byte[] plain = text.getBytes(StandardCharsets.UTF_8);
        return Base64.getEncoder().encodeToString(run(javax.crypto.Cipher.ENCRYPT_MODE, key, plain, blockBytes(key) - 11));
    }

    public static String decrypt(String base64, PrivateKey key) throws GeneralSecurityException {
        byte[] cipher = Base64.getDecoder().decode(base64);
        return new String(run(javax.crypto.Cipher.DECRYPT_MODE, key, cipher, blockBytes(key)), StandardCharsets.UTF_8);
    }

    static String sign(String text) throws GeneralSecurityException {
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initSign(qqMusicPrivateKey());
        signature.update(text.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(signature.sign());
    }

    private static int blockBytes(Key key) {
        return (((RSAKey) key).getModulus().bitLength() + 7) / 8;
    }

    private static byte[] run(int mode, Key key, byte[] input, int block) throws GeneralSecurityException {
        javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance(CIPHER);
        cipher.init(mode, key);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < input.length; i += block) {
            byte[] part = cipher.doFinal(input, i, Math.min(block, input.length - i));
            out.write(part, 0, part.length);
        }
        return out.toByteArray();
    }
}
