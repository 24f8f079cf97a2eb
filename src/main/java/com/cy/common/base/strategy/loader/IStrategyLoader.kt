/*
 * Contract for loading strategy data. checkNeedLoad checks whether a load is needed, and
 * loadStrategy starts one with an origin tag, optional extra parameters and an optional listener.
 */
package com.cy.common.base.strategy.loader

import com.cy.library.autowired.api.Provider

@Provider
interface IStrategyLoader {

    /**
     * 检查是否需要加载
     */
    fun checkNeedLoad()

    /**
     * 加载
     */
    fun loadStrategy(
        from: String?,
        loadListener: IStrategyLoadListener? = null
    )

    /**
     * 加载
     */
    fun loadStrategy(
        from: String?,
        extraParams: Map<String, String>?,
        loadListener: IStrategyLoadListener? = null
    )
}
