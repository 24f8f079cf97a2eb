package com.cy.common.base.creative.splash

import android.view.ViewGroup
import com.cy.common.base.creative.IAdEntity
import com.cy.common.base.load.ISplashAdListener

interface ISplashEntity : IAdEntity {
    /** Shows the splash in the container and reports render, show, click and close to the listener. */
    fun render(container: ViewGroup, listener: ISplashAdListener)
}
