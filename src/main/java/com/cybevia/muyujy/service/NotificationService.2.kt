package com.cybevia.muyujy.service

/**
 * Top-level constant, visible as TAG anywhere in this package.
 */
const val TAG = "NotificationService"
