/*
 * Fragment that shows the browsing-record list in a RecyclerView and implements IWatchRecordView
 * for its WatchRecordPresenter. Once the view exists, initView turns off refresh and load-more,
 * sets the title, installs a slow item animator and registers WatchRecordBinder for RecordItem
 * rows. It then shows a loading state over fl_content_container and asks the presenter to load.
 * The presenter answers through setWatchRecordList, onNoData or onGetError, and each of these
 * swaps the state shown in that same container.
 */
package com.brilano.book.liveroom.ui.home.record

import android.os.Bundle
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import base.union.yy.com.liveroom.R
import com.alibaba.android.arouter.facade.annotation.Route
import com.brilano.book.liveroom.core.liveroom.record.RecordItem
import com.brilano.book.liveroom.widget.multitype.ReadMultiTypeAdapter
import com.brilano.book.mvp.presenter.MvpPresenter
import com.brilano.book.ui.ReaderTitleView
import com.brilano.book.ui.base.BaseFragment
import com.brilano.book.ui.widget.refresh.ReadRefreshLayout
import com.brilano.book.utils.FP
import tv.athena.klog.api.KLog

/**
 * 首页浏览记录
 */
@Route(path = "/Social/WatchRecord")
class WatchRecordFragment : BaseFragment<MvpPresenter<*>>(), IWatchRecordView {

    /**
     * One adapter per fragment. The binder is registered on it in initView, and its items are
     * replaced wholesale on each non-empty delivery.
     */
    private val adapter = ReadMultiTypeAdapter()

    override fun createPresenter(): MvpPresenter<*> {
        return newPresenter()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // 设置fragment的布局文件
        return inflater.inflate(R.layout.fragment_social_common_content, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This must run here and not in onCreateView, because every lookup in initView goes
        // through the fragment's view, which is null until onCreateView has returned.
        initView()
    }

    protected fun newPresenter(): WatchRecordPresenter {
        return WatchRecordPresenter()
    }


    private fun initView() {
        initRefreshLayout()
        view?.findViewById<com.brilano.book.ui.ReaderTitleView>(R.id.rtv_top_title)?.setTitle("浏览记录")
        // 测试item动画
        initItemAnimator()
        adapter.register(
            RecordItem::class.java,
            WatchRecordBinder()
        )
        showLoading(view?.findViewById<FrameLayout>(R.id.fl_content_container))
        // The load starts before the layout manager and adapter are attached. The !! requires the
        // presenter to exist by this point and throws otherwise.
        getPresenter(this)!!.loadWatchRecordList()
        view?.findViewById<RecyclerView>(R.id.recycle_view_content)?.layoutManager =
            LinearLayoutManager(context)
        view?.findViewById<RecyclerView>(R.id.recycle_view_content)?.adapter = adapter
        view?.findViewById<ReaderTitleView>(R.id.rtv_top_title)
            ?.setOnTitleViewClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    activity?.finish()
                }
            })
    }

    private fun initRefreshLayout() {
        // Both refresh and load-more are turned off, so the list is filled only through the
        // presenter callbacks below.
        view?.findViewById<ReadRefreshLayout>(R.id.refresh_layout)?.setEnableRefresh(false)

        view?.findViewById<ReadRefreshLayout>(R.id.refresh_layout)?.setEnableLoadMore(false)
    }

    companion object {
        /**
         * A null presenter yields null, but a presenter of any other type throws
         * ClassCastException instead of returning null.
         */
        fun getPresenter(fragment: WatchRecordFragment): WatchRecordPresenter? {
            return fragment.presenter as WatchRecordPresenter?
        }
    }

    override fun setWatchRecordList(recordList: List<RecordItem>?) {
        KLog.debug("WatchRecordFragment", "setWatchRecordList: ${recordList}")
        // 防止空指针,暂无数据
        if (FP.size(recordList) == 0) {
            showNoData(view?.findViewById<FrameLayout>(R.id.fl_content_container))
        } else {
            hideStateView(view?.findViewById<FrameLayout>(R.id.fl_content_container))
            recordList?.let {
                adapter.setItems(it)
                // A full refresh redraws every row instead of animating single inserts or
                // removals.
                adapter.notifyDataSetChanged()
            }
        }
    }

    override fun onNoData() {
        showNoData(view?.findViewById<FrameLayout>(R.id.fl_content_container))
    }

    override fun onGetError() {
        showDataError(view?.findViewById<FrameLayout>(R.id.fl_content_container))
    }

    override fun testItemAnimator(recordList: List<RecordItem>?) {
    }

    fun initItemAnimator() {
        // 测试动画，使用系统创建的DefaultItemAnimator
        var animator = DefaultItemAnimator()
        animator.addDuration = 1000L
        animator.removeDuration = 1000L
        // The !! throws if the RecyclerView is missing, so this needs the inflated view. The 1000
        // ms durations make add and remove animations easy to see.
        view?.findViewById<RecyclerView>(R.id.recycle_view_content)!!.itemAnimator = animator
        view?.findViewById<ReaderTitleView>(R.id.rtv_top_title)?.setOnTitleViewClickListener(
            object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // A title click here asks the presenter to refresh the list.
                    getPresenter(this@WatchRecordFragment)?.refreshWatchRecordList()
                }
            }
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
