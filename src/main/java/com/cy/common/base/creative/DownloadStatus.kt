package com.cy.common.base.creative

/**
 * Download state of an app advertised by a self-render creative.
 */
object DownloadStatus {
    const val STATUS_UNKNOWN = 0
    const val STATUS_INSTALLED = 1
    const val STATUS_DOWNLOADING = 2
    const val STATUS_DOWNLOAD_FINISHED = 3
    const val STATUS_DOWNLOAD_FAILED = 4
    const val STATUS_DOWNLOAD_PAUSED = 5
}
