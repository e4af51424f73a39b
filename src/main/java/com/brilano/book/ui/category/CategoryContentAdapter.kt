/*
 * Shows second-level categories in a RecyclerView, each row with a shortened name, its third-level
 * text and a cover loaded through the Axis image loader service. One shared click listener serves
 * every row. onBindViewHolder stores the row's item in the view tag, and the listener reads it
 * back and hands it to the callback from setItemClickListener. setCategories only swaps the list,
 * so the caller must notify the adapter afterwards.
 */
package com.brilano.book.ui.category

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.brilano.book.R
import com.brilano.book.core.category.SecondTypeCategoryItem
import tv.athena.core.axis.Axis
import tv.athena.imageloader.api.IImageloaderService

class CategoryContentAdapter(private val context: Context, infoList: List<SecondTypeCategoryItem>?) :
    RecyclerView.Adapter<CategoryContentAdapter.CategoryViewHolder>() {

    private var onItemClick: ((SecondTypeCategoryItem) -> Unit)? = null

    private var categories: List<SecondTypeCategoryItem>? = infoList

    private val clickListener = View.OnClickListener { view ->
        onItemClick?.invoke(view.tag as SecondTypeCategoryItem)
    }

    fun setItemClickListener(l: (SecondTypeCategoryItem) -> Unit) {
        onItemClick = l
    }

    /**
     * Makes no notify call; CategoryContentFragment.updateCategories follows it with
     * notifyDataSetChanged.
     */
    fun setCategories(Categories: List<SecondTypeCategoryItem>?) {
        categories = Categories
    }

    inner class CategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(R.id.tv_title)
        val coverView: ImageView = itemView.findViewById(R.id.iv_cover)
        val subTypesView: TextView = itemView.findViewById(R.id.tv_sub_types)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_category_content, parent, false)
        return CategoryViewHolder(view)
    }

    /**
     * Names longer than 4 characters keep their first 3 plus an ellipsis: "ABCDE" becomes
     * "ABC...", while "ABCD" is kept whole.
     */
    private fun truncateName(name: String?): String? {
        return if (name == null) {
            null
        } else if (name.length > 4) {
            name.substring(0, 3) + "..."
        } else {
            name
        }
    }

    /**
     * The same stub cover drawable shows while loading and on failure.
     */
    private fun loadCover(view: ImageView, coverPath: String) {
        Axis.getService(IImageloaderService::class.java)!!
                .with(context)
                .asDrawable()
                .load(coverPath)
                .placeholder(R.drawable.drawable_stub_book_cover)
                .error(R.drawable.drawable_stub_book_cover)
                .into(view)
    }

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        holder.titleView.text = truncateName(categories?.get(position)?.szSndTypeName) ?: ""
        holder.subTypesView.text = categories?.get(position)?.szThrdData ?: ""
        loadCover(holder.coverView, categories?.get(position)?.szSndTypeIcon?: "")

        // The tag is set on every bind because a recycled view still carries the previous row's
        // item until it is replaced.
        holder.itemView.tag = categories?.get(position)
        holder.itemView.setOnClickListener (clickListener)
    }

    override fun getItemCount(): Int = categories?.size ?: 0
}
