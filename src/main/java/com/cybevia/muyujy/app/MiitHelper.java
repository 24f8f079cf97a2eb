/*
 * Obtains the device OAID through MdidSdkHelper and delivers it, or an error, to an OaidListener.
 * getDeviceIds loads the certificate CertManager finds, initialises it in the library and then
 * starts the SDK with this object as the identifier listener, so results arrive in onSupport. If
 * the SDK rejects the certificate, initCert retries once with the certificate at
 * CertManager.CERT_FILE_NAME, and mUltimateTry prevents a further retry. isCertInit is shared by
 * all these paths and is cleared on a failure in onIdsFail, so a later getDeviceIds starts over.
 */
package com.cybevia.muyujy.app;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.bun.miitmdid.pojo.IdSupplierImpl;
import com.cybevia.muyujy.tools.Logger;
import com.cybevia.muyujy.tools.StringUtils;

public class MiitHelper implements IIdentifierListener {

    public static final String TAG = "OaidCertManager";
    public static final String SP_KEY_OAID = "sp_key_miithelper_oaid";
    public static final int ERROR_SUPPLIER_NULL = -1;

    // 是否初始化成功
    public boolean isCertInit = false;
    // 是否开启sdk log
    public boolean isSDKLogOn = false;
    public OaidListener _listener;

    public volatile int retryCount;
    public volatile boolean mUltimateTry = false;

    public MiitHelper(OaidListener listener) {
        _listener = listener;
    }

