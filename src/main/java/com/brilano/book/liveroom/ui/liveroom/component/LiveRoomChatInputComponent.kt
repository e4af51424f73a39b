/*
 * A full-screen dialog fragment for typing and sending public chat text, or one or more images, to
 * the current room through ChatInputPresenter. Text drafts live in companion-level state, so a
 * draft survives dismissal and is restored the next time the dialog opens. Visibility is driven by
 * the soft keyboard: closing the keyboard dismisses the dialog unless pickingPicture is set, which
 * is the flag that keeps the dialog open while the image panel is showing. Images come from three
 * routes: gallery items selected through imageBinder, the photo picker launched with request code
 * 3010, or the camera launched with 2011. Each selected image is sent as its own message.
 */
package com.brilano.book.liveroom.ui.liveroom.component

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.support.v4.app.FragmentManager
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import base.union.yy.com.liveroom.R
import com.brilano.book.liveroom.stats.HiidoReporter2
import com.brilano.book.liveroom.ui.liveroom.adapter.ChatInputImageBinder
import com.brilano.book.liveroom.ui.liveroom.component.base.LiveRoomBasePopupComponent
import com.brilano.book.liveroom.ui.liveroom.presenter.ChatInputPresenter
import com.brilano.book.liveroom.ui.liveroom.util.SoftKeyboardStateChangeHelper
import com.brilano.book.utils.KeyboardUtils
import me.drakeet.multitype.MultiTypeAdapter
import com.brilano.book.permission.Action
import com.brilano.book.permission.PermissionHelper
import com.brilano.book.ui.photo.ImageItem
import com.brilano.book.ui.photo.TakePhotoLauncher
import com.brilano.book.utils.ActivityUtil
import com.brilano.book.utils.ScreenUtils
import tv.athena.klog.api.KLog
import tv.athena.util.toast.ToastUtil

/**
 * Registered in onCreateView as a SoftKeyboardStateChangeHelper listener, so the onSoftKeyboard
 * callbacks below fire for the inflated root view.
 */
class LiveRoomChatInputComponent : LiveRoomBasePopupComponent(), SoftKeyboardStateChangeHelper.SoftKeyboardStateListener {
  companion object {
    private val maxTextLength = 18
    /**
     * Creates a fresh instance and shows it under a fixed tag; the caller gets the instance back,
     * for example to call setPickButtonsVisible or setGalleryImages.
     */
    fun showDialog(fm: FragmentManager?): LiveRoomChatInputComponent {
      val chatInput = LiveRoomChatInputComponent()
      chatInput.show(fm, "LiveRoomChatInputComponent")
      return chatInput
    }

    /**
     * Companion storage is shared by every instance. Text typed and then abandoned is put back by
     * onCreateView, and only a successful send resets it to empty.
     */
    private var pendingInputText = ""
  }

  /**
   * Must match the check in onRequestPermissionsResult, which ignores results for any other code.
   */
  private var storageRequestCode = 17
  /**
   * True while the gallery panel is open. onSoftKeyboardClosed reads it to avoid dismissing when
   * the keyboard is hidden on purpose, and the EditText touch handler reads it to switch back to
   * typing.
   */
  private var pickingPicture = false
  private var galleryAdapter = MultiTypeAdapter()
  /**
   * Holds the image selection state; it is queried for counts and items and is cleared after
   * sending and on dismiss.
   */
  private val imageBinder = ChatInputImageBinder()

  private fun hasStoragePermission(): Boolean {
    return ContextCompat.checkSelfPermission(activity?.applicationContext!!, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
  }

  /**
   * Removing the dim and matching the parent lets the transparent touch_area cover the whole
   * screen. ADJUST_RESIZE shrinks the layout so the input row sits above the keyboard.
   */
  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    val dialog = super.onCreateDialog(savedInstanceState)
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
    val window = dialog.window
    if (window != null) {
      window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
      window.setWindowAnimations(R.style.DialogFadeAnimation)
      window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
      window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
    }
    return dialog
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setStyle(STYLE_NO_TITLE, android.R.style.Theme_Light_NoTitleBar)
    KLog.info("LiveRoomChatInputComponent", "onCreate: ${this.javaClass.simpleName}")
  }

