// Stand-in for the maker's native signing library com.torbedor.security (not served, native): signs the
// given bytes with HMAC-SHA256, keyed per edition by the UTF-8 bytes of the edition's name
// (e.g. "MY_RELEASE", "SHICHANG").
package com.torbedor.security;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class JNISecurity {

    public static final class SZSecEdition {
        public static final SZSecEdition MY_RELEASE = new SZSecEdition("MY_RELEASE");
        public static final SZSecEdition MY_SANDBOX = new SZSecEdition("MY_SANDBOX");
        public static final SZSecEdition EVA = new SZSecEdition("EVA");
        public static final SZSecEdition EVA_SANDBOX = new SZSecEdition("EVA_SANDBOX");
        public static final SZSecEdition SHICHANG = new SZSecEdition("SHICHANG");

        private final String name;

        private SZSecEdition(String name) {
            this.name = name;
        }

        public String name() {
            return name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    public static byte[] sign(SZSecEdition edition, byte[] data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(edition.name().getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return mac.doFinal(data);
        } catch (Exception e) {
            throw new IllegalStateException("sign failed", e);
        }
    }
}
