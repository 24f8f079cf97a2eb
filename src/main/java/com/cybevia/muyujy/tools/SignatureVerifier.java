/*
 * Returns true only when the decoded signature matches the data under the given key. Null data, a
 * null or empty signature, a null key, bad Base64, a malformed key or any other exception all give
 * false, and the exceptions are logged.
 */
package com.cybevia.muyujy.tools;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks an RSA (SHA256withRSA) signature of a text against a Base64 X.509 public key.
 */
public class SignatureVerifier {

    public static boolean verify(String data, String signB64, String pubKeyB64) {
        if (data == null || signB64 == null || signB64.length() == 0 || pubKeyB64 == null) {
            return false;
        }
        try {
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(pubKeyB64, Base64.DEFAULT)));
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initVerify(key);
            // The text is verified as UTF-8 bytes, so for non-ASCII text the signer must have used
            // the same encoding for the check to pass.
            signature.update(data.getBytes(StandardCharsets.UTF_8));
            return signature.verify(Base64.decode(signB64, Base64.DEFAULT));
        } catch (Exception e) {
            Logger.e("SignatureVerifier", e);
            return false;
        }
    }
}