  private lateinit var editText:EditText
  private lateinit var inputLayout: View

  /**
   * Lazily created by findCachedView and emptied in onDestroyView, so lookups never hand back
   * views from a destroyed hierarchy.
   */
  private var viewCache9: HashMap<Int, View?>? = null

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    val v = inflater.inflate(R.layout.layout_live_room_chat_input, container, false)
    // Any touch outside the input area closes the dialog and hides the keyboard; returning true
    // consumes the event.
    v.findViewById<View>(R.id.touch_area).setOnTouchListener(object: View.OnTouchListener {
      override fun onTouch(v: View, event: MotionEvent): Boolean {
        dismiss()
        KeyboardUtils.hideSoftInput(context, editText)
        return true
      }
    })
    keyboardListener = SoftKeyboardStateChangeHelper(v)
    keyboardListener.addListener(this)

    val et = v.findViewById<EditText>(R.id.input_et)
    et.addTextChangedListener(object : TextWatcher {
      override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

      // Each keystroke is saved to pendingInputText. Send is shown fully opaque only for
      // non-whitespace text: "  " gives 0.5, "hi" gives 1.0. sendTv is lateinit, which is why
      // setText below runs only after sendTv has been assigned.
      override fun onTextChanged(text: CharSequence?, p1: Int, p2: Int, p3: Int) {
        if (text != null) {
          pendingInputText = text.toString()
          if (!text.isBlank() && text.isNotEmpty()) {
            sendTv.alpha = 1.0f
          } else {
            sendTv.alpha = 0.5f
          }
        }
      }

      override fun afterTextChanged(p0: Editable?) {}

    })
    // Handles the IME send action or an Enter key. It returns true even when the input is invalid,
    // so the key is consumed and the dialog stays open with the toast shown.
    et.setOnEditorActionListener { _, actionId, event ->
      if (actionId == EditorInfo.IME_ACTION_SEND ||
        (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER)) {
        HiidoReporter2.reportEvent("11601", "0012")
        val text = editText.text.toString()
        if (isInputValid(text)) {
          KLog.info("LiveRoomChatInputComponent", "send public message")
          (presenter as ChatInputPresenter).sendPublicMessage(roomLifecycle.currentRoom(), text)
          pendingInputText = ""
          dismissAllowingStateLoss()
        }
        true
      } else {
        false
      }
    }
    // Tapping the field while the gallery is open closes the panel and brings the keyboard back.
    // Returning false lets the EditText still place the cursor.
    et.setOnTouchListener { _, _ ->
      if (pickingPicture) {
        pickingPicture = false
        closePickPicture()
        KeyboardUtils.showSoftInput(context, editText)
      }
      false
    }
    editText = et
    inputLayout = v.findViewById(R.id.input_layout)

    val tvSend = v.findViewById<TextView>(R.id.send_tv)
    // Same flow as the editor action: report the event, validate, send to the current room, clear
    // the saved draft, and dismiss. The text is sent as typed, without trimming.
    tvSend.setOnClickListener(object : View.OnClickListener {
      override fun onClick(v: View?) {
        HiidoReporter2.reportEvent("11601", "0012")
        val text = editText.text.toString()
        if (isInputValid(text)) {
          KLog.info("LiveRoomChatInputComponent", "send public message")
          (presenter as ChatInputPresenter).sendPublicMessage(roomLifecycle.currentRoom(), text)
          pendingInputText = ""
          dismissAllowingStateLoss()
        }
      }
    })
    sendTv = tvSend
    sendTv.alpha = 0.5f

    // Restores any unsent draft; this also fires onTextChanged, which sets the send alpha to
    // match.
    et.setText(pendingInputText)

