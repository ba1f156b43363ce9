package com.zoho.creator.ui.form

/**
 * What a list adapter does while its rows are dragged: a row moved from one position to another,
 * and the drag finished.
 */
interface ItemTouchHelperAdapter {
    fun onItemMoved(fromPosition: Int, toPosition: Int)
    fun onItemTouchFinished()
}
