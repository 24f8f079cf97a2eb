/*
 * Holds one row's ViewBinding and attaches click and long-click listeners to child views chosen by
 * id. Each listener reports the id, the view that was tapped and the row's root view to a
 * ClickCallback.
 */
package com.cybevia.muyujy.adapter.base

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

class BaseRecyclerHolder<VB : ViewBinding>(val vBinding: VB) : RecyclerView.ViewHolder(vBinding.root) {
    val mClickEventIds = mutableListOf<Int>()
    val mLongEventIds = mutableListOf<Int>()
    val binding = vBinding

    /**
     * The lambda runs with the long-click list as receiver and the click list as argument. Ids
     * with no matching view under the root are skipped.
     */
    fun addClickEvent(extendFun: MutableList<Int>.(MutableList<Int>) -> Unit, callback: ClickCallback?) {
        extendFun.invoke(mLongEventIds, mClickEventIds)
        mClickEventIds.forEach { id ->
            vBinding.root.findViewById<View?>(id)?.run {
                setOnClickListener { callback?.onClick(id, it, binding.root) }
            }
        }
        mLongEventIds.forEach { id ->
            vBinding.root.findViewById<View?>(id)?.run {
                // Without a callback this returns false, so the long click is not consumed.
                setOnLongClickListener { callback?.onLongClick(id, it, binding.root) ?: false }
            }
        }
    }

    /**
     * itemView is always the row's root, which lets the adapter work out the row position.
     */
    interface ClickCallback {
        fun onClick(id: Int, view: View, itemView: View)
        fun onLongClick(id: Int, view: View, itemView: View): Boolean
    }
}
