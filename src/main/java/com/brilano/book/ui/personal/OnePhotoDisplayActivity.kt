/*
 * Displays one image from a URL full screen under a transparent title bar, and is reachable
 * through the ARouter path `/AppPersonal/OnePhotoDisplay`. The title text and image URL are
 * `@Autowired` fields keyed `ARG_TITLE` and `ARG_IMG_URL`. `@JvmField` exposes them as plain
 * fields for that injection. `onCreate` styles the title bar and sets the title only when it is
 * non-blank. It then loads the image through the image-loader service obtained from `Axis`.
 */
package com.brilano.book.ui.personal

import android.graphics.Color
import android.os.Bundle
import android.widget.ImageView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.gyf.barlibrary.ImmersionBar
import com.brilano.book.R
import com.brilano.book.ui.ReaderTitleView
import com.brilano.book.ui.base.BaseFragmentActivity
import tv.athena.core.axis.Axis
import tv.athena.imageloader.api.IImageloaderService

@Route(path = "/AppPersonal/OnePhotoDisplay")
class OnePhotoDisplayActivity: BaseFragmentActivity() {
    companion object

    /**
     * Stays null when no title is supplied. Null or blank leaves the title bar without text.
     */
    @Autowired(name = "ARG_TITLE")
    @JvmField
    var title: String? = null

    /**
     * Defaults to empty, which makes `loadAvatar` skip loading so the view keeps its layout image.
     */
    @Autowired(name = "ARG_IMG_URL")
    @JvmField
    var imgUrl: String? = ""

    override fun createPresenter(): OnePhotoDisplayPresenter = newPresenter()

    /**
     * Black status bar, transparent navigation bar and full-screen mode give the photo a dark
     * edge-to-edge frame.
     */
    override fun initImmersionBar() {
        ImmersionBar.with(this)
            .fitsSystemWindows(true)
            .statusBarColor(R.color.black)
            .navigationBarColor(R.color.transparent)
            .fullScreen(true)
            .navigationBarEnable(true)
            .init()
    }

    override fun getLayoutResId(): Int =  R.layout.activity_new_personal_avatar_display

    protected fun newPresenter(): OnePhotoDisplayPresenter {
        return OnePhotoDisplayPresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        findViewById<ReaderTitleView>(R.id.rtv_top).setBackgroundColor(Color.TRANSPARENT)
        // 去掉标题View下边的线
        findViewById<ReaderTitleView>(R.id.rtv_top).setUnderlineBackgroundResource(0)

        // Only a non-blank title is set. The gray title colour is applied in the same case.
        title?.let {
            if (it.isNotBlank()) {
                findViewById<ReaderTitleView>(R.id.rtv_top).setTitle(it)
                findViewById<ReaderTitleView>(R.id.rtv_top).setTitleBarColor(Color.GRAY, null)
            }
        }

        loadAvatar()
    }

    /**
     * Runs only for a non-null, non-blank URL. The default-avatar placeholder shows until the
     * image arrives. The `!!` throws if `Axis` returns no image-loader service.
     */
    private fun loadAvatar() {
        if (!imgUrl.isNullOrBlank()) {
            Axis.getService(IImageloaderService::class.java)!!
                .with(this)
                .asDrawable()
                .placeholder(R.drawable.ic_personal_default_avatar)
                .load(imgUrl)
                .into(findViewById<ImageView>(R.id.iv_avatar))
        }

    }

}
