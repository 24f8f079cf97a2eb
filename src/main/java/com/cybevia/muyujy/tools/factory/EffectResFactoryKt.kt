@file:JvmName("EffectResFactoryKt")

package com.cybevia.muyujy.tools.factory

/**
 * 24 hour
 * */
const val TIME_24_HOURS = 60 * 60 * 24 * 1000L
