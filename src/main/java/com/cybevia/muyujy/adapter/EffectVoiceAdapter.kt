/*
 * Binds voice effect items into list rows, showing the name, a gold-stroke or plain rounded
 * background by selection, a lock icon and a countdown for timed unlocks. It uses the same
 * visibility rules as EffectSkinAdapter and its formatTime for the countdown text. The payload
 * bind overload runs the full bind, then rewrites the countdown when the first payload is
 * VOICE_ADAPTER_EFFECT_INVALIDITY_PAYLOAD.
 */
package com.cybevia.muyujy.adapter

import android.content.Context
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.cybevia.muyujy.R
import com.cybevia.muyujy.adapter.base.BaseRecyclerAdapter
import com.cybevia.muyujy.adapter.base.BaseRecyclerHolder
import com.cybevia.muyujy.databinding.ItemFrogVoiceEffectBinding
import com.cybevia.muyujy.model.bean.EffectVoice

/**
 * When this is the first payload, the payload bind overload recomputes the countdown text from the
 * current time.
 */
const val VOICE_ADAPTER_EFFECT_INVALIDITY_PAYLOAD = "voice_effect_invalidity_payload"

class EffectVoiceAdapter(context: Context, rv:RecyclerView, extendFun: ((MutableList<Int>, MutableList<Int>) -> Unit), onItemClick: ((Int, View, Int) -> Unit))
    : BaseRecyclerAdapter<EffectVoice, ItemFrogVoiceEffectBinding>(context, rv, extendFun, onItemClick) {


    private fun onBind(holder: BaseRecyclerHolder<ItemFrogVoiceEffectBinding>, position: Int){

        val effectVoice = getItem(position)
        holder.binding.tvVoiceName.text = effectVoice?.name
        // Selection is marked on the whole row background rather than on a separate border view.
        holder.binding.root.setBackgroundResource(if(effectVoice?.selected == true) R.drawable.bac_corner_8_gold_stroke else R.drawable.bac_corner_12_solid_4f)
        // The lock is hidden when the voice is free, or when it is unlocked with a positive
        // expiry. A null item keeps the lock visible.
        val vis0 = if(effectVoice?.free == true || (effectVoice?.locked == false && effectVoice.unlockExpiredTimestamp > 0)){
            View.GONE
        }else{
            View.VISIBLE
        }
        // The countdown text is set only in this branch, so a hidden countdown keeps whatever text
        // the reused row held before.
        val vis1 = if(effectVoice?.free == false && effectVoice.locked == false && effectVoice.unlockExpiredTimestamp > 0){
            val remainderTime = effectVoice.unlockExpiredTimestamp - System.currentTimeMillis()
            holder.binding.tvRemainTime.text = EffectSkinAdapter.formatTime(remainderTime)
            View.VISIBLE
        }else{

            View.GONE
        }
        holder.binding.ivLock.visibility = vis0
        holder.binding.tvRemainTime.visibility = vis1
    }

    override fun getViewBinding(): ItemFrogVoiceEffectBinding {

        return ItemFrogVoiceEffectBinding.inflate(mInflater, null, false)
    }

    override fun onBindViewHolder(
        holder: BaseRecyclerHolder<ItemFrogVoiceEffectBinding>,
        position: Int,
    ) {

        onBind(holder, position)
    }

    override fun onBindViewHolder(
        holder: BaseRecyclerHolder<ItemFrogVoiceEffectBinding>,
        position: Int,
        payloads: MutableList<Any>,
    ) {
        onBind(holder, position)
        // Unlike the skin adapter, this checks no visibility and clears nothing, so any other
        // payload leaves the text that onBind set.
        if(payloads.isNotEmpty()){
            val voice = getItem(position)
            if(payloads[0] is String && payloads[0] == VOICE_ADAPTER_EFFECT_INVALIDITY_PAYLOAD && voice?.unlockExpiredTimestamp != null && voice.unlockExpiredTimestamp > 0 && !voice.locked){
                val remainder = voice.unlockExpiredTimestamp - System.currentTimeMillis()
                holder.binding.tvRemainTime.text = EffectSkinAdapter.formatTime(remainder)
            }
        }
    }


}
