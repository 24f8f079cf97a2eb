/*
 * Finds a PEM certificate named after the app package and reads it as text. It looks first among
 * the bundled assets, then in a "cert" folder under the external cache directory. findCertPath
 * returns the bare file name for an asset, a full path for the cache copy, or an empty string when
 * neither exists. readCertFile relies on that same difference, so the two are meant to be called
 * in that order. One shared instance is reached through a nested holder class, and error reporting
 * here only writes to the log.
 */
package com.cybevia.muyujy.app;

import android.text.TextUtils;

import com.cybevia.muyujy.sp.AppPrefs;
import com.cybevia.muyujy.tools.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

public class CertManager {

    /**
     * Built during class initialisation, so the application instance must already exist. If
     * getExternalCacheDir returns null, string concatenation turns it into the text "null".
     */
    public static final String CERT_DIR = MApplication.getInstance().getExternalCacheDir()
            + File.separator + "cert" + File.separator;
    /** 证书文件名 */
    public static final String CERT_FILE_NAME = MApplication.getInstance().getPackageName() + ".cert.pem";
    /** 证书请求的时间戳 */
    public static final String KEY_CERT_REQUEST_TIME = "cert_request_time";
    /** OAID的异常*/
    public static final String KEY_OAID_EXCEPTION = "oaid_exception";
    public static final String KEY_CERT_DOWNLOAD_URL = "cert_download_url";

    public final String TAG = CertManager.class.getSimpleName();

    public interface CertCallback {
        void onComplete();
    }

    public static class Holder {
        /**
         * Created when Holder is first initialised, which normally happens on the first
         * getInstance call.
         */
        public static final CertManager INSTANCE = new CertManager();

        public static CertManager get() {
            return INSTANCE;
        }
    }

    private CertManager() {

    }

    public static CertManager getInstance() {
        return Holder.get();
    }

    /** 清除 当天请求的时间戳 */
    public void clearCertRequestTime() {
        Logger.info(TAG, "清除当天请求的时间戳");
        // Stores 0 under the key instead of removing it.
        AppPrefs.getInstance().putLong(KEY_CERT_REQUEST_TIME, 0L);
    }

    public String findCertPath() {

        /** 第一步：检查assets目录下是否存在证书 */
        try {
            // The stream is opened only to test whether the asset exists; it is closed right away.
            InputStream inputStream = null;
            try {
                inputStream = MApplication.getInstance().getAssets().open(CERT_FILE_NAME);
            } catch (Exception e) {
                // not bundled in assets, fall through to the sd card
            }
            if (inputStream != null) {
                inputStream.close();
                Logger.info(TAG, "assets里存在证书：" + CERT_FILE_NAME);
                // Returning the bare name, not a path, is how readCertFile later tells that the
                // certificate comes from assets.
                return CERT_FILE_NAME;
            }
            /** 第二步：检查sd卡上是否存在证书 */
            String certPath = CERT_DIR + CERT_FILE_NAME;
            File file = new File(certPath);
            if (file.exists()) {
                Logger.info(TAG, "sd卡里存在证书：" + certPath);
                return certPath;
            }

        } catch (Exception e) {
            Logger.error(e);
        }
        Logger.info(TAG, "sd卡和assets里都不存在证书");
        /** 第三步：直接返回空 */
        return "";
    }

    public String readCertFile(String certFilePath) {
        try {
            InputStream inputStream;
            // A bare file name means an asset; anything else, including an empty string from
            // findCertPath, is opened as a file. An empty path makes FileInputStream throw, and
            // the method then returns "".
            if(TextUtils.equals(certFilePath, CERT_FILE_NAME)){
                Logger.info(TAG, "解析assets目录里的证书");
                inputStream = MApplication.getInstance().getAssets().open(certFilePath);
            }else{
                Logger.info(TAG, "解析sd卡里的证书");
                inputStream = new FileInputStream(certFilePath);
            }

            if (inputStream != null) {
                BufferedReader inputStreamReader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuilder stringBuilder = new StringBuilder();
                String line;
                // readLine strips line endings and each line gets '\n' added back. So CRLF input
                // comes out as LF, and the result always ends with a newline if the file has any
                // lines.
                while ((line = inputStreamReader.readLine()) != null) {
                    stringBuilder.append(line).append('\n');
                }
                String certStr = stringBuilder.toString();
                inputStream.close();
                return certStr;
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        Logger.info(TAG, "解析assets目录里的证书失败");
        // Any exception while opening or reading ends here with an empty string.
        return "";
    }

    public void reportError(final String errorMsg) {
        // Reports with an empty message type.
        reportErrorToSentry(errorMsg, "");
    }

    public void reportErrorToSentry(String errorMsg, String msgType) {
        // Only logs the message and type; nothing is sent anywhere.
        Logger.info(TAG, "Sentry上报异常====errorMsg:" + errorMsg + "==logger:" + msgType);
    }
}
