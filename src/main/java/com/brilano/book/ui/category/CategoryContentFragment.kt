/*
 * Shows the second-level categories of one top-level category in a two-column staggered grid.
 * newInstance stores the first-type id in the arguments, and onCreate reads it back and builds the
 * adapter. onViewCreated wires the adapter and asks CategoryContentPresenter to load that id's
 * categories, which come back through updateCategories. navigateToThirdType opens the third-type
 * page through ARouter with an item's id and name.
 */
package com.brilano.book.ui.category

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.alibaba.android.arouter.launcher.ARouter
import com.brilano.book.R
import com.brilano.book.core.category.SecondTypeCategoryItem
import com.brilano.book.mvp.presenter.MvpPresenter
import com.brilano.book.ui.base.BaseFragment

class CategoryContentFragment : BaseFragment<MvpPresenter<*>>() {
    private var firstTypeId: Int = 0
    private lateinit var contentAdapter: CategoryContentAdapter

    companion object {
        fun newInstance(firstTypeId: Int): CategoryContentFragment {
            val fragment = CategoryContentFragment()
            val args = Bundle()
            args.putInt("FIRST_TYPE_ID", firstTypeId)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments, the id falls back to 0.
        firstTypeId = arguments?.getInt("FIRST_TYPE_ID") ?: 0
        // The adapter is made here, before any view exists, because the lateinit field is read in
        // onViewCreated and updateCategories.
        contentAdapter = CategoryContentAdapter(activity!!, emptyList())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_category_content, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val contentRv = view.findViewById<RecyclerView>(R.id.recycle_category_content)
        contentRv.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        contentRv.adapter = contentAdapter
        // Both casts rely on createPresenter returning a CategoryContentPresenter.
        contentAdapter.setItemClickListener {
            (presenter as CategoryContentPresenter).onItemClick(it)
        }
        (presenter as CategoryContentPresenter).loadSecondTypes(firstTypeId)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * A null list leaves the grid empty, because getItemCount then returns 0.
     */
    fun updateCategories(categories: List<SecondTypeCategoryItem>?) {
        contentAdapter.setCategories(categories)
        contentAdapter.notifyDataSetChanged()
    }

    override fun createPresenter(): MvpPresenter<*> {
        return newPresenter()
    }

    protected fun newPresenter(): CategoryContentPresenter {
        return CategoryContentPresenter()
    }

    fun navigateToThirdType(it: SecondTypeCategoryItem) {
        ARouter.getInstance().build("/Home/ThirdType")
                .withInt("KEY_EXTRA_SECOND_TYPE_ID", it.nSndTypeId)
                .withString("KEY_EXTRA_SECOND_TYPE_NAME", it.szSndTypeName)
                .navigation()
    }
}
