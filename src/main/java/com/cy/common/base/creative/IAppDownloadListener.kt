/*
 * Receives the download state of an app advertised by a self-render creative, one callback per
 * state, each given that creative.
 */
package com.cy.common.base.creative

import com.cy.common.base.creative.selfrender.ISelfRenderEntity

interface IAppDownloadListener {
    fun onInstalled(ad: ISelfRenderEntity)
    fun onDownloadActive(ad: ISelfRenderEntity)
    fun onDownloadFinished(ad: ISelfRenderEntity)
    fun onDownloadFailed(ad: ISelfRenderEntity)
    fun onDownloadPaused(ad: ISelfRenderEntity)
}
