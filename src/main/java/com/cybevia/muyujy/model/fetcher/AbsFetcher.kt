/*
 * Gives subclasses a String extension parsing JSON into a class, yielding null on failure.
 */
package com.cybevia.muyujy.model.fetcher

import com.alibaba.fastjson.JSON

open class AbsFetcher {

    fun <T> String.parseResult(clz: Class<T>, block: (T?) -> Unit) {
        val t = runCatching {
            JSON.parseObject(this, clz)
        }.getOrNull()
        block.invoke(t)
    }


}
