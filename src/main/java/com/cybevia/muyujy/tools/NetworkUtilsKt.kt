package com.cybevia.muyujy.tools

fun isNoNetwork(): Boolean = NetworkUtils.isNoNetwork()
