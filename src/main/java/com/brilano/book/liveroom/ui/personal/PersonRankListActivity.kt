/*
 * Shows one user's gift figures and rank for either sent gifts (rankType 0) or received,
 * charm-styled gifts (rankType 1). rankType and personUid come in through intent extras. onCreate
 * styles the views, then asks the presenter to query the gift rank and the gift count for
 * personUid. showGiftRank and showSendCount write those results into the views, choosing the send
 * or receive fields by rankType.
 */
package com.brilano.book.liveroom.ui.personal

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import base.union.yy.com.liveroom.R
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.gyf.barlibrary.ImmersionBar
import com.brilano.book.liveroom.core.usercenter.GiftRank
import com.brilano.book.liveroom.core.usercenter.RecvSendCount
import com.brilano.book.liveroom.ui.presenter.RankListPresenter
import com.brilano.book.mvp.presenter.MvpPresenter
import com.brilano.book.ui.base.BaseFragmentActivity
import kotlin.jvm.JvmField
import tv.athena.klog.api.KLog

@Route(path = "/VoicePersonal/RankList")
class PersonRankListActivity : BaseFragmentActivity()  {

    /**
     * 0 picks sent-gift figures and 1 picks charm styling with received figures. Any other value
     * keeps the default styling but still shows received figures, because the display methods only
     * test for 0.
     */
    @Autowired(name = PersonRankListActivity.EXTRA_PERSON_RANK_TYPE)
    @JvmField
    var rankType: Int = 0

    /**
     * If the extra is missing, 0L is what the queries receive.
     */
    @Autowired(name = PersonRankListActivity.EXTRA_PERSON_UID)
    @JvmField
    var personUid: Long = 0L

    override fun createPresenter(): MvpPresenter<*> {
        return createRankPresenter()
    }

    protected open fun createRankPresenter(): RankListPresenter {
        return RankListPresenter()
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_person_rank_list
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        KLog.info("PersonRankListActivity", "type= ${rankType}")
        // The presenter cast is nullable, so with no presenter both queries are silently skipped.
        initViews()
        (presenter as RankListPresenter?)?.queryGiftRank(personUid)
        (presenter as RankListPresenter?)?.querySendCount(personUid)
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        // Content is laid out without fitting the system windows, and setTitleBar then adjusts
        // top_view so the header clears the status bar.
        ImmersionBar.with(this)
            .fitsSystemWindows(false)
            .navigationBarEnable(false).navigationBarWithKitkatEnable(false).init()
        ImmersionBar.setTitleBar(this, findViewById<RelativeLayout>(R.id.top_view))

    }
    fun initViews() {

        findViewById<ImageView>(R.id.back_iv)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        // Only type 1 restyles the title, the label text, the number colours and the backgrounds;
        // every other value keeps the layout's own look.
        if (rankType == 1) {
            findViewById<TextView>(R.id.title_tv)?.text = "魅力"
            findViewById<TextView>(R.id.num_title)?.text = resources.getString(R.string.rank_list_person_charge)
            findViewById<TextView>(R.id.type_title_tv)?.text = "魅力值"
            findViewById<TextView>(R.id.today_num_tv)?.setTextColor(Color.parseColor("#7B6CF1"))
            findViewById<TextView>(R.id.week_num_tv)?.setTextColor(Color.parseColor("#7B6CF1"))
            findViewById<TextView>(R.id.total_num_tv)?.setTextColor(Color.parseColor("#7B6CF1"))
            findViewById<ImageView>(R.id.content_bg_iv)?.setBackgroundResource(R.drawable.charm_content_bg)
            findViewById<RelativeLayout>(R.id.personal_rank_root_view)?.setBackgroundResource(R.drawable.rank_list_charm_gradient)
        }
    }
    /**
     * Counts get a "+" prefix and a rank of 0 shows as "5000+". For example, nDaySendGift 12 with
     * nDaySendRank 0 shows "+12" and "5000+", while a rank of 37 shows "37".
     */
    fun showGiftRank(giftRank: GiftRank) {
        if (rankType == 0) {
            findViewById<TextView>(R.id.today_num_tv)?.text = "+" + (giftRank.nDaySendGift)
            findViewById<TextView>(R.id.today_rank_tv)?.text = if (giftRank.nDaySendRank == 0L) "5000+" else "" + giftRank.nDaySendRank
            findViewById<TextView>(R.id.week_num_tv)?.text = "+" + giftRank.nWeekSendGift
            findViewById<TextView>(R.id.week_rank_tv)?.text = if (giftRank.nWeekSendRank == 0L) "5000+" else "" + giftRank.nWeekSendRank
            findViewById<TextView>(R.id.total_num_tv)?.text = "+" + giftRank.nAllSendGift
            findViewById<TextView>(R.id.total_rank_tv)?.text = if (giftRank.nAllSendRank == 0L) "5000+" else "" + giftRank.nAllSendRank
        } else {
            findViewById<TextView>(R.id.today_num_tv)?.text = "+" + (giftRank.nDayRecvGift)
            findViewById<TextView>(R.id.today_rank_tv)?.text = if (giftRank.nDayRecvRank == 0L) "5000+" else "" + giftRank.nDayRecvRank
            findViewById<TextView>(R.id.week_num_tv)?.text = "+" + giftRank.nWeekRecvGift
            findViewById<TextView>(R.id.week_rank_tv)?.text = if (giftRank.nWeekRecvRank == 0L) "5000+" else "" + giftRank.nWeekRecvRank
            findViewById<TextView>(R.id.total_num_tv)?.text = "+" + giftRank.nAllRecvGift
            findViewById<TextView>(R.id.total_rank_tv)?.text = if (giftRank.nAllRecvRank == 0L) "5000+" else "" + giftRank.nAllRecvRank
        }
    }
    /**
     * Unlike showGiftRank, the total is shown with no "+" prefix, and any rankType other than 0
     * shows the received count.
     */
    fun showSendCount(sendCount: RecvSendCount) {
        if (rankType == 0) {
            findViewById<TextView>(R.id.num_tv)?.text = sendCount.nSendGift.toString()
        } else {
            findViewById<TextView>(R.id.num_tv)?.text = sendCount.nRecvGift.toString()
        }
    }
    companion object {
        const val EXTRA_PERSON_RANK_TYPE = "extra_person_rank_type"
        const val EXTRA_PERSON_UID = "extra_person_uid"
    }

}
