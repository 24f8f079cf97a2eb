package com.cy.common.base.creative.cache

import com.cy.common.base.bean.FunBoolResult

/**
 * @description 缓存相关信息，所有广告缓存实体需要实现
 */
interface ICache {
    /**
     * 缓存有效时长
     */
    var cacheMins: Int
    /**
     * 缓存过期时间戳
     */
    var expirationTimestamp: Long
    /**
     * 进入缓存池的时间戳（毫秒）
     */
    var enterPoolTimeStamp: Long
    /**
     * 广告实体是否做了无效判断（当某些原因导致该广告需要被从缓存池移除），默认不做此判断
     */
    fun isInvalidBySelf(): FunBoolResult = FunBoolResult(false)
    /**
     * 进入缓存到现在过去了多少毫秒
     */
    fun getValidTime() = System.currentTimeMillis() - enterPoolTimeStamp
}
