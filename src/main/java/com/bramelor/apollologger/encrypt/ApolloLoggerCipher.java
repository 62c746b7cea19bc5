package com.bramelor.apollologger.encrypt;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The cipher of the log records: AES with PKCS5 padding, one doFinal per record, so each record
 * decrypts on its own.
 */
public class ApolloLoggerCipher {
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";
    private static final String KEY = "ApolloLogger2020";

    public Cipher getEnCipher() throws UnsupportedEncodingException {
        return create(Cipher.ENCRYPT_MODE);
    }

    public Cipher getDeCipher() throws UnsupportedEncodingException {
        return create(Cipher.DECRYPT_MODE);
    }

    private Cipher create(int mode) throws UnsupportedEncodingException {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(mode, new SecretKeySpec(KEY.getBytes("UTF-8"), "AES"));
            return cipher;
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
