/*
 * Shows pages of recommended search words as tappable tags and hands a tapped word to the host
 * RoomSearchActivity, which then switches to its result view. Paging state lives in loadedCount
 * and appData. requestRecommend sends both, with pageSize, to the presenter, and setRecommendWords
 * advances them from each response. Both are reset once a short or empty page arrives, so the next
 * request starts over. Loading starts in onActivityCreated after the listeners are attached and
 * only runs when the network is available. The state view's button and the change-words control
 * both issue a new request.
 */
package com.brilano.book.liveroom.ui.search

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import base.union.yy.com.liveroom.R
import com.brilano.book.liveroom.ui.search.entity.RoomHotItem
import com.brilano.book.liveroom.ui.search.entity.RoomHotRsp
import com.brilano.book.liveroom.ui.search.presenter.RoomHistoryPresenter
import com.brilano.book.ui.base.BaseFragment
import com.brilano.book.ui.flowlayout.FlowLayout
import com.brilano.book.ui.flowlayout.TagAdapter
import com.brilano.book.ui.widget.ToastUtils
import kotlinx.android.synthetic.main.fragment_room_search_history.*
import tv.athena.core.axis.Axis
import tv.athena.imageloader.api.IImageloaderService
import tv.athena.klog.api.KLog
import tv.athena.util.NetworkUtils
import java.util.Random

class RoomSearchHistoryFragment : BaseFragment<RoomHistoryPresenter>() {

    /**
     * Set in onCreateView by casting the host activity, so hosting this fragment in any other
     * activity throws ClassCastException there.
     */
    private lateinit var mSearchActivity: RoomSearchActivity
    /**
     * Offset sent with the next request; it grows by the size of each non-empty page and returns
     * to 0 on reset.
     */
    private var loadedCount: Int = 0
    /**
     * Created on the first non-empty page; later pages swap its data instead of building a new
     * adapter.
     */
    private var tagAdapter: TagAdapter<RoomHotItem>? = null
    /**
     * Token taken from the last response's szAppData and passed back on the next request; it is
     * empty after a reset.
     */
    private var appData: String = ""
    private var pageSize = 10

