package com.cybevia.muyujy.tools

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import com.cybevia.muyujy.ui.view.ToastHelper
import java.util.Locale

/**
 *   scheme跳转应用商店
 *
 */
object SchemeUtil {

    private const val TAG = "SchemeUtil"

    /**
     * Keys are lowercase brand names, matched against Build.BRAND after lowercasing.
     */
    private val mMarket = mapOf(
        "oppo" to OPPO_PACKAGE_NAME,
        "vivo" to VIVO_PACKAGE_NAME,
        "huawei" to HUAWEI_PACKAGE_NAME,
        "xiaomi" to XIAOMI_PACKAGE_NAME,
        "zte" to ZTE_PACKAGE_NAME,
        "lenovo" to LENOVO_PACKAGE_NAME,
        "meizu" to MEIZU_PACKAGE_NAME
    )

    fun jumpMarket(mContext: Context, packageName: String): Boolean {
        return try {
            val uri = Uri.parse("market://details?id=$packageName")
            val intent = Intent(Intent.ACTION_VIEW, uri)
            val brand = Build.BRAND
            // If the chosen store app is not installed, startActivity throws and the catch branch
            // reports failure.
            intent.setPackage(mMarket[brand.lowercase(Locale.getDefault())] ?: YINGYONGBAO_PACKAGE_NAME)
            // Lets a context that is not an Activity start the store screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            mContext.startActivity(intent)
            true
        } catch (e: Exception) {
            Logger.e(TAG, "jumpMarket: ${e.message}")
            ToastHelper.showToast("更新失败")
            false
        }
    }

    const val HUAWEI_PACKAGE_NAME = "com.huawei.appmarket"
    const val OPPO_PACKAGE_NAME = "com.heytap.market"
    const val VIVO_PACKAGE_NAME = "com.bbk.appstore"
    const val XIAOMI_PACKAGE_NAME = "com.xiaomi.market"
    const val ZTE_PACKAGE_NAME = "zte.com.market"
    const val LENOVO_PACKAGE_NAME = "com.lenovo.leos.appstore"
    const val MEIZU_PACKAGE_NAME = "com.meizu.mstore"
    const val YINGYONGBAO_PACKAGE_NAME = "com.tencent.android.qqdownloader"
}
