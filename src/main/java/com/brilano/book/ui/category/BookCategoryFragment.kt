/*
 * Shows book categories as a row of tabs bound to a ViewPager whose pages come from
 * BookCategoryPagerAdapter. onViewCreated starts with an empty adapter, wires the MagicIndicator
 * to it, shows a loading state and asks the presenter for data. The presenter then pushes results
 * back through setFirstTypeList and setSearchHint. The first non-empty list selects the tab whose
 * id matches defaultSelectedFirstTypeId, a value ARouter injects. Becoming visible reports an
 * analytics event and asks for the category popup once per fragment instance.
 */
package com.brilano.book.ui.category

import android.content.Context
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.brilano.book.R
import com.brilano.book.core.category.FirstTypeCategoryItem
import com.brilano.book.liveroom.commonpop.CommonPopManager
import com.brilano.book.liveroom.commonpop.entity.PopupType
import com.brilano.book.liveroom.commonpop.inter.IQueryCommonPop
import com.brilano.book.statis.HiidoReporter2
import com.brilano.book.ui.base.BaseFragment
import com.brilano.book.ui.base.BaseFragmentActivity
import com.brilano.book.ui.widget.indicator.IndicatorFactory
import com.brilano.book.utils.TextFormatUtils

import kotlin.jvm.JvmField

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView

import tv.athena.klog.api.KLog

@Route(path = "/Home/Category")
class BookCategoryFragment : BaseFragment<BookCategoryPresenter>(), IQueryCommonPop {

    private var pagerAdapter: BookCategoryPagerAdapter? = null
    /**
     * Set by the first non-empty list so the default tab is chosen only once; later list refreshes
     * do not move the user off the tab they are on.
     */
    private var initialSelectDone = false

    companion object {
        private var TAG: String = "BookCategoryFragment"
    }

    /**
     * Stays Int.MIN_VALUE when the route passes no id; selectFirstType then only logs a warning
     * unless some item really has that id.
     */
    @Autowired(name = "DEFAULT_SELECTED_FIRST_TYPE_ID")
    @JvmField
    var defaultSelectedFirstTypeId: Int = Int.MIN_VALUE

    override fun createPresenter(): BookCategoryPresenter? {
        return newPresenter()
    }

    /**
     * Cleared after the first showCommonDialog call, so repeated visibility changes request the
     * popup only once.
     */
    private var commonPopPending = true

