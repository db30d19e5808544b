package com.ralnenor.util;

import android.util.Base64;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class Encryption {

    private PublicKey publicKey;
    private static final String TAG = Encryption.class.getSimpleName();

    public Encryption(PublicKey publicKey) {
        this.publicKey = publicKey;
    }

    @SuppressWarnings("unused")
    public String RSAEncrypt(String value) {
        try {
            final Cipher encryptClient = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            encryptClient.init(Cipher.ENCRYPT_MODE, publicKey);
            final byte[] cipherText = encryptClient.doFinal(value.getBytes());
            final byte[] encodedCipherText = Base64.encode(cipherText, Base64.DEFAULT);
            return new String(encodedCipherText);
        } catch (InvalidKeyException e) {
            rethrow(e);
            return null; // Not reached, as rethrow throws exception
        } catch (NoSuchAlgorithmException nsaE) {
            rethrow(nsaE);
            return null; // Not reached, as rethrow throws exception
        } catch (IllegalBlockSizeException ibsE) {
            rethrow(ibsE);
            return null; // Not reached, as rethrow throws exception
        } catch (BadPaddingException bpE) {
            rethrow(bpE);
            return null; // Not reached, as rethrow throws exception
        } catch (NoSuchPaddingException nspE) {
            rethrow(nspE);
            return null; // Not reached, as rethrow throws exception
        }
    }

    /**
     * Throws an exception without being declared.
     *
     * @param e  - proposed exception to be thrown
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> void rethrow(Throwable e) throws T {
        throw (T)e;
    }
}
