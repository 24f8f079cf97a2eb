/*
 * Fetches the business config and records which page the main page's third tab shows. The request
 * is fire-and-forget: only a code-5 response is used, and the choice is written to AppPrefs under
 * main_page_third_tab_name.
 */
package com.cybevia.muyujy.model.fetcher

import com.alibaba.fastjson.JSON
import com.cybevia.muyujy.model.bean.BusinessTabConfig
import com.cybevia.muyujy.model.bean.TabConfig
import com.cybevia.muyujy.net.CacheHttpChannel
import com.cybevia.muyujy.net.NetUrls
import com.cybevia.muyujy.sp.AppPrefs
import com.cybevia.muyujy.tools.Logger

const val TAG = "BusinessConfigFetcher"
object BusinessConfigFetcher {

    /**
     * Writes tab_merit_rank only when nav_rank contains 416810; any other value, or a null config
     * or nav_rank, writes tab_ai.
     */
    private fun configRankTab(config : TabConfig?){

        config?.nav_rank?.let{
            if(it.contains("416810")){
                AppPrefs.getInstance().putString("main_page_third_tab_name","tab_merit_rank")
            }else{
                AppPrefs.getInstance().putString("main_page_third_tab_name","tab_ai")
            }
        }?:let{
            AppPrefs.getInstance().putString("main_page_third_tab_name","tab_ai")
        }
    }


    /**
     * 请求各种业务相关的数据
     */
    @JvmStatic
    fun requestBusinessFetcher() {
        val channel = CacheHttpChannel{
            channel,evtCode,data->
            Logger.i(TAG,"requestBusinessFetcher ---- event: $evtCode data:${data.toString()}  \n path:${channel.cdnUrl}")
            // success
            if(evtCode == 5){
                // Parse errors are swallowed, leaving the stored tab unchanged; a parsed config
                // whose body or config_data is null still writes tab_ai.
                kotlin.runCatching { JSON.parseObject(
                    data.toString(),
                    BusinessTabConfig::class.java
                )?.let {config->
                    configRankTab(config.body?.config_data)
                }}
            }


        }
        channel.getUrlString(NetUrls.withCommonParams(NetUrls.configUrl))
    }
}
