/*
 * Builds a JSONObject of event properties and hands it with an event name to
 * SensorsTracker.trackEvent. The push and AI helpers take the event name from the enum's value,
 * and the other methods use fixed or default names. The enum overload of trackMeritTimes converts
 * its enums to their desc strings and delegates to the String overload. trackSettingResSwitchEvent
 * derives a position and a source page from two flags before sending.
 */
package com.cybevia.muyujy.tools

import com.cybevia.muyujy.monitor.sensor.SensorsTracker
import org.json.JSONObject

object SensorEventHelper {

    /**
     * 上报推送事件的数据
     */
    @JvmStatic
    fun pushEvent(event: PushEvent, type: PushType, title: String?, pushId: String?) {
        val jsonObj = JSONObject()
        jsonObj.put("push_type", type.value)
        // With org.json, putting a null value removes the key, so a null title or pushId leaves
        // that property out of the event.
        jsonObj.put("push_title", title)
        jsonObj.put("push_id", pushId)
        SensorsTracker.trackEvent(event.value, jsonObj)
    }

    /**
     * 开始主动AI祛魅需求时的神策数据采集
     */
    @JvmStatic
    fun reqAiForDisabuse(event: AIEvent, position: String, content: String) {
        val jsonObj = JSONObject()
        jsonObj.put("position", position)
        jsonObj.put("content", content)
        SensorsTracker.trackEvent(event.value, jsonObj)
    }

    @JvmStatic
    fun trackMeritTimes(beatMode: BeatMode, voiceName: String, skinName: String, tapSource: TapSource, meritNum: Int) {
        trackMeritTimes(beatMode.desc, voiceName, skinName, tapSource.desc, meritNum)
    }

    @JvmStatic
    fun trackMeritTimes(beatMode: String, voiceName: String, skinName: String, tapSource: String, meritNum: Int) {
        val jsonObj = JSONObject()
        jsonObj.put("mode_type", beatMode)
        jsonObj.put("tonecolor_type", voiceName)
        jsonObj.put("skin_name", skinName)
        jsonObj.put("tap_source", tapSource)
        // The merit count is sent as a string, not as a JSON number.
        jsonObj.put("merits_num", meritNum.toString())
        SensorsTracker.trackEvent("merits_times", jsonObj)
    }

    fun trackSettingResSwitchEvent(eventName:String = "click_setting_content",
                                   pageType:String="setting",
                                   page:String="设置页",
                                   isFrogBusiness:Boolean,
                                   isSkinRes:Boolean,
                                   resName:String ?,
                                   unlockType:UnlockType) {
        val obj = JSONObject()
        // The two flags pick one of four positions, for example isFrogBusiness=true and
        // isSkinRes=false gives ResPosition.FrogVoice.
        val position = if (isFrogBusiness) {
            if (isSkinRes){
                ResPosition.FrogSkin
            }else{
                ResPosition.FrogVoice
            }
        }else{
            if (isSkinRes){
                ResPosition.MuYuSkin
            }else{
                ResPosition.MuYuVoice
            }
        }
        val fromPage = if (isFrogBusiness) {
            Pair("frog","金蟾页")
        } else {
            Pair("muyu","木鱼页")
        }

        obj.put("page_type",pageType)
        obj.put("position",position.desc)
        obj.put("page",page)
        // A null resName drops the content key from the event.
        obj.put("content",resName)
        obj.put("unlock_type",unlockType.desc)
        obj.put("from_page_type",fromPage.first)
        obj.put("from_page",fromPage.second)
        SensorsTracker.trackEvent(eventName, obj);
    }


}
