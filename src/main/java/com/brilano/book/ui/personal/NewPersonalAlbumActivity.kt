/*
 * Shows a user's photo album in a three-column grid and lets the viewer open photos full screen,
 * add photos through a chooser, and select and delete photos in an edit mode.
 * PersonalAlbumPresenter does the loading and deleting and reports back through onPhotosLoaded and
 * onPhotoDeleted. Uploads go to BS2Helper first and then to the user center API. The adapter's
 * isEditMode flag holds the edit state: item clicks, long clicks, the action button and back press
 * all read it, and each switch of the flag is followed by refreshActionButton and usually
 * updateTitle so the UI matches.
 */
package com.brilano.book.ui.personal

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.trello.rxlifecycle2.android.ActivityEvent
import com.brilano.book.R
import com.brilano.book.im.hide.bs2.BS2Helper
import com.brilano.book.liveroom.core.usercenter.AudioUserCenterApi
import com.brilano.book.liveroom.core.usercenter.PhotoItemInfo
import com.brilano.book.repository.executor.PostThread
import com.brilano.book.repository.executor.ThreadExecutor
import com.brilano.book.ui.ReaderTitleView
import com.brilano.book.ui.base.BaseFragmentActivity
import com.brilano.book.ui.base.DialogManager
import com.brilano.book.ui.photo.TakePhotoLauncher
import com.brilano.book.ui.utils.LoadingPopupWindow
import com.brilano.book.ui.widget.GridSpacingItemDecoration
import com.brilano.book.utils.ScreenUtils
import java.io.File
import tv.athena.klog.api.KLog
import tv.athena.util.toast.ToastUtil
import tv.belreria.auth.service.AuthService

@Route(path = "/VoicePersonalNew/PersonalAlbumAct")
class NewPersonalAlbumActivity : BaseFragmentActivity() {

    private lateinit var photoAdapter: PhotoAdapter2

    /**
     * Decided in onCreate by comparing the logged-in uid with personalUid; when false,
     * onPhotosLoaded hides photos whose status is not 2.
     */
    private var isSelf = true

    private lateinit var tvAction: TextView

    /**
     * Filled from the launch intent by ARouter injection; stays 0 when the extra is missing.
     */
    @Autowired(name = "extra_personal_uid")
    @JvmField
    var personalUid: Long = 0L

    override fun createPresenter(): PersonalAlbumPresenter {
        return PersonalAlbumPresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must run before isSelf is computed and photos are requested, since both read
        // personalUid.
        ARouter.getInstance().inject(this)
        initViews()
        this.isSelf = AuthService.loginUid == this.personalUid
        (presenter as PersonalAlbumPresenter).loadPhotos(personalUid)
    }

    private fun initViews() {
        // The recycler view setup must come first, because refreshActionButton reads photoAdapter,
        // which is only assigned there.
        setupRecyclerView()
        setupActionButton()
    }

