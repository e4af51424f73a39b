/*
 * Drives the screen shown before a live room opens, or when only its cover is edited. onCreate
 * reads the room id, operation type and entrance extras from the intent, wires the views, then
 * asks the presenter for the room's data; the public showRoomInfo fills the title, cover, cover
 * status and template from such data. The chosen template is kept in templateType and the cover
 * URL in coverUrl, and both go with the title and intro to the presenter's startLive when a submit
 * button is tapped. A picked photo comes back through onActivityResult and is uploaded with
 * BS2Helper behind a loading dialog that a timer also closes. initViews must run before
 * applyTemplate, showRoomInfo or onDestroy, since they use the lateinit animator it creates.
 */
package com.brilano.book.liveroom.ui.component

import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewTreeObserver

import base.union.yy.com.liveroom.R

import com.alibaba.android.arouter.facade.annotation.Route
import com.gyf.barlibrary.ImmersionBar
import com.brilano.book.im.hide.bs2.BS2Helper
import com.brilano.book.protocol.yyp.bean.nano.RoomManager
import com.brilano.book.repository.executor.ThreadExecutor
import com.brilano.book.ui.base.BaseFragmentActivity
import com.brilano.book.ui.base.DialogManager
import com.brilano.book.ui.personal.AvatarChooseDialog
import com.brilano.book.ui.photo.TakePhotoLauncher
import com.brilano.book.ui.widget.RotateImageView
import com.brilano.book.utils.DisposableUtils
import com.brilano.book.utils.DebouncedClickListener
import tv.athena.core.axis.Axis
import tv.athena.klog.api.KLog
import tv.athena.util.toast.ToastUtil

import io.reactivex.Flowable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer

import java.io.File
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_live_room_prepare_live.*

import tv.athena.imageloader.api.IImageloaderService

@Route(path = "/Voice/PrepareLive")
class LiveRoomPrepareLiveActivity : BaseFragmentActivity() {

    /**
     * Created lazily by showLoadingDialog and set to null on every dismissal, so the next show
     * builds a fresh DialogManager.
     */
    private var loadingDialog: DialogManager? = null
    /**
     * Timer that closes the loading dialog on its own; each new show disposes the old one first,
     * and onDestroy disposes it too.
     */
    private var dismissDisposable: Disposable? = null
    /**
     * Holds a RoomOpType value from the ROOM_OP_TYPE extra, START_LIVE by default; it sets the
     * button labels and whether the template switch may appear.
     */
    var opType = RoomOpType.START_LIVE.value
        private set
    /**
     * Comes from EXITS_ROOM_ID and stays 0 when absent; in EDIT_COVER a value of 0 or less makes
     * updateActionButtons close the screen.
     */
    private var roomId = 0L
    /**
     * Only 0 and 1 have their own look; it is written only through applyTemplate and is sent to
     * startLive.
     */
    private var templateType = 0L
    // 进出房间来源类型
    var entranceType = -1
        private set
    // 进出房间来源id
    var entranceId = ""
        private set
    /**
     * Replaced wholesale in showRoomInfo; until then it is empty, so the switch overlay would show
     * neither option.
     */
    private var templates: MutableList<RoomManager.RoomMould> = mutableListOf()
    /**
     * Starts from showRoomInfo and is overwritten only by a successful upload; this value, not the
     * shown image, is what startLive receives.
     */
    private var coverUrl = ""
    /**
     * Not editable on this screen; kept from showRoomInfo and passed back unchanged to startLive.
     */
    private var intro = ""

    /**
     * A 600 ms fade of the root from 0.9 to 1 alpha, replayed on every applyTemplate call and
     * cancelled in onDestroy.
     */
    private lateinit var changeTemplateObjectAnim: ObjectAnimator