    override fun createPresenter(): RoomHistoryPresenter = newPresenter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mSearchActivity = activity as RoomSearchActivity
        return inflater.inflate(R.layout.fragment_room_search_history, null)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setupListeners()
        checkNetworkAndLoad()

    }

    private fun checkNetworkAndLoad() {
        val context = activity!!

        // When offline, the no-network state view with a reconnect button is shown and no request
        // is made; that button's click comes back through onStateViewClick.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            showStateViewWithButton(
                    R.drawable.reader_no_network,
                    resources.getString(R.string.room_net_error),
                    resources.getString(R.string.room_reconnect),
                    root_view
            )
        } else {
            hideStateView()
            requestRecommend()
        }
    }

    /**
     * 请求推荐搜索词
     */
    private fun requestRecommend() {
        presenter?.loadRecommendWords(loadedCount, pageSize, appData)
    }

    override fun onStateViewClick(v: View, currentStyle: Int) {
        presenter ?: return
        // Any style other than 1 restarts paging from offset 0 before requesting; style 1 does
        // nothing here.
        if (currentStyle != 1) {
            resetRecommend()
            requestRecommend()
        }
    }

    fun setupListeners() {
        tab_flow_layout.setOnTagClickListener { view, position, parent ->
            (tab_flow_layout.getAdapter().getItem(position) as RoomHotItem)?.let {
                mSearchActivity.hideKeyboard()
                performSearch(it.szWord)
            }
            return@setOnTagClickListener false
        }

        change_recommend_tv?.setOnClickListener {

            presenter?.apply {
                // When offline, only a centered toast is shown; otherwise the request reuses the
                // current offset, so each tap loads the next page.
                if (!NetworkUtils.isNetworkAvailable(activity!!)) {
                    ToastUtils.showCenter("网络异常，请检查网络")
                    return@setOnClickListener
                }
                requestRecommend()
            }

        }
    }

    /**
     * 设置推荐词
     */
    fun setRecommendWords(rsp: RoomHotRsp?) {

        // A null szAppData keeps the previous token, and a null rsp leaves appData untouched and
        // falls into the empty branch below.
        rsp?.let {
            it.szAppData?.let { data ->
                appData = data
            }
        }

        val list = rsp?.recom

        if (list == null || (list.isEmpty())) {
            KLog.info("RoomSearchHistoryFragment", "setRecommendWord true")
            // The top bar is hidden only when no token is held; this check runs before
            // resetRecommend clears appData.
            if (appData.equals("", ignoreCase = true)) {
                recommend_top_rl.visibility = View.GONE
            }
            resetRecommend()
        } else {
            hideStateView()
            KLog.info("RoomSearchHistoryFragment", "setRecommendWord false")
            // Example with pageSize 10: pages of 10 then 4 items take loadedCount to 10 then 14,
            // after which the short page resets it to 0.
            loadedCount += list.size
            recommend_top_rl.visibility = View.VISIBLE

            if (tagAdapter == null) {
                tagAdapter = object : TagAdapter<RoomHotItem>(list) {
                    override fun getView(parent: FlowLayout, position: Int, s: RoomHotItem): View {
                        val view = layoutInflater.inflate(R.layout.view_tag_layout_item, tab_flow_layout, false)
                        val tv = view.findViewById<TextView>(R.id.content_tv)
                        val iconIv = view.findViewById<ImageView>(R.id.icon_iv)
                        if (!TextUtils.isEmpty(s.szHotIcon)) {
                            val imgLoader = Axis.getService(IImageloaderService::class.java)!!
                            imgLoader.with(activity!!).asDrawable()
                                    .load(s.szHotIcon).into(iconIv)
                            iconIv.visibility = View.VISIBLE
                        } else {
                            iconIv.visibility = View.GONE
                        }
                        // The remainder of nextInt lies in -4..4, so its absolute value picks one
                        // of five backgrounds per tag; for example, -7 % 5 = -2 gives 2.
                        val i = Math.abs(Random().nextInt() % 5)
                        when (i % 5) {
                            0 -> {
                                view.background = resources.getDrawable(R.drawable.bg_tag_layout_custom_random_zero)
                            }
                            1 -> {
                                view.background = resources.getDrawable(R.drawable.bg_tag_layout_custom_random_one)
                            }
                            2 -> {
                                view.background = resources.getDrawable(R.drawable.bg_tag_layout_custom_random_two)
                            }
                            3 -> {
                                view.background = resources.getDrawable(R.drawable.bg_tag_layout_custom_random_three)
                            }
                            4 -> {
                                view.background = resources.getDrawable(R.drawable.bg_tag_layout_custom_random_four)
                            }
                        }

                        tv.text = s.szWord
                        return view
                    }
                }
                tab_flow_layout.setAdapter(tagAdapter)
            } else {
                // Replaces the adapter's items in place and asks the flow layout to rebuild its
                // tags.
                tagAdapter?.setData(list)
                tab_flow_layout.notifyDataChanged()
            }


            // A page shorter than pageSize is treated as the last one, so the next request wraps
            // back to the first page.
            if (list.size < pageSize) resetRecommend()
        }
    }

    /**
     * 重置数据
     */
    private fun resetRecommend() {
        KLog.debug("RoomSearchHistoryFragment", "到最后一页  reset")
        loadedCount = 0
        appData = ""
    }

    /**
     * 搜索
     */
    private fun performSearch(s: String) {


        mSearchActivity.let {
            it.setSearchContent(s, false)
            it.showResultFragment()
        }
    }

    protected fun newPresenter(): RoomHistoryPresenter {
        return RoomHistoryPresenter()
    }

    fun refresh() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun newInstance(): RoomSearchHistoryFragment {
            return RoomSearchHistoryFragment()
        }
    }
}
