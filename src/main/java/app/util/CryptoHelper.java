/*
 * Converts Base64 text to plaintext and a numeric ID to Base64 ciphertext with a javax.crypto
 * Cipher. The transformation, key bytes, key algorithm and IV bytes all come from StringDecoder,
 * and both methods build the cipher with the same calls. Each method catches every exception,
 * prints it and returns an empty string.
 */
package app.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.resource.StringDecoder;

public class CryptoHelper {

    /**
     * Base64-decodes the input with DEFAULT flags, runs doFinal and reads the bytes as UTF-8.
     * Malformed Base64, bad padding, a failed cipher lookup or a null input all end in the catch,
     * so callers cannot tell a failure from an empty plaintext.
     */
    public static String decrypt(String input) {
        try {
            Cipher cipher =
                    Cipher.getInstance(StringDecoder.decrypt("",
                            ""));
            // The key and IV are the UTF-8 bytes of decoded strings, so their lengths equal those
            // strings' UTF-8 byte counts.
            cipher.init(Cipher.DECRYPT_MODE,
                    new SecretKeySpec(StringDecoder.decrypt("", "")
                            .getBytes(
                                    StandardCharsets.UTF_8),
                            StringDecoder.decrypt("", "")),
                    new IvParameterSpec(
                            StringDecoder.decrypt("", "")
                                    .getBytes(
                                    StandardCharsets.UTF_8)));
            return new String(cipher.doFinal(Base64.decode(input, Base64.DEFAULT)),
                    StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * The ID is appended in decimal after a decoded prefix, so 42 becomes prefix + "42" and -7
     * becomes prefix + "-7".
     */
    public static String encryptId(long input) {
        try {
            String data =
                    StringDecoder.decrypt("",
                            "") + input;
            Cipher cipher =
                    Cipher.getInstance(StringDecoder.decrypt("",
                            ""));
            cipher.init(Cipher.ENCRYPT_MODE,
                    new SecretKeySpec(StringDecoder.decrypt("", "")
                            .getBytes(
                                    StandardCharsets.UTF_8),
                            StringDecoder.decrypt("", "")),
                    new IvParameterSpec(
                            StringDecoder.decrypt("", "")
                                    .getBytes(
                                    StandardCharsets.UTF_8)));
            // Base64.DEFAULT wraps long output and ends it with a newline, so the returned string
            // carries line breaks.
            byte[] result = Base64.encode(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)), Base64.DEFAULT);
            return new String(result);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
