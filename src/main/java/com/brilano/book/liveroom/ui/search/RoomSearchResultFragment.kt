/*
 * Shows search results for the host RoomSearchActivity's current search text in a vertical list
 * and opens the voice room of a tapped item through ARouter. onActivityCreated binds the activity,
 * adapter, layout manager and click handler before loadSearchResults first runs. That method
 * checks the network, shows a loading view and asks the presenter to search. showResults then
 * replaces the list and picks the empty or content state. The retry button on the no-network view
 * runs the same load again.
 */
package com.brilano.book.liveroom.ui.search

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import base.union.yy.com.liveroom.R
import com.alibaba.android.arouter.launcher.ARouter
import com.brilano.book.liveroom.ui.search.adapter.RoomResultAdapter
import com.brilano.book.liveroom.ui.search.entity.RoomSearchResultItem
import com.brilano.book.liveroom.ui.search.presenter.RoomResultPresenter
import com.brilano.book.ui.base.BaseFragment
import com.brilano.book.ui.widget.viewholder.CommonRecyclerViewAdapter
import com.brilano.book.utils.NetworkUtils
import kotlinx.android.synthetic.main.fragment_room_search_result.*
import tv.athena.klog.api.KLog

class RoomSearchResultFragment : BaseFragment<RoomResultPresenter>() {

    /**
     * Both are lateinit and set in onActivityCreated, so calling loadSearchResults or showResults
     * earlier throws UninitializedPropertyAccessException.
     */
    lateinit var act: RoomSearchActivity
    lateinit var adapter: RoomResultAdapter

    override fun createPresenter(): RoomResultPresenter = newPresenter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_room_search_result, null)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        act = activity as RoomSearchActivity
        adapter = RoomResultAdapter(act)

        search_recycle_view?.run {
            layoutManager = LinearLayoutManager(act)
        }

        search_recycle_view?.run {
            // The qualified reference is needed because, inside run, a bare adapter would name the
            // RecyclerView's own property.
            adapter = this@RoomSearchResultFragment.adapter
        }

        adapter.setOnItemClickListener(CommonRecyclerViewAdapter.OnItemClickListener<RoomSearchResultItem> { item, position ->
            KLog.info("RoomSearchResultFragment", "position = $position item=$item")

            // Navigates with the item's nChannelID as the room id and a fixed entrance type of 10;
            // a null item opens nothing.
            item?.let {
                // to open Room
                ARouter.getInstance().build("/Voice/Room")
                        .withLong("KEY_INTENT_EXTRA_ROOM_ID", it.nChannelID)
                        .withInt("KEY_INTENT_EXTRA_ENTRANCE_TYPE", 10)
                        .navigation()
            }
        })
        loadSearchResults()
    }

    override fun onStateButtonClick(view: View?) {
        super.onStateButtonClick(view)
        loadSearchResults()
    }

    fun loadSearchResults() {
        // When offline, the reconnect state view is shown and no search starts; its button leads
        // back here through onStateButtonClick.
        if (!NetworkUtils.isNetworkAvailable()) {
            showStateViewWithButton(
                    R.drawable.reader_no_network,
                    resources.getString(R.string.room_net_error),
                    resources.getString(R.string.room_reconnect),
                    root_view
            )
            return
        }
        showLoading(root_view)
        this.presenter?.apply {
            this.search(act.getSearchText())
        }
    }

    fun showResults(list: List<RoomSearchResultItem>) {
        KLog.debug("RoomSearchResultFragment", "setData Thread ${Thread.currentThread()}" )

        // Old items are cleared and the list is notified before the new ones are added, so each
        // call replaces the list rather than appending to it; an empty list leaves it blank and
        // shows the no-data view.
        adapter.clearData()
        adapter.notifyDataSetChanged()
        adapter.addData(list)

        if (list.isEmpty()) {
            showNoData(
                    R.drawable.icon_no_data,
                    "没有搜到相关内容"
            )
        } else {
            hideStateView()
        }
    }

    protected fun newPresenter(): RoomResultPresenter {
        return RoomResultPresenter()
    }

    companion object {
        fun newInstance(): RoomSearchResultFragment {
            return RoomSearchResultFragment()
        }
    }
}
