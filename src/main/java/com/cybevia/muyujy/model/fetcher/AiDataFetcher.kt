/*
 * Wraps the AI answer endpoints in CacheHttpChannel calls that report results through callbacks.
 * Each method builds its own channel, registers a listener keyed on integer event codes, then
 * starts the request. The listener maps codes to success or failure callbacks and hops to the main
 * thread before invoking them. loadAiAnswer instead receives data in many code-14 events and
 * finishes on code 16. Event codes without a when branch are ignored, so no callback fires for
 * them.
 */
package com.cybevia.muyujy.model.fetcher

import com.alibaba.fastjson.JSON
import com.google.gson.Gson
import com.cybevia.muyujy.account.AccountManager
import com.cybevia.muyujy.app.MApplication
import com.cybevia.muyujy.model.bean.AiResult
import com.cybevia.muyujy.net.CacheHttpChannel
import com.cybevia.muyujy.net.NetUrls
import com.cybevia.muyujy.tools.Logger
import java.nio.charset.Charset

object AiDataFetcher : AbsFetcher() {
    const val TAG = "AiDataFetcher"

    const val TYPE_REDUCE = 4

    const val TYPE_GONGDE = 3

    const val TYPE_REWARDVIDEO = 2

    const val TYPE_NEW_USER = 1


    /**
     * Posts onError to the main thread with the given text, or a fixed default message when text
     * is null; does nothing when onError is null.
     */
    private fun doOnError(onError:((String)->Unit)? = null, text:String? = null){
        onError?.let {u->
            MApplication.getInstance().mainHandler.post{
                u(text?:"获取信息失败")
            }
        }
    }
    /**
     * Posts add_type and add_num as string form params; success or failed receives the raw
     * response as text on the main thread.
     */
    fun handleAiAnwserNul(addType:Int,addNum:Int,success:(String)->Unit, failed:((String)->Unit)? = null){
        val map = mutableMapOf<String,String?>(
            "add_type" to addType.toString(),
            "add_num" to addNum.toString()
        )
        val channel = CacheHttpChannel{
            _,evtCode,data->

            when(evtCode){
                // success
                5->{
                    Logger.i(TAG,"handleAiAnwserNul: success:${data}")
                    MApplication.getInstance().runOnMainThread {
                        success(data.toString())
                    }
                }
                // failure
                0->{
                    Logger.i(TAG,"handleAiAnwserNul: failed: $data")
                    MApplication.getInstance().runOnMainThread {
                        failed?.invoke(data.toString())
                    }
                }
            }
        }
        channel.postParams(NetUrls.aiAnswerAddUrl,map)
    }

    /**
     * Sends the question with the current user id and receives the answer in pieces: onSuccess may
     * run many times, once per chunk, and onComplete runs on finish or on error.
     */
    fun loadAiAnswer(question:String?, onSuccess:(String?)->Unit,onComplete:()->Unit, onError:((String)->Unit)? = null){

        val channel = CacheHttpChannel()
        channel.setOnHttpEventListener { channel, evtCode, any ->
            try {
                when(evtCode){
                    // failure
                    0->{

                        // onComplete runs first; doOnError posts again, so onError runs in a later
                        // main-thread message.
                        MApplication.getInstance().mainHandler.post{
                            onComplete()
                            doOnError(onError)
                        }
                    }
                    // streamed answer data
                    14->{

                        MApplication.getInstance().mainHandler.post{
                            onSuccess.invoke(any as? String)
                        }
                    }
                    // stream finished
                    16->{

                        MApplication.getInstance().mainHandler.post{
                            onComplete()
                        }
                    }
                }
            }catch (e:Exception){

                // Any exception thrown while dispatching an event is reported the same way as
                // event 0.
                MApplication.getInstance().mainHandler.post{
                    onComplete()
                    doOnError(onError)
                }
            }
        }
        // The body is JSON encoded by Gson and sent as UTF-8 bytes.
        val body = Gson().toJson(mapOf("user_id" to AccountManager.getInstance().userId,"question" to question))
        channel.requestWithHeaders( "/read-wise-scheduler/torbedor/sse/muyu_chat", null, body.toByteArray(Charset.forName("UTF-8")), true)

    }

    fun queryAiAnswerInfo(success:(AiResult)->Unit,failed:((String)->Unit)? = null){

        val url = NetUrls.withCommonParams(NetUrls.aiAnswerGetUrl)
        Logger.i(TAG,"queryAiAnswerInfo: url: $url")
        val channel = CacheHttpChannel{
            _,evtCode,data->

            when(evtCode){
               // success
               5->{
                   Logger.i(TAG,"queryAiAnswerInfo: onSuccess--> data: ${data}")
                   (data as String).let {str->
                       val t  = runCatching {
                           JSON.parseObject(str, AiResult::class.java)
                       }.getOrNull()

                       MApplication.getInstance().runOnMainThread {
                           t?.let{
                               success(it)
                           }?: failed?.invoke(data.toString())
                       }
                   }

               }

                // failure
                0->{
                    Logger.i(TAG,"queryAiAnswerInfo: onFailed: $data")
                    MApplication.getInstance().runOnMainThread {
                        failed?.invoke(data.toString())
                    }
                }

            }
        }
        channel.getUrlString(url)
    }
}
