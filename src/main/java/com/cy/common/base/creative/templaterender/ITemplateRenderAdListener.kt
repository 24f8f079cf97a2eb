/*
 * Callbacks of a template-rendered ad: click and show with the view and a type, and the render
 * result per ad source.
 */
package com.cy.common.base.creative.templaterender

import android.view.View

interface ITemplateRenderAdListener {
    fun onAdClick(view: View?, type: Int)
    fun onAdShow(view: View?, type: Int)
    fun onRenderSuccess(adSource: String, view: View, width: Int, height: Int)
    fun onRenderFail(adSource: String, code: Int, msg: String)
}
