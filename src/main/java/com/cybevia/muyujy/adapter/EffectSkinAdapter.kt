/*
 * Binds effect skin items into list rows: a gold border marks the selected skin, a lock icon marks
 * skins that are neither free nor on a timed unlock, and a countdown shows the time left on a
 * timed unlock. Both bind overloads run the same full bind. The payload overload then refreshes or
 * clears the countdown text. formatTime turns the remaining milliseconds into hours:minutes, and
 * EffectVoiceAdapter uses it too.
 */
package com.cybevia.muyujy.adapter

import android.content.Context
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.cybevia.muyujy.R
import com.cybevia.muyujy.adapter.base.BaseRecyclerAdapter
import com.cybevia.muyujy.adapter.base.BaseRecyclerHolder
import com.cybevia.muyujy.databinding.ItemFrogSkinBinding
import com.cybevia.muyujy.model.bean.EffectSkin

/**
 * The payload bind overload compares the first payload with this string to decide whether to
 * refresh the countdown text; any other first payload blanks the countdown while it is shown.
 */
const val SKIN_ADAPTER_EFFECT_INVALIDITY_PAYLOAD = "skin_effect_invalidity_payload"
class EffectSkinAdapter(context: Context,
                        rv: RecyclerView,
                        addClickView: ((MutableList<Int>, MutableList<Int>) -> Unit)?,
                        onItemClick: ((Int, View, Int) -> Unit)? = null) : BaseRecyclerAdapter<EffectSkin, ItemFrogSkinBinding>(context, rv, addClickView, onItemClick) {

    /**
     * A null item gets no border and no icon, with the lock visible and the countdown hidden.
     */
    private fun onBind(holder: BaseRecyclerHolder<ItemFrogSkinBinding>, position: Int){

        val effectSkin = getItem(position)
        if(effectSkin?.selected == true){
            holder.binding.viewSelectBorder.setBackgroundResource(R.drawable.bac_corner_8_gold_stroke)
        }else{
            holder.binding.viewSelectBorder.background = null
        }
        // The lock is hidden for free skins and for unlocked skins with a positive expiry, so a
        // skin that is not free, is unlocked and has expiry 0 still shows it.
        val vis0 = if(effectSkin?.free == true || (effectSkin?.locked == false && effectSkin.unlockExpiredTimestamp > 0)){
            View.GONE
        }else{
            View.VISIBLE
        }
        // The countdown shows only for a skin that is not free, is unlocked and has a positive
        // expiry. Its text is set here, before the visibility is applied below.
        val vis1 = if(effectSkin?.free == false && effectSkin.locked == false && effectSkin.unlockExpiredTimestamp > 0){
            val remainderTime = effectSkin.unlockExpiredTimestamp - System.currentTimeMillis()
            holder.binding.tvRemainTime.text = formatTime(remainderTime)
            View.VISIBLE
        }else{

            View.GONE
        }

        if(effectSkin != null){
            holder.binding.ivSkinIcon.setBackgroundResource(effectSkin.iconResId)
        }else{

            holder.binding.ivSkinIcon.background = null
        }

        holder.binding.ivLock.visibility = vis0
        holder.binding.tvRemainTime.visibility = vis1
    }

    override fun getViewBinding(): ItemFrogSkinBinding {

        return  ItemFrogSkinBinding.inflate(mInflater, null, false)
    }

    override fun onBindViewHolder(holder: BaseRecyclerHolder<ItemFrogSkinBinding>, position: Int) {

        onBind(holder, position)
    }


    override fun onBindViewHolder(
        holder: BaseRecyclerHolder<ItemFrogSkinBinding>,
        position: Int,
        payloads: MutableList<Any>,
    ) {

        onBind(holder, position)

        // onBind has already set visibility, so this block only acts on rows whose countdown it
        // made visible.
        if(payloads.isNotEmpty()){
            if(holder.binding.tvRemainTime.visibility == View.VISIBLE){
                val skin = getItem(position)
                if(payloads[0] is String && payloads[0] == SKIN_ADAPTER_EFFECT_INVALIDITY_PAYLOAD && skin?.unlockExpiredTimestamp != null && skin.unlockExpiredTimestamp > 0 && !skin.locked){
                    val remainder = skin.unlockExpiredTimestamp - System.currentTimeMillis()
                    holder.binding.tvRemainTime.text = formatTime(remainder)
                }else{
                    // This runs when the first payload is not the invalidity string, and it blanks
                    // the countdown text while leaving the view visible.
                    holder.binding.tvRemainTime.text = ""
                }
            }
        }
    }

    companion object{

        // Formats remaining milliseconds as hours:minutes
        @JvmStatic
        fun formatTime(time:Long): String{
            val second = time / 1000
            // Minutes are rounded up by any leftover seconds. For example, 3,725,000 ms gives 3725
            // s and 62 min plus 1 = 63, so hour is 1 and minuteOfHour is 3, giving "1:03".
            val minute = second / 60 + if(second % 60 > 0) 1 else 0
            val hour = minute.toFloat() / 60
            var minuteOfHour = minute % 60

            return "${hour.toInt()}:${if(minuteOfHour < 10) "0$minuteOfHour" else "$minuteOfHour"}"
        }

    }
}
