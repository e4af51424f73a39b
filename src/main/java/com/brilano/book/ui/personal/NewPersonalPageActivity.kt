/*
 * Shows one user's profile page and fills it in as NewPersonalPagePresenter delivers each part.
 * onCreate reads the uid, wires the album link and starts the presenter's load. The view callbacks
 * then each set their own views, in whatever order the answers arrive. setTotalSendFlowerTime and
 * dismissPop do nothing here.
 */
package com.brilano.book.ui.personal

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.brilano.book.R
import com.brilano.book.liveroom.avatar.AvatarLoader
import com.brilano.book.liveroom.core.usercenter.PhotoItemInfo
import com.brilano.book.ui.ReaderTitleView
import com.brilano.book.ui.base.BaseFragmentActivity
import com.brilano.book.utils.ScreenUtils
import tv.athena.core.axis.Axis
import tv.athena.imageloader.api.IImageloaderService
import tv.athena.util.toast.ToastUtil
import tv.belreria.auth.service.LoginService

/** A user's profile page (extra_personal_uid): profile, wealth and charm, gifts, flowers, the album's photos; the album opens from it. */
@Route(path = "/VoicePersonalNew/PersonalPageAct")
class NewPersonalPageActivity : BaseFragmentActivity(), INewPersonalPageView {

    /**
     * Stays 0 until onCreate reads the intent extra, and also stays 0 when the extra is missing.
     */
    private var personalUid = 0L

    override fun createPresenter(): NewPersonalPagePresenter = NewPersonalPagePresenter()

    override fun getLayoutResId(): Int = R.layout.activity_new_personal_page

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        personalUid = intent.getLongExtra("extra_personal_uid", 0L)
        (findViewById<View>(R.id.rtv_top) as ReaderTitleView).setTitle("个人主页")
        // The album page gets the same uid under the same extra key.
        findViewById<View>(R.id.tv_album).setOnClickListener {
            ARouter.getInstance().build("/VoicePersonalNew/PersonalAlbumAct")
                .withLong("extra_personal_uid", personalUid).navigation(this)
        }
        (presenter as NewPersonalPagePresenter).load(personalUid)
    }

    override fun setUserInfo(userInfo: LoginService.AudioUserInfo) {
        AvatarLoader.loadAvatar(this, findViewById(R.id.iv_avatar), userInfo.szAvatar, userInfo.nGender)
        findViewById<TextView>(R.id.tv_nick_name).text = userInfo.szNickName
        findViewById<TextView>(R.id.tv_signature).text = userInfo.szSignature
        // The flower count comes with the profile. The next-send time is passed as 0, and
        // updateFlowerView does not read it.
        updateFlowerView(userInfo.nFlowerNum, 0)
    }

    override fun updateWealthAndCharmNum(wealthNum: Long, charmNum: Long) {
        findViewById<TextView>(R.id.tv_wealth).text = "财富 $wealthNum"
        findViewById<TextView>(R.id.tv_charm).text = "魅力 $charmNum"
    }

    override fun updateFlowerView(flowerNum: Int?, nextSendFlowerMillis: Long) {
        // A null count shows as 0.
        findViewById<TextView>(R.id.tv_flower).text = "鲜花 ${flowerNum ?: 0}"
    }

    override fun appendPhoto(pageNum: Int, photoList: MutableList<PhotoItemInfo>) {
        val photos = findViewById<LinearLayout>(R.id.ll_photos)
        // Page 0 replaces the thumbnails already shown; any other page appends to them.
        if (pageNum == 0) photos.removeAllViews()
        // Each thumbnail is a 72dp square, converted to pixels once for the whole list.
        val size = ScreenUtils.dpToPx(this, 72F)
        photoList.forEach {
            val photo = ImageView(this)
            photos.addView(photo, LinearLayout.LayoutParams(size, size))
            (Axis.getService(IImageloaderService::class.java) as IImageloaderService)
                .with(this).asDrawable().load(it.szPhotoURL).into(photo)
        }
    }

    override fun updateRecvGiftNum(giftNum: Int) {
        findViewById<TextView>(R.id.tv_gift_num).text = "收到礼物 $giftNum"
    }

    override fun setTotalSendFlowerTime(total: Long) {
    }

    override fun setVipFlag(isVip: Boolean) {
        // GONE is used rather than INVISIBLE, so a profile without VIP keeps no empty space for
        // the badge.
        findViewById<View>(R.id.iv_vip).visibility = if (isVip) View.VISIBLE else View.GONE
    }

    override fun dismissPop() {
    }

    override fun showError(errMsg: String?) {
        // Each failed presenter request lands here, one toast per failure.
        ToastUtil.showToast(errMsg)
    }
}