    override fun queryCommonPop() {
        if (commonPopPending) {
            CommonPopManager.showCommonDialog(activity, PopupType.TYPE_BOOK_CATEGORY)
            commonPopPending = false
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        KLog.info(TAG, "onCreateView")
        return inflater.inflate(R.layout.fragment_book_category, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Injection runs before the presenter is queried, so defaultSelectedFirstTypeId is set
        // before setFirstTypeList can read it.
        ARouter.getInstance().inject(this)
        // The adapter starts with an empty list, so the pager and tabs show zero pages until
        // setFirstTypeList runs; activity!! throws if the fragment is not attached.
        pagerAdapter = BookCategoryPagerAdapter(activity!!, childFragmentManager, arrayListOf<FirstTypeCategoryItem>())
        this.view?.findViewById<ViewPager>(R.id.category_content_viewpager)?.run {
            adapter = pagerAdapter
        }
        this.view?.findViewById<TextView>(R.id.tv_search)?.run {
            setOnClickListener(SearchClickListener)
        }
        // Must come after pagerAdapter is assigned, because the navigator adapter reads its count
        // and titles.
        setupIndicator()
        showLoading()
        presenter?.getDisposables()
        presenter?.querySearchHint()
    }

    override fun onResume() {
        super.onResume()
        if (isUIVisible) {
            HiidoReporter2.reportEvent("10002", "0011")
        }
    }

    /**
     * A single shared object with no reference to the fragment, so every fragment instance uses
     * the same listener.
     */
    private object SearchClickListener : View.OnClickListener {
        override fun onClick(view: View?) {
            // ignore repeated clicks within 500 ms
            if (!TextFormatUtils.isThrottled(500)) {
                ARouter.getInstance().build("/Home/Search").navigation()
                HiidoReporter2.reportEvent("10601", "0002")
            }
        }
    }

    private fun setupIndicator() {
        view?.findViewById<MagicIndicator>(R.id.category_tab)?.run {
            navigator = CommonNavigator(activity).apply {
                isAdjustMode = false
                adapter = object : CommonNavigatorAdapter() {
                    override fun getCount(): Int {
                        // Mirrors the pager adapter's count; the navigator only re-reads it when
                        // setFirstTypeList calls notifyDataSetChanged on it.
                        return pagerAdapter?.count ?: 0
                    }

                    override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                        return IndicatorFactory.createTitleView(context).apply {
                            text = pagerAdapter?.getPageTitle(index) ?: ""
                            setOnClickListener(object : View.OnClickListener {
                                override fun onClick(view: View?) {
                                    // A tab click moves the pager directly and then reports the
                                    // clicked title.
                                    this@BookCategoryFragment.view?.findViewById<ViewPager>(R.id.category_content_viewpager)
                                        ?.setCurrentItem(index)
                                    onTabClick(index)
                                }

                            })
                        }
                    }

                    override fun getIndicator(context: Context): IPagerIndicator {
                        return IndicatorFactory.getBrokenLineIndicator(context)
                    }

                }
            }
        }


        //bind magic indicator to view pager
        ViewPagerHelper.bind(
            view?.findViewById(R.id.category_tab),
            view?.findViewById(R.id.category_content_viewpager)
        )
    }

    /**
     * Visibility inside a pager is reported here and not through onResume, which reports the same
     * event only when isUIVisible is already true.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            queryCommonPop()
            (activity as? BaseFragmentActivity)?.initImmersionBar()
            HiidoReporter2.reportEvent("10002", "0011")
        }
    }


    private fun onTabClick(index: Int) {
        // getPageTitle indexes typeList directly, so the count check keeps an out-of-range index
        // from reaching it.
        if ((pagerAdapter?.count ?: 0) > index) {
            val attributes = mapOf("title" to pagerAdapter?.getPageTitle(index))
            HiidoReporter2.reportEventWithProperties(
                "10301",
                "0001",
                attributes
            )
        }
    }

    fun setFirstTypeList(list: List<FirstTypeCategoryItem>?) {
        hideStateView()
        // A null or empty list (the database copy read before the network list was saved) keeps
        // the current tabs but still hides the loading view.
        if (list.isNullOrEmpty()) return
        // The list is stored before either notify call, so the tab strip and the pager both read
        // the new count.
        pagerAdapter?.typeList = list
        view?.findViewById<MagicIndicator>(R.id.category_tab)?.navigator?.notifyDataSetChanged()
        pagerAdapter?.notifyDataSetChanged()
        if (!initialSelectDone) {
            initialSelectDone = true
            selectFirstType(defaultSelectedFirstTypeId);
        }
    }

    override fun showNoNetWork() {
        // 没有网络
        showStateViewWithButton(R.drawable.ic_no_network, getString(R.string.state_view_no_network_tips_v2), getString(R.string.state_view_reconnect_tips), view as ViewGroup?)
    }

    /**
     * Tapping the state view retries: it shows loading again and re-requests the category data.
     */
    override fun onStateViewClick(v: View, currentStyle: Int) {
        // 重新加载
        showLoading()
        presenter.getDisposables()
    }

    /**
     * The retry button does the same as tapping the state view.
     */
    override fun onStateButtonClick(view: View) {
        // 重新加载按钮点击
        showLoading()
        presenter.getDisposables()
    }

    /**
     * The index < 0 test keeps the first match; return@forEachIndexed ends only the current lambda
     * call and not the loop. For ids [3, 7, 7] and firstTypeId 7, index becomes 1. The second
     * argument, false, jumps to that page without animation.
     */
    fun selectFirstType(firstTypeId: Int) {
        var index = -1
        pagerAdapter?.typeList?.forEachIndexed { i, firstTypeCategoryItem ->
            if (index < 0 && firstTypeCategoryItem.nFstTypeId == firstTypeId) {
                index = i
                return@forEachIndexed
            }
        }
        if (index >= 0) {
            view?.findViewById<ViewPager>(R.id.category_content_viewpager)?.setCurrentItem(index, false)
        } else {
            KLog.warn(TAG, "selectTab failed, Not found firstTypeId=" + firstTypeId + "firstTypeList=" + pagerAdapter?.typeList);
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    protected fun newPresenter(): BookCategoryPresenter? {
        return BookCategoryPresenter()
    }

    /**
     * A null or empty hint leaves the current search text as it is.
     */
    fun setSearchHint(s: String?) {
        if (!TextUtils.isEmpty(s)) {
            view?.findViewById<TextView>(R.id.tv_search)?.run {
                text = s
            }
        }
    }
}