    override fun createPresenter(): LiveRoomPrepareLivePresenter {
        return LiveRoomPrepareLivePresenter()
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_live_room_prepare_live
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupImmersionBar(rl_prepare_live_parent)
        // The elvis fallbacks cover a null intent, giving the same defaults as missing extras.
        roomId = intent?.getLongExtra("EXITS_ROOM_ID", 0) ?: 0
        opType = intent?.getIntExtra("ROOM_OP_TYPE", RoomOpType.START_LIVE.value)
                ?: RoomOpType.START_LIVE.value

        entranceType = intent?.getIntExtra("KEY_INTENT_EXTRA_ENTRANCE_TYPE", -1) ?: -1
        entranceId = intent?.getStringExtra("KEY_INTENT_EXTRA_ENTRANCE_ID") ?: ""
        KLog.i(TAG, "onCreate roomId=$roomId,entranceType=$entranceType,entranceId=$entranceId")

        initViews()
        updateActionButtons()
        // The room's title, notice, cover and templates come in one answer. In EDIT_COVER the switch
        // stays hidden.
        (presenter as LiveRoomPrepareLivePresenter).requestRoomTemplate(roomId)
    }

    private fun setupImmersionBar(view: View) {
        ImmersionBar.with(this)
                .fitsSystemWindows(false)
                .navigationBarEnable(false)
                .titleBar(view)
                .navigationBarWithKitkatEnable(false)
                .init()
    }

