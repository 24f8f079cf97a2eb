/*
 * Answers KS privacy questions from the app's CYInitConfig controller. Location is always refused,
 * phone state is allowed only below API 30 after consent, and OAID and storage are allowed only
 * after consent.
 */
package com.cy.sdk.ks.init

import android.os.Build
import com.cy.common.base.init.CYInitConfig
import com.kwad.sdk.api.KsCustomController

/**
 * 快手隐私控制：与穿山甲一致，隐私同意后才放开设备信息，位置始终不给。
 */
class KSCustomController(private val initConfig: CYInitConfig) : KsCustomController() {

    /**
     * A missing controller counts as no consent.
     */
    private fun isAgreePrivacy(): Boolean = initConfig.cyCustomController?.isAgreePrivacy() == true

    override fun canReadLocation(): Boolean = false

    override fun canUsePhoneState(): Boolean = Build.VERSION.SDK_INT < 30 && isAgreePrivacy()

    override fun canUseOaid(): Boolean = isAgreePrivacy()

    override fun getOaid(): String = initConfig.cyCustomController?.getOaid() ?: ""

    override fun canUseStoragePermission(): Boolean = isAgreePrivacy()
}