    /**
     * Returns the SDK's code only when a certificate path and non-empty content are found. In
     * every other case, including when isCertInit is already true or an exception is caught, it
     * returns ERROR_SUPPLIER_NULL without any listener callback.
     */
    public int getDeviceIds(Context cxt) {
        try {
            if (!isCertInit) {
                String cert_path = CertManager.getInstance().findCertPath();
                if (!TextUtils.isEmpty(cert_path)) {
                    // 读取cert
                    String certContent = CertManager.getInstance().readCertFile(cert_path);

                    if (!TextUtils.isEmpty(certContent)) {
                        isCertInit = MdidSdkHelper.InitCert(cxt, certContent);
                        return initMdidSdk(cxt);
                    }
                }

                if (!isCertInit) {
                    Logger.debug(TAG, "getDeviceIds: cert init failed");
                }
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
        return ERROR_SUPPLIER_NULL;
    }

    /**
     * Starts the SDK and sorts its return code. The branches that log unsupported device, config,
     * manufacturer or call errors pass a fresh IdSupplierImpl to onSupport and report to
     * CertManager. The code is returned unchanged.
     */
    private int initMdidSdk(Context cxt) {
        int errCode = CallFromReflect(cxt);
        IdSupplierImpl idSupplier = new IdSupplierImpl();
        if (errCode == 1008616) {
            Logger.debug(TAG, "cert not init or check not pass");
            // On the pass after initCert the rejection is final. Without this flag, initCert and
            // this method would keep calling each other.
            if (mUltimateTry) {
                onSupport(idSupplier);
                CertManager.getInstance().reportErrorToSentry("移动联盟安全SDK初始化失败", String.valueOf(errCode));
            } else {
                // The flag is cleared first so that the fallback always runs and its result
                // reaches a callback.
                isCertInit = false;
                initCert(cxt);
            }
        } else if (errCode == 1008612) {
            Logger.debug(TAG, "device not supported");
            onSupport(idSupplier);
            CertManager.getInstance().reportErrorToSentry("移动联盟安全SDK初始化失败", String.valueOf(errCode));
        } else if (errCode == 1008613) {
            Logger.debug(TAG, "failed to load config file");
            onSupport(idSupplier);
            CertManager.getInstance().reportErrorToSentry("移动联盟安全SDK初始化失败", String.valueOf(errCode));
        } else if (errCode == 1008611) {
            Logger.debug(TAG, "manufacturer not supported");
            onSupport(idSupplier);
            CertManager.getInstance().reportErrorToSentry("移动联盟安全SDK初始化失败", String.valueOf(errCode));
        } else if (errCode == 1008615) {
            Logger.debug(TAG, "sdk call error");
            onSupport(idSupplier);
            CertManager.getInstance().reportErrorToSentry("移动联盟安全SDK初始化失败", String.valueOf(errCode));
        } else if (errCode == 1008614) {
            Logger.debug(TAG, "result delay (async)");
        } else if (errCode == 1008610) {
            Logger.debug(TAG, "result ok (sync)");
        } else {
            // Unknown codes are reported, but the listener gets no callback.
            Logger.debug(TAG, "getDeviceIds: unknown code: " + errCode);
            CertManager.getInstance().reportErrorToSentry("移动联盟安全SDK初始化失败", String.valueOf(errCode));
        }
        return errCode;
    }

    private int CallFromReflect(Context cxt) {
        return MdidSdkHelper.InitSdk(cxt, isSDKLogOn, this);
    }

    /**
     * Marks the last attempt first, then loads the certificate at CertManager.CERT_FILE_NAME and
     * clears CertManager's request time. It calls initMdidSdk even when that content is empty, and
     * drops the returned code.
     */
    private void initCert(Context cxt) {
        if (!isCertInit) {
            Logger.info(TAG, "兜底方案 用assets目录里的证书进行初始化");
            mUltimateTry = true;
            String certContent = CertManager.getInstance().readCertFile(CertManager.CERT_FILE_NAME);
            if (!StringUtils.isNullOrEmpty(certContent)) {
                isCertInit = MdidSdkHelper.InitCert(cxt, certContent);
            }
            CertManager.getInstance().clearCertRequestTime();
            initMdidSdk(cxt);
        }
    }

    /**
     * Callback for CertManager. On completion it looks the certificate up again; if both path and
     * content are present it initialises it and runs initMdidSdk, and otherwise it reports which
     * step failed. Unlike getDeviceIds, it does not check isCertInit first.
     */
    public class CertInitCallback implements CertManager.CertCallback {
        public Context context;

        public CertInitCallback(Context context) {
            this.context = context;
        }

        @Override
        public void onComplete() {
            //找到文件后 进行初始化
            String cert_path = CertManager.getInstance().findCertPath();
            if (TextUtils.isEmpty(cert_path)) {
                CertManager.getInstance().reportError("移动联盟安全SDK证书,获取本地证书存储路径失败");
            } else {
                String certContent = CertManager.getInstance().readCertFile(cert_path);
                if (TextUtils.isEmpty(certContent)) {
                    CertManager.getInstance().reportError("移动联盟安全SDK证书解析失败");
                } else {
                    isCertInit = MdidSdkHelper.InitCert(context, certContent);
                    initMdidSdk(context);
                }
            }
        }
    }

    /**
     * 失败
     *
     * @param errorCode 错误码
     */
    private void onIdsFail(int errorCode, String reason) {
        // Clearing the flag lets the next getDeviceIds load and initialise the certificate again.
        isCertInit = false;
        if (_listener != null) {
            _listener.onOaidError(errorCode, reason);
        }
    }

    /**
     * 移动安全联盟 获取到的识别码
     * 如果证书初始化失败 需要有一定的逻辑处理
     */
    @Override
    public void onSupport(IdSupplier ids) {
        if (ids == null) {
            onIdsFail(ERROR_SUPPLIER_NULL, "");
            return;
        }
        try {
            // An empty OAID, "0" or one of the zero placeholder forms fails with the code the
            // unsupported-device branch logs, and the raw value is passed as the reason. Anything
            // thrown while reading is swallowed, so then neither listener method is called.
            String oaid = ids.getOAID();
            if (!TextUtils.isEmpty(oaid)
                    && !oaid.equals("0")
                    && !oaid.equals("00000000-0000-0000-0000-000000000000")
                    && !oaid.equals("00000000000000000000000000000000")
            ) {
                if (_listener != null) {
                    _listener.onOaidSuccess(oaid);
                }
            } else {
                onIdsFail(1008612, oaid);
            }
        } catch (Throwable e) {
            // getOAID 异常时忽略
        }
    }

    public interface OaidListener {
        void onOaidSuccess(@NonNull String oaid);

        void onOaidError(int errorType, String msg);
    }

}
