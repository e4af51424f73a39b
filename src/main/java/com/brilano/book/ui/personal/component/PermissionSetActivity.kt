/*
 * Shows the permission settings screen: PermissionSetData rows in a single-column RecyclerView,
 * with taps passed to PermissionSetPresenter.onItemClick. The rows come from the presenter's
 * getDisposables(). They are loaded once during onCreate and reloaded whenever an activity result
 * arrives with the presenter's request code. initRecycler must run before refreshData, because
 * refreshData writes into the adapter created there.
 */
package com.brilano.book.ui.personal.component

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.StaggeredGridLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.BaseQuickAdapter
import com.brilano.book.R
import com.brilano.book.mvp.presenter.MvpPresenter
import com.brilano.book.ui.base.BaseFragmentActivity
import com.brilano.book.ui.model.PermissionSetData
import com.brilano.book.ui.personal.adapter.PermissionSetAdapter
import com.brilano.book.ui.personal.presenter.PermissionSetPresenter
import kotlinx.android.synthetic.main.activity_permission_set.*

/**
 * description: 权限设置页面
 */
@Route(path = "/AppPersonal/Permission_set")
class PermissionSetActivity : BaseFragmentActivity() {

    private var adapter: PermissionSetAdapter? = null

    companion object {}

    override fun createPresenter(): MvpPresenter<*>? {
        return newPresenter()
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_permission_set
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initAll()
    }

    private fun initAll() {
        initRecycler()
        refreshData()
    }

    private fun initRecycler() {
        // Starts with null data, so the list stays empty until refreshData supplies rows.
        adapter = PermissionSetAdapter(null)
        val layoutManager = StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL)
        recycle_view?.layoutManager = layoutManager
        recycle_view?.adapter = adapter
        recycle_view?.isNestedScrollingEnabled = false

        // Taps on items that are not PermissionSetData are ignored.
        adapter?.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            (adapter?.getItem(position) as? PermissionSetData)?.let {
                (presenter as PermissionSetPresenter?)?.onItemClick(it)
            }
        }
    }

    fun refreshData() {
        // setNewData replaces the whole data set, so each refresh rebuilds the full list from the
        // presenter.
        adapter?.setNewData((presenter as PermissionSetPresenter).getDisposables())
    }

    protected fun newPresenter(): PermissionSetPresenter {
        return PermissionSetPresenter()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other request code only goes to the superclass and leaves the list unchanged.
        if (requestCode == PermissionSetPresenter.getRequestCode()) {
            refreshData()
        }
    }

}