    private fun initViews() {
        // Must be built before the applyTemplate call at the end of this method, which starts it.
        changeTemplateObjectAnim = ObjectAnimator.ofFloat(rl_prepare_live_parent, "alpha", 0.9f, 1f).apply {
            duration = 600
        }
        ic_live_room_prepare_close?.setOnClickListener {
            finish()
        }
        iv_live_room_logo?.setOnClickListener(object : DebouncedClickListener(400) {
            override fun onDebouncedClick(v: View) {
                showAvatarPickerDialog()
            }
        })

        // Each option in the overlay is shown only if templates holds that mouldId; the current
        // template gets the orange colour and the other the dark one, and any other templateType
        // leaves the colours as they were.
        tv_switch_room_template?.setOnClickListener { view ->
            tv_room_template_ent?.apply { visibility = if (templates.any { it.mouldId == 0L }) View.VISIBLE else View.GONE }
            tv_room_template_listen_book?.apply { visibility = if (templates.any { it.mouldId == 1L }) View.VISIBLE else View.GONE }
            if (templateType == 0L) {
                tv_room_template_ent?.setTextColor(Color.parseColor("#FFFF6B2D"))
                tv_room_template_listen_book?.setTextColor(Color.parseColor("#FF242425"))
            } else if (templateType == 1L) {
                tv_room_template_listen_book?.setTextColor(Color.parseColor("#FFFF6B2D"))
                tv_room_template_ent?.setTextColor(Color.parseColor("#FF242425"))
            }
            rl_switch_template_parent?.visibility = View.VISIBLE
        }

        et_live_room_name?.addTextChangedListener(object : TextWatcher {
            // Example: pasting until the trimmed text is 23 characters shows a toast, keeps the
            // first 20 trimmed characters and puts the caret at the end; setText fires this
            // watcher again, but the length is then 20, so it stops.
            override fun afterTextChanged(s: Editable?) {
                val length = s?.toString()?.trim()?.length ?: 0
                if (length > 20) {
                    ToastUtil.show("已超字数限制，无法继续输入")
                    val sStr = s.toString().trim()
                    val newSubStr = sStr.substring(0, 20)
                    et_live_room_name?.setText(newSubStr)
                    et_live_room_name?.setSelection(newSubStr.length)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        // 根据键盘弹出高度，控制按钮的显示
        val vto = rl_prepare_live_parent?.viewTreeObserver
        vto?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            // Runs on every layout pass: the gap between the root height and the visible frame is
            // compared with the navigation bar height, and a larger gap counts as the keyboard
            // being open, so exactly one of the two submit buttons is visible.
            override fun onGlobalLayout() {
                // 获取root在窗体的可视区域
                val r = Rect()
                window.decorView.getWindowVisibleDisplayFrame(r)
                val heightDifference = window.decorView.rootView.height - r.bottom - r.top
                val barHeight = computeNavigationBarHeight()
                KLog.i(TAG, "heightDifference=$heightDifference,barHeight=$barHeight")
                if (heightDifference > barHeight) {
                    // 当前键盘已经弹出
                    findViewById<View>(R.id.btn_start_live_copy)?.visibility = View.VISIBLE
                    findViewById<View>(R.id.btn_start_live)?.visibility = View.GONE
                } else {
                    // 当前键盘已经收回
                    findViewById<View>(R.id.btn_start_live_copy)?.visibility = View.GONE
                    findViewById<View>(R.id.btn_start_live)?.visibility = View.VISIBLE
                }
            }
        })
        // Both submit buttons lead to submitRoom; they differ only in which one the layout
        // listener shows.
        btn_start_live_copy?.setOnClickListener(object : DebouncedClickListener(400) {
            override fun onDebouncedClick(v: View) {
                submitRoom()
            }
        })
        btn_start_live?.setOnClickListener(object : DebouncedClickListener(400) {
            override fun onDebouncedClick(v: View) {
                submitRoom()
            }
        })
        // templateType starts at 0, so the screen shows the 0 look until showRoomInfo applies the
        // room's own template.
        applyTemplate(templateType)

        //房间模版选择框
        bindTemplateSwitch()
    }

    /**
     * Subtracts the usable display height from the real height read through the reflective
     * getRealMetrics call, e.g. 2400 real and 2280 usable gives 120; any exception returns the
     * fixed 50.
     */
    private fun computeNavigationBarHeight(): Int {
        val windowManager = windowManager
        val display = windowManager.defaultDisplay

        val realDisplayMetrics = DisplayMetrics()
        var realHeight = 50
        try {
            Class.forName("android.view.Display")
                    .getMethod("getRealMetrics", DisplayMetrics::class.java)
                    .invoke(display, realDisplayMetrics)

            val heightPixels = realDisplayMetrics.heightPixels
            return heightPixels - display.height
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return realHeight
    }
    /**
     * Checks the raw text, not the trimmed one: empty or over 20 characters stops with a toast,
     * otherwise the room id, template, name, intro and cover URL go to the presenter.
     */
    private fun submitRoom() {
        val roomName = et_live_room_name?.text.toString()
        if (roomName.isEmpty()) {
            KLog.i(TAG, "房间标题不允许为空")
            ToastUtil.show("请输入房间标题")
            return
        }
        if (roomName.length > 20) {
            ToastUtil.show("房间标题不能超过20个字")
            return
        }
        (presenter as LiveRoomPrepareLivePresenter).startLive(roomId, templateType, roomName, intro, coverUrl)
    }

    /**
     * Runs once in onCreate, before the room data arrives; EDIT_COVER hides the template switch
     * and both buttons get the same label.
     */
    private fun updateActionButtons() {
        if (opType == RoomOpType.EDIT_COVER.value) {
            if (roomId <= 0) {
                ToastUtil.show("编辑封面的房间信息不能为空")
                finish()
            }
            tv_switch_room_template?.visibility = View.GONE
            btn_start_live?.text = "确认修改"
            btn_start_live_copy?.text = "确认修改"
        } else if (opType == RoomOpType.START_LIVE.value) {
            btn_start_live?.text = "马上开播"
            btn_start_live_copy?.text = "马上开播"
        }

    }

    /**
     * Tapping the dimmed overlay only closes it, while each option applies its template and then
     * closes it.
     */
    private fun bindTemplateSwitch() {
        rl_switch_template_parent?.setOnClickListener {
            rl_switch_template_parent?.visibility = View.GONE
        }
        tv_room_template_ent?.setOnClickListener {
            applyTemplate(0L)
            rl_switch_template_parent?.visibility = View.GONE
        }
        tv_room_template_listen_book?.setOnClickListener {
            applyTemplate(1L)
            rl_switch_template_parent?.visibility = View.GONE
        }
    }

    /**
     * An empty url shows the upload placeholder and hides the change icon; a non-empty one is
     * loaded into the cover view.
     */
    fun showRoomInfo(name: String?, intro: String?, url: String?, coverStatus: Int, templateType: Long, supportTemplates: List<RoomManager.RoomMould>) {
        et_live_room_name?.setText(name ?: "")
        if (!TextUtils.isEmpty(url)) {
            Axis.getService(IImageloaderService::class.java)!!
                    .with(this)
                    .asDrawable()
                    .load(url).into(iv_live_room_logo)
            iv_live_room_change_logo?.visibility = View.VISIBLE
        } else {
            iv_live_room_logo?.setImageResource(R.drawable.ic_live_room_pre_upload_img)
            iv_live_room_change_logo?.visibility = View.GONE
        }
        // 封面的动态处理
        updateCoverStatus(coverStatus)
        this.coverUrl = url ?: ""
        this.intro = intro ?: ""
        applyTemplate(templateType)
        this.templates.clear()
        this.templates.addAll(supportTemplates)
        // E.g. two templates in START_LIVE show the switch; one template, or EDIT_COVER with any
        // count, hides it.
        if (this.templates.size >= 2 && opType == RoomOpType.START_LIVE.value) {
            tv_switch_room_template?.visibility = View.VISIBLE
        } else {
            tv_switch_room_template?.visibility = View.GONE
        }
    }

    /**
     * 0 shows the review label, 1 clears it and 2 shows a warning in white at 0x33 alpha; any
     * other value leaves the label untouched.
     */
    private fun updateCoverStatus(coverStatus: Int) {
        when (coverStatus) {
            0 -> {
                tv_live_room_cover_status?.text = "( 封面审核中 )"
                tv_live_room_cover_status?.setTextColor(Color.parseColor("#FFFFFF"))
            }
            1 -> {
                tv_live_room_cover_status?.text = ""
                tv_live_room_cover_status?.setTextColor(Color.parseColor("#FFFFFF"))
            }
            2 -> {
                tv_live_room_cover_status?.text = "封面违规会审核不通过哦"
                tv_live_room_cover_status?.setTextColor(Color.parseColor("#33FFFFFF"))
            }
        }
    }

    /**
     * Sole writer of templateType; an unsupported value is still stored but shows a toast, uses
     * the 0 background and leaves tv_template_name unchanged.
     */
    private fun applyTemplate(t: Long) {
        templateType = t
        if (templateType == 0L) {
            KLog.i(TAG, "陪玩模版")
            tv_template_name?.text = "陪玩直播"
            rl_prepare_live_parent?.setBackgroundResource(R.drawable.ic_live_room_ent_mode_bg)
        } else if (templateType == 1L) {
            KLog.i(TAG, "听书模版")
            tv_template_name?.text = "听书直播"
            rl_prepare_live_parent?.setBackgroundResource(R.drawable.ic_live_room_listen_book_mode_bg)
        } else {
            ToastUtil.show("暂时不支持其他模版，请升级到最新版看看")
            KLog.i(TAG, "其他模版")
            rl_prepare_live_parent?.setBackgroundResource(R.drawable.ic_live_room_ent_mode_bg)
        }
        changeTemplateObjectAnim.start() // 启动动画
    }

    /**
     * 点头像弹出dialog
     */
    private fun showAvatarPickerDialog() {
        // Both choices start TakePhotoLauncher with a request code that onActivityResult matches,
        // 2011 or 3010.
        DialogManager(this)
                .showDialog(AvatarChooseDialog(
                        View.OnClickListener {
                            TakePhotoLauncher.start(this@LiveRoomPrepareLiveActivity, 2011, 1, 4)
                        },
                        View.OnClickListener {
                            TakePhotoLauncher.start(this@LiveRoomPrepareLiveActivity, 3010, 2, 4)
                        }
                ))
    }

    /**
     * 相片展示回来
     * @see android.app.Activity.onActivityResult
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both request codes are handled alike, reading the clipped image path from
        // portrait_clip_key; cancelled results and other codes are ignored.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                2011 -> {
                    val clipPath = data!!.getStringExtra("portrait_clip_key")
                    uploadAvatar(clipPath)
                }
                3010 -> {
                    val clipPath = data!!.getStringExtra("portrait_clip_key")
                    uploadAvatar(clipPath)
                }
            }
        }
    }

    /**
     * 上传头像
     */
    private fun uploadAvatar(clipPath: String) {
        // An empty path does nothing; the preview is shown at once, before the upload, so after a
        // failed upload the view shows the new picture while coverUrl keeps the old URL, and a
        // success sets the status label to the coverStatus 0 text.
        if (!TextUtils.isEmpty(clipPath)) {
            Axis.getService(IImageloaderService::class.java)!!
                    .with(this)
                    .asDrawable()
                    .load(clipPath)
                    .error(R.drawable.ic_personal_default_avatar)
                    .into(iv_live_room_logo)
            showLoading("上传中...")
            BS2Helper.uploadFile(File(clipPath), object : BS2Helper.UploadCallback {

                override fun success(url: String) {
                    dismissLoading()
                    coverUrl = url
                    updateCoverStatus(0)
                    KLog.d(TAG, "uploadAvatar success, clipPath: $clipPath，url=$url")
                }

                override fun fail(code: Int) {
                    dismissLoading()
                    KLog.d(TAG, "uploadAvatar fail, clipPath: $clipPath")
                    ToastUtil.show("上传失败")
                }
            })
        }
    }

    /**
     * 显示加载弹框
     */
    fun showLoading(text: String?) {
        showLoadingDialog(text)
    }

    fun dismissLoading() {
        loadingDialog?.dismissDialog()
        loadingDialog = null
    }

    /**
     * Reuses an open dialog, starts its spinning image and restarts the auto-close timer on every
     * call.
     */
    private fun showLoadingDialog(text: String?) {
        if (loadingDialog == null) {
            loadingDialog = DialogManager(this)
        }
        loadingDialog?.showLoadingDialog(text ?: "加载中...", false)
        val ivRotate = loadingDialog?.dialog?.findViewById<RotateImageView>(tv.belreria.auth.R.id.state_img)
        ivRotate?.startAnim()
        // 15秒后自动消除loading
        scheduleDismissLoading()
    }

    private fun scheduleDismissLoading() {
        DisposableUtils.dispose(dismissDisposable)
        // Emits 15 ticks, the first at once and then one per second, on the IO scheduler and
        // observed on the UI thread; ticks are ignored and only completion or an error closes the
        // dialog.
        dismissDisposable = Flowable.intervalRange(0, 15, 0, 1, TimeUnit.SECONDS)
                .subscribeOn(ThreadExecutor.IO.getScheduler())
                .observeOn(ThreadExecutor.UITHREAD.getScheduler())
                .subscribe(Consumer<Long> { },
                        Consumer<Throwable> { e -> KLog.e(TAG, "delayToDismissDialog e=${e.message}");loadingDialog?.dismissDialog();loadingDialog = null },
                        Action { KLog.i(TAG, "delayToDismissDialog end");loadingDialog?.dismissDialog();loadingDialog = null })
    }

    /**
     * Closes any loading dialog, stops the timer and cancels the fade, so no callback or animation
     * runs on a destroyed screen.
     */
    override fun onDestroy() {
        super.onDestroy()
        dismissLoading()
        DisposableUtils.dispose(dismissDisposable)
        changeTemplateObjectAnim.cancel() // 销毁动画
    }

    companion object {
        private const val TAG = "LiveRoomPrepareLiveActivity"
    }

    /**
     * 开播前的操作类型，区分是开播，还是只编辑封面
     */
    enum class RoomOpType(name: String, val value: Int) {
        /**
         * value is what the ROOM_OP_TYPE extra is compared with in onCreate, updateActionButtons
         * and showRoomInfo.
         */
        START_LIVE("开播", 1), EDIT_COVER("编辑封面", 2)
    }
}