    private fun setupRecyclerView() {
        val rcvContent = findViewById(R.id.rc_album) as RecyclerView?
        if (null != rcvContent) {
            rcvContent.itemAnimator = DefaultItemAnimator()
            photoAdapter = PhotoAdapter2()
            photoAdapter.addData(mutableListOf<PhotoBiz>() as MutableCollection<PhotoBiz>?)
            // Scrolling near the end asks the presenter for the next page; its result arrives in
            // onPhotosLoaded with a non-zero offset.
            photoAdapter.setOnLoadMoreListener({ (presenter as PersonalAlbumPresenter).loadMore() }, rcvContent)
            rcvContent.layoutManager = GridLayoutManager(rcvContent.context, 3)
            val spacing = ScreenUtils.dpToPx(rcvContent.context, 6F)
            rcvContent.addItemDecoration(GridSpacingItemDecoration(3, spacing, false))
            photoAdapter.setOnItemClickListener { adapter, view, position ->
                if (photoAdapter.isEditMode) {
                    val ivChecked = view.findViewById(R.id.iv_select_icon) as ImageView
                    val photoValue = photoAdapter.getItem(position)!!
                    ivChecked.visibility = View.VISIBLE
                    // The icon is set from the state before the toggle, so a photo that was
                    // selected shows the normal checkbox and is then marked unselected.
                    if (photoValue.isSelected) {
                        ivChecked.setImageResource(R.drawable.book_checkbox_normal)
                    } else {
                        ivChecked.setImageResource(R.drawable.book_checkbox_sel)
                    }
                    photoValue.isSelected = !photoValue.isSelected
                    updateTitle()
                } else {
                    // 第一项打开选图，其余项查看大图
                    if (position != 0) {
                        // Collects every item with a non-empty URL, so the gallery receives the
                        // whole album, not just the tapped photo.
                        val photoUrlList: MutableList<String> = ArrayList()
                        photoAdapter.data.forEach {
                            val (info) = it
                            if (!TextUtils.isEmpty(info.szPhotoURL)) {
                                photoUrlList.add(info.szPhotoURL)
                            }
                        }
                        ARouter.getInstance()
                            .build("/AppPersonal/GalleryDisplay")
                            .withStringArrayList("LOGO_LIST", ArrayList<String>().apply {
                                addAll(photoUrlList)
                            })
                            .withInt("LOGO_POSITION", position - 1)
                            .navigation(this@NewPersonalAlbumActivity)
                    } else {
                        showPhotoChooser()
                    }
                }
            }
            // A long press outside edit mode enters it and consumes the event; inside edit mode it
            // returns false so normal click handling goes on.
            photoAdapter.setOnItemLongClickListener { adapter, view, position ->
                if (photoAdapter.isEditMode) {
                    false
                } else {
                    photoAdapter.isEditMode = true
                    refreshActionButton()
                    true
                }
            }
            rcvContent.adapter = photoAdapter
            photoAdapter.disableLoadMoreIfNotFullPage()
        }
    }

    private fun updateTitle() {
        if (photoAdapter.isEditMode) {
            // Counts selected items over the whole data list, so the title shows, for example,
            // "选中2张照片" after two taps.
            val list = photoAdapter.getData().filter { it.isSelected }
            val count = list.size
            (findViewById<View>(R.id.rtv_top) as ReaderTitleView).setTitle("选中" + count + "张照片")
        } else {
            (findViewById<View>(R.id.rtv_top) as ReaderTitleView).setTitle("相册")
        }
    }

    private fun showPhotoChooser() {

        DialogManager(this)
            .showDialog(AvatarChooseDialog(View.OnClickListener { v ->
                TakePhotoLauncher.start(this@NewPersonalAlbumActivity, 2011, 1, 1)
            }, View.OnClickListener { v ->
                TakePhotoLauncher.start(this@NewPersonalAlbumActivity, 3010, 2, 1)
            }))
    }

    private fun setupActionButton() {
        tvAction = findViewById(R.id.tv_right) as TextView
        refreshActionButton()
        tvAction.setOnClickListener {
            if (photoAdapter.isEditMode) {
                // Only checks whether any photo is selected; the deletion itself picks its own
                // first selected index in deleteFirstSelected.
                val selectedIndex = photoAdapter.getData().indexOfFirst { it.isSelected }
                if (selectedIndex < 0) {
                    ToastUtil.showToast("请选择照片")
                } else {
                    deleteFirstSelected()
                }
            } else {
                photoAdapter.isEditMode = true
                refreshActionButton()
                updateTitle()
            }
        }
    }

    /**
     * 删除第一张选中的照片，没有选中的照片时退出编辑
     */
    private fun deleteFirstSelected() {
        // Deletion goes one photo at a time: this asks the presenter to delete the first selected
        // item, and onPhotoDeleted calls back here, until no selection remains and edit mode is
        // left.
        val selectedIndex = photoAdapter.getData().indexOfFirst { it.isSelected }
        if (selectedIndex >= 0) {
            (presenter as PersonalAlbumPresenter).deletePhoto(selectedIndex, photoAdapter.getData()[selectedIndex])
        } else {
            photoAdapter.isEditMode = false
            refreshActionButton()
            updateTitle()
        }
    }

    private fun refreshActionButton() {
        tvAction.text = (if (photoAdapter.isEditMode) "删除" else "选择")
        val id = if (photoAdapter.isEditMode) R.color.color_orange else R.color.black
        // Resources.getColor(int) is deprecated on newer Android versions but still returns the
        // colour for the given id.
        tvAction.setTextColor(resources.getColor(id))
    }

