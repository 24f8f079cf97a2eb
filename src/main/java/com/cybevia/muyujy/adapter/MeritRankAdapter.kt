/*
 * Fills a merit ranking row with a zero-padded rank, a merit count labelled with 功德, the nickname,
 * and the avatar passed to GlideUtil.loadRoundImage.
 */
package com.cybevia.muyujy.adapter

import android.content.Context

import com.cybevia.muyujy.adapter.base.BaseRecyclerAdapter
import com.cybevia.muyujy.adapter.base.BaseRecyclerHolder
import com.cybevia.muyujy.databinding.ItemMeritRankBinding
import com.cybevia.muyujy.model.bean.UserMeritData
import com.cybevia.muyujy.tools.glide.GlideUtil

class MeritRankAdapter(context: Context) : BaseRecyclerAdapter<UserMeritData, ItemMeritRankBinding>(context){


    override fun getViewBinding(): ItemMeritRankBinding {

        return ItemMeritRankBinding.inflate(mInflater)
    }

    override fun onBindViewHolder(holder: BaseRecyclerHolder<ItemMeritRankBinding>, position: Int) {
        val data = getItem(position)
        var rankStr = "${data?.rank}"
        // Ranks up to 9 get a leading zero, so 3 becomes "03" while 12 stays "12".
        if(data != null && data.rank <= 9){

            rankStr = "0${data.rank}"
        }
        // The 功德 suffix is added only when it is missing, so "120" becomes "120功德". A null or
        // blank value leaves the text empty.
        var meritStr = if(!data?.merit_num_str.isNullOrBlank()){
            if(data?.merit_num_str?.contains("功德") == true) data.merit_num_str else "${data?.merit_num_str}功德"
        }else{
            ""
        }
        holder.binding.tvRank.text = rankStr
        holder.binding.tvMeritNum.text = meritStr
        holder.binding.tvNickname.text = data?.nick
        GlideUtil.loadRoundImage(holder.binding.ivUserAvatar, data?.avatar, context = context)
    }

}
