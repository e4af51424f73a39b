/*
 * Builds one CategoryContentFragment per first-type category and titles each tab with
 * szFstTypeName. BookCategoryFragment replaces typeList and then calls notifyDataSetChanged.
 */
package com.brilano.book.ui.category

import android.content.Context
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

import com.brilano.book.core.category.FirstTypeCategoryItem

class BookCategoryPagerAdapter(
    private val context: Context,
    fm: FragmentManager,
    typeList: List<FirstTypeCategoryItem>?
) : FragmentPagerAdapter(fm) {

    var typeList: List<FirstTypeCategoryItem>? = typeList

    override fun getItem(pos: Int): Fragment {
        // A null list gives id 0. FragmentPagerAdapter calls getItem only when no fragment exists
        // yet for a position.
        return CategoryContentFragment.newInstance(typeList?.get(pos)?.nFstTypeId ?: 0)
    }

    override fun getCount(): Int = typeList?.size ?: 0

    override fun getPageTitle(position: Int): CharSequence? {
        return typeList?.get(position)?.szFstTypeName ?: ""
    }

}