    /**
     * 相册集合刷新
     */
    fun onPhotosLoaded(offset: Int, photoList: List<PhotoBiz>) {
        // An offset of 0 means a fresh first page, so the old items are cleared before adding;
        // later pages append.
        if (offset == 0) {
            photoAdapter.clearPhotos()
        }
        if (!isSelf) {
            photoAdapter.addData(photoList.filter { it.photoInfo.nStatus == 2 })
        } else {
            photoAdapter.addData(photoList)
        }
        photoAdapter.loadMoreComplete()

        // An empty page after the first one marks the end of the list so load more stops firing;
        // an empty first page does not.
        if (offset != 0 && photoList.isEmpty()) {
            photoAdapter.loadMoreEnd(true)
        }

        photoAdapter.refreshPhotos()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed picks are ignored; both request codes read the clipped image path
        // from the same extra.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                2011 -> {
                    val path = data!!.getStringExtra("portrait_clip_key")
                    uploadPhoto(path)
                }
                3010 -> {
                    val path = data!!.getStringExtra("portrait_clip_key")
                    uploadPhoto(path)
                }
            }
        }
    }

    override fun shouldInterceptBackPress(): Boolean {
        // Returning true consumes the back press so it only leaves edit mode; outside edit mode
        // the base class decides.
        return if (photoAdapter.isEditMode) {
            photoAdapter.isEditMode = false
            refreshActionButton()
            updateTitle()
            true
        } else {
            super.shouldInterceptBackPress()
        }
    }

    /**
     * 相片上传
     * @param filePath 文件路径
     */
    fun uploadPhoto(filePath: String) {
        // An empty path does nothing: no loading popup and no upload.
        if (!TextUtils.isEmpty(filePath)) {
            val ld = LoadingPopupWindow(this)
            ld.show2()
            // The loading popup stays up until either the file upload fails or the later API call
            // finishes, whichever path runs.
            BS2Helper.uploadFile(File(filePath), object : BS2Helper.UploadCallback {
                override fun fail(code: Int) {
                    ToastUtil.showToast("相片上传失败")
                    ld.dismissLoading2()
                }

                @SuppressLint("CheckResult")
                override fun success(url: String) {
                    AudioUserCenterApi.ApiProvider2.getInstance().modifyPhoto(1, url, "")
                        .compose(this@NewPersonalAlbumActivity.bindUntilEvent<String>(ActivityEvent.DESTROY))
                        .subscribeOn(ThreadExecutor.IO.scheduler)
                        .observeOn(PostThread.UIThread.scheduler)
                        .subscribe({
                            KLog.info("NewPersonalPagePresenter", "reqGiftInfo return $it")
                            ld.dismissLoading2()
                            ToastUtil.showToast("相片上传成功")
                            // The new photo is inserted at index 1, right after the add entry,
                            // with the current time and the string the API returned.
                            photoAdapter.addData(1, PhotoBiz(PhotoItemInfo(url, System.currentTimeMillis(), 1, it), 1, false))
                            photoAdapter.refreshPhotos()
                        }, {
                            ld.dismissLoading2()
                            ToastUtil.showToast("相片上传失败" + ":" + it.message)
                            KLog.error("NewPersonalPagePresenter", "reqGiftInfo err: ${it.message}")
                        })
                }
            })
        }
    }

    /**
     * 删除结果回调，之后继续删除下一张选中的照片
     */
    fun onPhotoDeleted(success: Boolean, index: Int, photoBiz: PhotoBiz) {
        if (success) {
            // The item is removed from the backing list and the adapter is told about that single
            // position, so later indices shift down by one before the next deletion picks its
            // index.
            photoAdapter.data.removeAt(index)
            photoAdapter.notifyItemRemoved(index)
        } else {
            ToastUtil.showToast("第" + index + "张选中的照片删除出错,请重试")
        }
        // On success the removed item is gone, so the next selected photo is picked. On failure
        // the presenter has deselected the item, which is kept, so it is not picked again.
        deleteFirstSelected()
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_new_personal_album
    }

    companion object {

    }
}
