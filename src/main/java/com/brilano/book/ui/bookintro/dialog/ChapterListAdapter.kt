/*
 * Shows a chapter list in a RecyclerView, with each row holding a chapter id (key) and a title
 * (value). The row whose id equals selectedChapterId gets a highlight color. Binding rows near
 * either end asks the pre/next listeners for more data, passing the first or last loaded id.
 * Callers replace the data through setItems or setItemsAndNotifyInserted and call release when
 * done, after which the adapter reports no rows.
 */
package com.brilano.book.ui.bookintro.dialog

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.brilano.book.R
import tv.athena.klog.api.KLog
import java.util.AbstractMap.SimpleEntry
import java.util.ArrayList

class ChapterListAdapter(private val context: Context?) : RecyclerView.Adapter<ChapterListAdapter.ChapterViewHolder>() {
    // 目录数据
    private var items: ArrayList<SimpleEntry<String, String>>? = ArrayList()
    // 当前阅读章节的id
    var selectedChapterId: String? = null

    //item点击回调
    var itemOnClick: ItemOnClick? = null

    //上拉接口
    var preDataListener: GetPreData? = null

    //下拉数据的接口
    var nextDataListener: GetNextData? = null

    override fun onBindViewHolder(holder: ChapterViewHolder, i: Int) {
        bindItem(holder, i)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChapterViewHolder {
        return createItemViewHolder(parent, viewType)
    }

    fun setItems(list: ArrayList<SimpleEntry<String, String>>?) {
        if (list == null) {
            return
        }
        items?.clear()
        items?.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * Replaces all rows but tells RecyclerView only that chapterNum rows were inserted at the top,
     * so it matches the data only when list is the old list with chapterNum new chapters in front.
     */
    fun setItemsAndNotifyInserted(list: ArrayList<SimpleEntry<String, String>>?, chapterNum: Int) {
        if (list == null) {
            return
        }
        items?.clear()
        items?.addAll(list)
        notifyItemRangeInserted(0, chapterNum)
    }


    fun createItemViewHolder(parent: ViewGroup, i: Int): ChapterViewHolder {
        val item = LayoutInflater.from(context).inflate(R.layout.item_list_chapter, parent, false)
        return ChapterViewHolder(item)
    }


    fun bindItem(holder: ChapterViewHolder, i: Int) {
        val size = items?.size ?: 0
        items?.let {
           holder.chapterId = items!![i].key
            holder.textView.text = items!![i].value
            if(holder.chapterId == selectedChapterId){
                // The hex literals exceed Int range, so they are Long values narrowed with toInt
                // into ARGB colors.
                holder.textView.setTextColor(0xFFFF6B2D.toInt())
            } else{
                holder.textView.setTextColor(0xFF47444F.toInt())

            }
            // With 100 rows, binding row 95 requests the chapters after the last id; a list
            // shorter than 5 never reaches this.
            if(i == size - 5 ){
                nextDataListener?.nextData(items!![size-1].key)
            }

            // Binding row 5 requests the chapters before the first id, so the list needs at least
            // 6 rows for this to fire.
            if(i == 5){
                preDataListener?.preData(items!![0].key)
            }
        }
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    fun release() {
        KLog.log(TAG, "onDestroy")
        if (items != null) {
            items!!.clear()
            items = null
        }
        itemOnClick = null
    }

    inner class ChapterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var textView: TextView
        var chapterId: String? = null
        init {
            textView = itemView.findViewById(R.id.contents_tv)
            itemView.setOnClickListener { itemOnClick?.onClick(chapterId) }
        }
    }

    companion object {
        private const val TAG = "ChapterListAdapter"
    }

}
