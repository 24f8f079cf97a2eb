// Stand-in for the MSA OAID SDK (com.bun.miitmdid, not served). The OAID comes from a phone vendor's id
// service, which this host does not have: a PEM certificate is accepted, and InitSdk then answers
// "device not supported" (1008612) as the SDK does on such devices; without a certificate it answers
// 1008616 (cert not initialised).
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;

public class MdidSdkHelper {
    public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;
    public static final int INIT_ERROR_CERT_ERROR = 1008616;

    private static volatile boolean certOk;

    public static boolean InitCert(Context context, String cert) {
        certOk = cert != null && cert.contains("-----BEGIN CERTIFICATE-----") && cert.contains("-----END CERTIFICATE-----");
        return certOk;
    }

    public static int InitSdk(Context context, boolean logOn, IIdentifierListener listener) {
        return certOk ? INIT_ERROR_DEVICE_NOSUPPORT : INIT_ERROR_CERT_ERROR;
    }
}
