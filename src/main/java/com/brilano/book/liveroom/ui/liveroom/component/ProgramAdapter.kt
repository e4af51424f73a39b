/*
 * Lists the owner's audio programs and highlights the one whose playOrPause() is true. It also
 * tracks a selected index, which previous and next step from when nothing is playing or paused.
 */
package com.brilano.book.liveroom.ui.liveroom.component

import base.union.yy.com.liveroom.R
import com.brilano.book.liveroom.core.audioplay.FileElement
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * The owner's programs; the program playing or paused (else the one last selected) is the one
 * previousItem and nextItem step from.
 */
class ProgramAdapter : BaseQuickAdapter<FileElement, BaseViewHolder>(R.layout.layout_live_room_audio_program_item) {
    /**
     * Stays -1 until a row is selected.
     */
    private var selected = -1

    override fun convert(helper: BaseViewHolder, item: FileElement) {
        helper.setText(R.id.tv_program_name, item.szFileName)
        // The highlight follows the play state, not the selected index.
        helper.itemView.isSelected = item.playOrPause()
    }

    fun selectItem(position: Int) {
        selected = position
        notifyDataSetChanged()
    }

    fun previousItem(): FileElement? = step(-1)

    fun nextItem(): FileElement? = step(1)

    private fun step(by: Int): FileElement? {
        val playing = data.indexOfFirst { it.playOrPause() }
        // With nothing playing and nothing selected, nextItem gives index 0 and previousItem gives
        // -2. With the third of five playing, nextItem gives index 3.
        val position = (if (playing >= 0) playing else selected) + by
        if (position < 0 || position >= data.size) {
            // Past either end, nothing is selected and null is returned.
            return null
        }
        selectItem(position)
        return data[position]
    }
}