    return v
  }

  private lateinit var keyboardListener: SoftKeyboardStateChangeHelper
  private lateinit var sendTv: TextView

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // Opens the keyboard at once. A later keyboard close with no picker open is what dismisses the
    // dialog.
    KeyboardUtils.showSoftInput(context, editText)
    (presenter as ChatInputPresenter?)?.initialize()

    // The `!!` throws if the layout lacks tv_send_picture. The click sends every selected image,
    // resets the selection and label, then dismisses.
    findCachedView(R.id.tv_send_picture)!!.setOnClickListener {
      KLog.info("LiveRoomChatInputComponent", "tv_send_picture: click:")
      sendSelectedImages()
      imageBinder.clearSelection()
      galleryAdapter.notifyDataSetChanged()
      updateSendPictureLabel()
      dismissAllowingStateLoss()
    }
  }

  /**
   * Must run after the view exists, because the `!!` on choose_picture throws when findCachedView
   * returns null. Passing true also builds the gallery and wires the gallery, camera and toggle
   * buttons.
   */
  fun setPickButtonsVisible(visible: Boolean) {
    if (visible) {
      this.findCachedView(R.id.choose_picture)?.visibility = View.VISIBLE
      setupGallery()
      findCachedView(R.id.choose_picture)!!.setOnClickListener {
        togglePickPicture()
      }

      findCachedView(R.id.tv_open_other_pic)?.setOnClickListener {
        openGallery()
      }

      findCachedView(R.id.tv_take_pic)?.setOnClickListener {
        openCamera()
      }
    } else {
      findCachedView(R.id.choose_picture)?.visibility = View.GONE
    }
  }

  /**
   * Without storage permission this only asks for it; onRequestPermissionsResult then opens the
   * panel on a grant. pickingPicture is set before the keyboard is hidden, so the resulting
   * keyboard-closed callback does not dismiss the dialog.
   */
  private fun togglePickPicture() {
    if (!hasStoragePermission()) {
      requestPermissions(arrayOf(android.Manifest.permission.WRITE_EXTERNAL_STORAGE), storageRequestCode)
    } else {
      if (pickingPicture) {
        pickingPicture = false
        closePickPicture()
        KeyboardUtils.showSoftInput(context, editText)
      } else {
        pickingPicture = true
        openPickPicture()
        KeyboardUtils.hideSoftInput(context, editText)
      }
    }
  }

  /**
   * Images load right away only if storage permission is already held; otherwise loading waits for
   * the grant in onRequestPermissionsResult.
   */
  private fun setupGallery() {
    // 设置Adapter
    galleryAdapter.register(ImageItem::class.java, imageBinder)

    imageBinder.onItemClickListener = object : ChatInputImageBinder.OnItemClickListener<ImageItem> {
      override fun onClickPhoto(img: ImageItem, position: Int) {
        KLog.debug("LiveRoomChatInputComponent", "onClickPhoto: ")
        galleryAdapter.notifyDataSetChanged()
        updateSendPictureLabel()
      }
    }

    // 图片列表
    (findCachedView(R.id.rcy_gallery_pic_list) as RecyclerView).layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
    (findCachedView(R.id.rcy_gallery_pic_list) as RecyclerView).adapter = galleryAdapter
    (findCachedView(R.id.rcy_gallery_pic_list) as RecyclerView).addItemDecoration(ItemSpacingDecoration())
    if (hasStoragePermission()) {
      (presenter as ChatInputPresenter?)?.loadLocalImages(activity)
    }
  }

  /**
   * Only one permission is requested with this code, so only grantResults[0] is checked. An empty
   * array, as when the request is interrupted, counts as denied.
   */
  override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    KLog.debug("LiveRoomChatInputComponent", "onRequestPermissionsResult: requestCode=$requestCode")
    if (requestCode == storageRequestCode) {
      if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        KLog.info("LiveRoomChatInputComponent", "onRequestPermissionsResult: loadLocalImages")
        (presenter as ChatInputPresenter?)?.loadLocalImages(activity)
        pickingPicture = true
        openPickPicture()
        KeyboardUtils.hideSoftInput(context, editText)
      } else {
        ActivityUtil.onPermissionDenied(activity)
      }
    }
  }

  /**
   * Replaces the whole gallery list and redraws it; selection state stays in imageBinder.
   */
  fun setGalleryImages(images: List<ImageItem>) {
    galleryAdapter.setItems(images)
    galleryAdapter.notifyDataSetChanged()
  }

  private class ItemSpacingDecoration :
      RecyclerView.ItemDecoration() {
    /**
     * Adds a 4dp gap to the right of every item in the horizontal list.
     */
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
      super.getItemOffsets(outRect, view, parent, state)
      outRect.right = ScreenUtils.dpToPx(view.context, 4f)
    }
  }

  /**
   * The label and style depend on the selected count. With 0 selected the label is empty on the
   * grey normal background. With 3 selected the text is white on bg_live_send_pic, and the label
   * starts with "3/5".
   */
  fun updateSendPictureLabel() {
    val count = imageBinder.getSelectedCount()
    val label = if (count > 0) "$count/5)" else ""
    if (count > 0) {
      (findCachedView(R.id.tv_send_picture) as TextView?)?.setTextColor(Color.WHITE)
      findCachedView(R.id.tv_send_picture)?.setBackgroundResource(R.drawable.bg_live_send_pic)
    } else {
      (findCachedView(R.id.tv_send_picture) as TextView?)?.setTextColor(Color.GRAY)
      findCachedView(R.id.tv_send_picture)?.setBackgroundResource(R.drawable.bg_live_send_pic_normal)
    }
    (findCachedView(R.id.tv_send_picture) as TextView?)?.setText(label)
  }

  override fun createPresenter(): ChatInputPresenter {
    return ChatInputPresenter()
  }

  /**
   * Returns early on a null or empty selection. Otherwise it sends one image message per selected
   * entry, using each item's path, in the map's iteration order.
   */
  private fun sendSelectedImages() {
    val selected = imageBinder.getSelectedItems()
    if (selected == null) {
      return
    }
    if (selected.isEmpty()) {
      return
    }
    for (entry in imageBinder.getSelectedItems().entries) {
      val value = entry.value
      val path = value.path
      sendImage(path)
    }
  }

  /**
   * Rejects empty and whitespace-only input with a toast, for example "   " gives false and "a "
   * gives true.
   */
  private fun isInputValid(input: String): Boolean {
    if (input.isEmpty() || input.isBlank()) {
      ToastUtil.show("输入不能为空")
      return false
    }
    return true
  }

  override fun onSoftKeyboardOpened(keyboardHeightInPx: Int) {
    KLog.debug("LiveRoomChatInputComponent", "onSoftKeyboardOpened: ")

  }

  override fun onSoftKeyboardClosed() {
    KLog.debug("LiveRoomChatInputComponent", "onSoftKeyboardClosed: ")
    // This dismissal is skipped while the gallery is open, because togglePickPicture and the
    // permission result hide the keyboard on purpose.
    if (!pickingPicture) {
      dismiss()
    }
  }

  override fun onSoftKeyboardHeightChange(newKeyboardHeightInPx: Int) {
    KLog.debug("LiveRoomChatInputComponent", "onSoftKeyboardHeightChange: ")
  }

  /**
   * Shows the gallery list and its bottom bar. The text send button is disabled and greyed while
   * pictures are being picked; closePickPicture restores it.
   */
  private fun openPickPicture() {
    KLog.debug("LiveRoomChatInputComponent", "openPickPicture:")
    val rcy = findCachedView(R.id.rcy_gallery_pic_list) as RecyclerView
    rcy.visibility = View.VISIBLE
    val tabPic = findCachedView(R.id.rl_bottom_select_pic) as RelativeLayout
    tabPic.visibility = View.VISIBLE
    findCachedView(R.id.choose_picture)?.setBackgroundResource(R.drawable.ico_pic_selected)
    sendTv.isClickable = false
    sendTv.setTextColor(Color.GRAY)
  }

  private fun closePickPicture() {
    KLog.debug("LiveRoomChatInputComponent", "closePickPicture:")
    (findCachedView(R.id.rcy_gallery_pic_list) as RecyclerView).visibility = View.GONE
    (findCachedView(R.id.rl_bottom_select_pic) as RelativeLayout).visibility = View.GONE
    findCachedView(R.id.choose_picture)?.setBackgroundResource(R.drawable.ico_pic_normal)
    sendTv.isClickable = true
    sendTv.setTextColor(Color.BLACK)
  }


  private fun openGallery() {
    // Request code 3010 is matched in onActivityResult.
    TakePhotoLauncher.start(null, this, 3010, 2, 1, null)
  }

  /**
   * Launches the camera with request code 2011. If the camera permission is missing, a grant
   * launches it through the same call and a denial shows a toast.
   */
  private fun openCamera() {
    val permission = PermissionHelper.hasPermissions(activity, android.Manifest.permission.CAMERA)
    if (permission) {
      TakePhotoLauncher.start(null, this, 2011, 1, 1, null)
    } else {
      PermissionHelper.with(activity)
        .runtime().permission(android.Manifest.permission.CAMERA)
        .onGranted(object : Action<List<String>> {
          override fun onAction(data: List<String>) {
            TakePhotoLauncher.start(null, this@LiveRoomChatInputComponent, 2011, 1, 1, null)
          }
        })
        .onDenied(DeniedPermissionAction).start()
    }
  }

  /**
   * Only RESULT_OK is handled. Both request codes read the same extra and send exactly one image
   * before dismissing. The `data!!` throws if the result carries no Intent.
   */
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

    super.onActivityResult(requestCode, resultCode, data)
    KLog.debug("LiveRoomChatInputComponent", "onActivityResult: requestCode=$requestCode, resultCode=$resultCode")
    if (resultCode == Activity.RESULT_OK) {
      when (requestCode) {
        3010 -> {
          val clipPath = data!!.getStringExtra("portrait_clip_key")
          sendImage(clipPath)
          dismissAllowingStateLoss()
        }
        2011 -> {
          val clipPath = data!!.getStringExtra("portrait_clip_key")
          sendImage(clipPath)
          dismissAllowingStateLoss()
        }
      }
    }
  }

  private fun sendImage(clipPath: String) {
    KLog.info("LiveRoomChatInputComponent", "sendImageMsg: clipPath = $clipPath")
    (presenter as ChatInputPresenter).sendImageMessage(roomLifecycle.currentRoom(), clipPath)
  }

  /**
   * Clearing the selection here means the next time the dialog opens, it starts with nothing
   * selected.
   */
  override fun onDismiss(dialog: DialogInterface?) {
    super.onDismiss(dialog)
    KLog.debug("LiveRoomChatInputComponent", "onDismiss:")
    imageBinder.clearSelection()
    galleryAdapter.notifyDataSetChanged()
    updateSendPictureLabel()
  }

  /**
   * Fills the cache on first lookup for each id. If the fragment has no view yet it returns null
   * without caching. A null findViewById result is cached, but it is looked up again on the next
   * call because the cache check treats it as a miss.
   */
  override fun findCachedView(id: Int): View? {
    if (viewCache9 == null) {
      viewCache9 = HashMap()
    }
    var view = viewCache9?.get(id)
    if (view == null) {
      val foundView = getView()
      if (foundView == null) {
        return null
      } else {
        view = foundView.findViewById(id)
        viewCache9?.put(id, view)
      }
    }
    return view
  }

  override fun clearViewCache() {
    viewCache9?.clear()
  }


  /**
   * A single shared handler for camera-permission denial; onAction forwards to showDeniedToast.
   */
  private object DeniedPermissionAction : Action<List<String>> {
    override fun onAction(data: List<String>) {
      showDeniedToast(data)
    }

    fun showDeniedToast(data: List<String>) {
      ToastUtil.show("")
    }
  }


  /**
   * Drops cached views after the view is destroyed, so a recreated view is looked up fresh.
   */
  override fun onDestroyView() {
    super.onDestroyView()
    clearViewCache()
  }
}
