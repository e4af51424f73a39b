/*
 * Shows association suggestions as a vertical list whose adapter gets its data once from
 * AssociationPresenter. The adapter and layout manager are set up in onActivityCreated, after the
 * view from onCreateView already exists.
 */
package com.brilano.book.liveroom.ui.search

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import base.union.yy.com.liveroom.R
import com.brilano.book.liveroom.ui.search.adapter.AssociationAdapter
import com.brilano.book.liveroom.ui.search.presenter.AssociationPresenter
import com.brilano.book.mvp.presenter.MvpPresenter
import com.brilano.book.ui.base.BaseFragment
import kotlinx.android.synthetic.main.fragment_room_association_search.*

class RoomSearchAssicationFragment : BaseFragment<MvpPresenter<*>>() {

    lateinit var mAdapter: AssociationAdapter

    override fun createPresenter() = createAssociationPresenter()


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflating with a null parent means the root's layout parameters from XML are not applied
        // against the container.
        return inflater.inflate(R.layout.fragment_room_association_search, null)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // mAdapter is lateinit, so reading it before this point throws.
        mAdapter = AssociationAdapter(activity)
        association_recycle_view?.layoutManager = LinearLayoutManager(activity)
        association_recycle_view?.adapter = mAdapter
        // The cast is checked: a presenter of another type throws, while a null presenter passes
        // null to setData.
        mAdapter.setData((presenter as AssociationPresenter?)?.getData())
    }

    protected open fun createAssociationPresenter() = AssociationPresenter()

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object
}
