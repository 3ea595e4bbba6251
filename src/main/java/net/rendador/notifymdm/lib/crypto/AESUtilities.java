/*
 * Encrypts and decrypts strings and streams with AES in CBC mode with PKCS5 padding, using a key
 * derived from the password given to the constructor. The constructor builds one encrypting and
 * one decrypting Cipher, and every method then uses that pair. String ciphertext travels as
 * uppercase hex, written by byteToHex and read back by hexToByte. Most methods catch failures and
 * log them, through the service's LogUtilities when one was found and otherwise through
 * logcatError, and then return null. javaxCryptoDecrypt(String) throws instead, and decrypt
 * catches what it throws.
 */
package net.rendador.notifymdm.lib.crypto;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import net.rendador.notifymdm.lib.LogUtilities;
import net.rendador.notifymdm.lib.MDMStringUtilities;
import net.rendador.notifymdm.services.NotifyMDMService;

public class AESUtilities {

    /**
     * Digit table indexed by a nibble value from 0 to 15 in byteToHex.
     */
    final static String HEXES = "0123456789ABCDEF";

    private static final String TAG = "AESUtilities";

    /**
     * Static, so all instances and the static getMD5 share one logger; the constructor sets it
     * only when a service instance exists, otherwise it keeps its earlier value, null at first.
     */
    protected static LogUtilities _logUtilities = null;

    /**
     * doFinal resets each cipher to its initialized key and IV, so one pair serves every call; the
     * string entry points are synchronized so that calls don't interleave on this shared state.
     */
    Cipher encryptCipher;
    Cipher decryptCipher;

    public AESUtilities(String password) {
        NotifyMDMService s = NotifyMDMService.getInstance();
        if (s != null) {
            _logUtilities = s.getLogUtilities();
        }
        // If setup fails, the exception is only logged and the ciphers stay null, so later calls
        // fail with exceptions that those methods either catch or pass on.
        setupJavaxCrypto(password);
    }

    private void setupJavaxCrypto(String password) {
        try {
            // The AES key is the MD5 digest of the password.
            SecretKeySpec key = new SecretKeySpec(getMD5(password), "AES");
            // Both ciphers share this fixed IV, so no IV is stored with the ciphertext, and data
            // encrypted by any instance decrypts in any other built from the same password.
            IvParameterSpec ivParams = new IvParameterSpec(new byte[] { 0, 1,
                    2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15 });

            encryptCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            decryptCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            encryptCipher.init(Cipher.ENCRYPT_MODE, key, ivParams);
            decryptCipher.init(Cipher.DECRYPT_MODE, key, ivParams);
        } catch (Exception e) {
            if (_logUtilities != null) {
                _logUtilities.logException(e, TAG, "setupJavaxCrypto Exception:"
                        + e.getMessage());
            } else {
                LogUtilities.logcatError(TAG, "setupJavaxCrypto", e);
            }
        }
    }

    public synchronized String encrypt (String plainText) {
        String result = null;
        try {
            // Null or empty input yields null rather than an encryption of zero bytes; decrypt
            // mirrors this.
            if (MDMStringUtilities.isNullOrEmpty(plainText)) {
                result = null;
            } else {
                // Example: "abc" is 3 UTF-8 bytes, padded to one 16-byte block, so the result is
                // 32 hex characters.
                result = javaxCryptoEncrypt(plainText);
            }
        } catch (Exception e) {
            if (_logUtilities != null) {
                _logUtilities.logException(e, TAG, "encrypt Exception:"
                        + e.getMessage());
            } else {
                LogUtilities.logcatError(TAG, "encrypt(String plainText)", e);
            }
        }
        return result;
    }

    public synchronized String decrypt (String cipherText){
        String result = null;
        try {
            if (MDMStringUtilities.isNullOrEmpty(cipherText)) {
                result = null;
            } else {
                // Failures such as BadPaddingException for a wrong password or damaged hex are
                // caught below, and result stays null.
                result = javaxCryptoDecrypt(cipherText);
            }
        } catch (Exception e) {
            if (_logUtilities != null) {
                _logUtilities.logException(e, TAG, "decrypt Exception:"
                        + e.getMessage());
            } else {
                LogUtilities.logcatError(TAG, "javaxCryptoDecrypt(String hexCipherText)", e);
            }
        }
        return result;
    }

    /**
     * Streams all of in through the encrypt cipher into out, 1024 bytes at a time; closing
     * cipherOut writes the final padded block and also closes out.
     */
    public void javaxCryptoEncrypt (InputStream in, OutputStream out) {
        byte[] buf = new byte[1024];
        OutputStream cipherOut = null;
        int numread = 0;
        try {
            cipherOut = new CipherOutputStream(out, encryptCipher);
            while ((numread = in.read(buf)) >= 0) {
                cipherOut.write(buf, 0, numread);
            }
            // This close emits the last padded block; without it the output would be truncated.
            cipherOut.close();
        } catch (IOException e) {
            if (_logUtilities != null) {
                _logUtilities.logException(e, TAG, "encrypt IOException:"
                        + e.getMessage());
            } else {
                LogUtilities.logcatError(TAG, "javaxCryptoEncrypt(InputStream in, OutputStream out)", e);
            }
        } finally {
            if (cipherOut != null) {
                try {
                    cipherOut.close();
                } catch (IOException e) {
                    LogUtilities.logcatError(TAG, "javaxCryptoEncrypt close", e);
                }
            }
        }
    }

