/*
 * Sealed set of singleton loading modes. Each answers isPutCache and isReturnFromCache, which are
 * both true unless overridden: LoadToReturn gives false/false, LoadFromCacheOnly gives false/true
 * and LoadToCache gives true/false. Because every mode is an object, isA and isNot amount to
 * identity checks.
 */
package com.cy.common.base.load

sealed class LoadMode{
    /**获取缓存的结果或则加载数据并存入缓存，并忽略特殊错误*/
    object GetCacheOrLoadToCacheTryReturn : LoadMode()//获取缓存或则加载数据并存入缓存，并忽略特殊错误

    object GetCacheAndLoadToCacheTryReturn : LoadMode()//获取缓存的结果并加载数据并存入缓存，并忽略特殊错误

    /**只从缓存中获取，不存入缓存。*/
    object LoadFromCacheOnly:LoadMode(){
        override fun isPutCache(): Boolean {
            return false
        }
    }

    /**
     * Keeps both defaults true, like the first two modes, so only an identity check tells these
     * three apart.
     */
    object  LoadToCacheToReturn : LoadMode()

    object  LoadToCache : LoadMode(){
        override fun isReturnFromCache(): Boolean {
            return false
        }
    }



    /** 加载到返回，不保存缓存。 */
    object  LoadToReturn : LoadMode(){
        override fun isPutCache(): Boolean {
            return false
        }

        override fun isReturnFromCache(): Boolean {
            return false
        }
    }

    open fun isPutCache(): Boolean {
        return true
    }


    open fun isReturnFromCache(): Boolean {
        return true
    }
    /**
     * == on these singleton objects compares identity.
     */
    fun isA(other:LoadMode):Boolean{
        return  this == other
    }

    fun isNot(other:LoadMode):Boolean{
        return this != other
    }
}
