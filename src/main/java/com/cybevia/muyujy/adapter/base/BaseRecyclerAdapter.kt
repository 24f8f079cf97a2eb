/*
 * Adapts a growable list of items to a RecyclerView. Subclasses supply a fresh ViewBinding for
 * each holder and must still implement onBindViewHolder. When addClickView is set, each new holder
 * wires click and long-click listeners on the listed child view ids. Those listeners turn the
 * tapped row into an adapter position through recyclerView, then call onItemClick or
 * onItemLongClick. addData and clear change the backing list in place.
 */
package com.cybevia.muyujy.adapter.base

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

abstract class BaseRecyclerAdapter<E, VB : ViewBinding>(
    val context: Context,
    val recyclerView: RecyclerView? = null,
    var addClickView: (MutableList<Int>.(MutableList<Int>) -> Unit)? = null,
    var onItemClick: ((id: Int, clickView: View, position: Int) -> Unit)? = null,
    var onItemLongClick: ((id: Int, longClickView: View, position: Int) -> Boolean)? = null,
) : RecyclerView.Adapter<BaseRecyclerHolder<VB>>() {
    val mInflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * 列表数据
     */
    private var mData: MutableList<E>? = null

    init {
        mData = mutableListOf()
    }

    val data: MutableList<E>?
        get() = mData

    /**
     * Returns null for any position outside the list. With three items, positions -1 and 3 both
     * give null, while 2 gives the last item.
     */
    fun getItem(position: Int): E? = if (itemCount > 0 && position in 0 until itemCount) mData!![position] else null

    override fun getItemCount(): Int = mData?.size ?: 0

    open fun createHolder(vBinding: VB): BaseRecyclerHolder<VB> = BaseRecyclerHolder(vBinding)

    abstract fun getViewBinding(): VB

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseRecyclerHolder<VB> {
        val holder = createHolder(getViewBinding())
        // Click ids are gathered once per holder at creation, not on each bind, so the listeners
        // stay attached when the holder is recycled.
        addClickView?.let {
            holder.addClickEvent(it, object : BaseRecyclerHolder.ClickCallback {
                override fun onClick(id: Int, view: View, itemView: View) {
                    // The position is looked up at click time from the row's root view, so it
                    // follows later moves of the row. Without recyclerView, clicks are dropped.
                    recyclerView?.let { re ->
                        onItemClick?.invoke(id, view, re.getChildAdapterPosition(itemView))
                    }
                }

                override fun onLongClick(id: Int, view: View, itemView: View): Boolean {
                    // Returns false, leaving the long click unconsumed, when recyclerView or
                    // onItemLongClick is missing.
                    return recyclerView?.let { re ->
                        onItemLongClick?.invoke(id, view, re.getChildAdapterPosition(itemView))
                    } ?: false
                }
            })
        }
        return holder
    }

    /**
     * 加入数据
     */
    fun addData(list: List<E>) {
        if (mData == null) {
            mData = mutableListOf()
        }
        mData!!.addAll(list)
    }

    fun clear() {
        mData?.clear()
    }
}