    /**
     * The declared exceptions are caught inside, so callers get null on failure, including a null
     * inStr.
     */
    public String javaxCryptoEncrypt (String inStr)
            throws IllegalBlockSizeException, BadPaddingException,
            UnsupportedEncodingException {
        String result = null;
        try {
            byte[] cryptoText = encryptCipher
                    .doFinal(inStr.getBytes("UTF-8"));
            // Each ciphertext byte becomes two hex digits, so the length is always a multiple of
            // 32.
            result = byteToHex(cryptoText);
        } catch (Exception e) {
            if (_logUtilities != null) {
                _logUtilities.logException(e, TAG, "decrypt Exception:"
                        + e.getMessage());
            } else {
                LogUtilities.logcatError(TAG, "javaxCryptoDecrypt(byte[] ciphertext)", e);
            }
        }
        return result;
    }

    /**
     * Decrypts in into out, 1024 bytes at a time; the CipherInputStream removes the padding at end
     * of stream, and the finally block closes out on every path.
     */
    public void javaxCryptoDecrypt (InputStream in, OutputStream out) {
        byte[] buf = new byte[1024];
        InputStream cipherIn = null;
        int numread = 0;
        try {
            cipherIn = new CipherInputStream(in, decryptCipher);
            while ((numread = cipherIn.read(buf)) >= 0) {
                out.write(buf, 0, numread);
            }
            out.close();
        } catch (Exception e) {
            if (_logUtilities != null) {
                _logUtilities.logException(e, TAG, "decrypt IOException:"
                        + e.getMessage());
            } else {
                LogUtilities.logcatError(TAG, "javaxCryptoDecrypt(InputStream in, OutputStream out)", e);
            }
        } finally {
            if (cipherIn != null) {
                try {
                    cipherIn.close();
                } catch (IOException e) {
                    LogUtilities.logcatError(TAG, "javaxCryptoDecrypt close", e);
                }
            }
            try {
                out.close();
            } catch (IOException e) {
                LogUtilities.logcatError(TAG, "javaxCryptoDecrypt close", e);
            }
        }
    }

    /**
     * Unlike its overloads this one throws on failure, so decrypt does the logging; empty input
     * gives "", though decrypt never passes one.
     */
    public String javaxCryptoDecrypt(String hexCipherText)
            throws UnsupportedEncodingException, IllegalBlockSizeException,
            BadPaddingException {
        if (MDMStringUtilities.isNullOrEmpty(hexCipherText))
            return "";
        byte[] data = decryptCipher.doFinal(hexToByte(hexCipherText));
        return new String(data, "UTF-8");
    }

    /**
     * Takes raw ciphertext bytes, not hex, and returns null after logging on failure.
     */
    public String javaxCryptoDecrypt(byte[] ciphertext) {
        String plaintext = null;
        try {
            plaintext = new String(decryptCipher.doFinal(ciphertext), "UTF-8");
        } catch (Exception e) {
            if (_logUtilities != null) {
                _logUtilities.logException(e, TAG, "decrypt Exception:"
                        + e.getMessage());
            } else {
                LogUtilities.logcatError(TAG, "javaxCryptoDecrypt(byte[] ciphertext)", e);
            }
        }
        return plaintext;
    }

    /**
     * MD5 yields 16 bytes, so the key is AES-128; a null result makes SecretKeySpec throw inside
     * setupJavaxCrypto.
     */
    private static byte[] getMD5(String input) {
        byte[] bytesOfMessage = null;
        try {
            bytesOfMessage = input.getBytes("UTF-8");
            MessageDigest md = MessageDigest.getInstance("MD5");
            return md.digest(bytesOfMessage);
        } catch (Exception e) {
            if (_logUtilities != null) {
                _logUtilities.logException(e, TAG, "getMD5 Exception:"
                        + e.getMessage());
            } else {
                LogUtilities.logcatError(TAG, "getMD5(String input)", e);
            }
        }
        return null;
    }

    /**
     * Example: byte 0x3C gives (0x3C & 0xF0) >> 4 = 3 and 0x3C & 0x0F = 12, so "3C"; masking also
     * drops sign extension, so the negative byte 0xAB still gives "AB".
     */
    public static String byteToHex(byte[] raw) {
        if (raw == null) {
            return null;
        }
        final StringBuilder hex = new StringBuilder(2 * raw.length);
        for (final byte b : raw) {
            hex.append(HEXES.charAt((b & 0xF0) >> 4)).append(
                    HEXES.charAt((b & 0x0F)));
        }
        return hex.toString();
    }

    /**
     * Reads two hex digits per byte, upper or lower case, e.g. "3C" gives (3 << 4) + 12 = 60; an
     * odd length throws at charAt(i+1), and a non-hex character makes Character.digit return -1.
     */
    public static byte[] hexToByte (String hexString) {
       int len = hexString.length();
       byte[] data = new byte[len / 2];
       for (int i = 0; i < len; i += 2) {
          data[i / 2] = (byte) ((Character.digit(hexString.charAt(i), 16) << 4)
                               + Character.digit(hexString.charAt(i+1), 16));
       }
        return data;
    }
}
