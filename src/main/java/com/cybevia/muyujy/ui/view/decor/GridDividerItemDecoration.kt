/*
 * Spaces grid items so that every column keeps the same width. getItemOffsets finds an item's
 * column from its adapter position, which assumes each item spans exactly one column, splits the
 * spacing between the left and right insets, and sets the top and bottom insets by row.
 */
package com.cybevia.muyujy.ui.view.decor

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class GridDividerItemDecoration(private val spanCount: Int, private val spacing: Int, private val isIncludeEdge: Boolean) : RecyclerView.ItemDecoration() {
    
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view) /*view的位置*/
        val column = position % spanCount /*view所在的列*/
        if (isIncludeEdge) {  //左右的总间隔（spacing）是平均分配的，不是边缘0，两个格子中间最大
            // For example, with spacing 30 and spanCount 3, the left/right insets are 30/10, 20/20
            // and 10/30, so each column loses 40 px. Integer division truncates the values.
            outRect.left = spacing - column * spacing / spanCount /*该view左边偏移量*/
            outRect.right = (column + 1) * spacing / spanCount /*该view右边的偏移量*/
            if (position < spanCount) { // 顶部的item高度应该是spacing，因为会bottom的间距也应该是spacing，所以视觉上的间隔为 top+bottom=2*spacing
                outRect.top = spacing
            }
            outRect.bottom = spacing /* 底部的偏移量为spacing(上面左右偏移量按比例计算的)*/
        } else {
            // With the same numbers, the insets are 0/20, 10/10 and 20/0, so only the gaps between
            // columns get spacing.
            outRect.left = column * spacing / spanCount /*该view左边偏移量，∴总间隔是（列数-1）*spacing*/
            outRect.right = spacing - (column + 1) * spacing / spanCount
            if (position >= spanCount) { // 非首行item顶部留出spacing
                outRect.top = spacing
            }
        }
    }
}
