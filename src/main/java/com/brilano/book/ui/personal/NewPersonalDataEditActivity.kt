/*
 * Edit form for the logged-in user's avatar, nickname, birthday, gender and signature. onCreate
 * wires the views, then asks the presenter to load the user's info, and setUi puts that info into
 * all five fields. The dialogs and the date picker change gender, avatar and birthday in place,
 * and each change or loss of focus reruns updateCompletePercent. A new avatar is uploaded first,
 * and only the URL the upload returns is kept in avatarUrl. The save button checks nickname and
 * age, then sends all five values to the presenter.
 */
package com.brilano.book.ui.personal

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.bigkoo.pickerview.TimePickerView
import com.brilano.book.R
import com.brilano.book.im.hide.bs2.BS2Helper
import com.brilano.book.ui.ReaderTitleView
import com.brilano.book.ui.base.BaseFragmentActivity
import com.brilano.book.ui.base.DialogManager
import com.brilano.book.ui.photo.TakePhotoLauncher
import com.brilano.book.ui.utils.LoadingPopupWindow
import com.brilano.book.utils.DateUtil
import com.brilano.book.utils.KeyboardUtils
import com.brilano.book.utils.NetworkUtils
import de.hdodenhof.circleimageview.CircleImageView
import java.io.File
import java.util.Calendar
import tv.athena.core.axis.Axis
import tv.athena.imageloader.api.IImageloaderService
import tv.athena.klog.api.KLog
import tv.athena.util.toast.ToastUtil
import tv.belreria.auth.service.AuthService
import tv.belreria.auth.service.LoginService

@Route(path = "/AppPersonal/PersonalEditAct")
class NewPersonalDataEditActivity : BaseFragmentActivity(), View.OnClickListener,
  View.OnFocusChangeListener, INewPersonalDataEditView {


  /**
   * Each call builds a new presenter. Calls below cast the inherited presenter to this type to
   * reach loadUserInfo and updateUserInfo.
   */
  override fun createPresenter(): NewPersonalDataEditPresenter {
    return NewPersonalDataEditPresenter()
  }

  companion object {
    /**
     * Request code for the second avatar source. The first source uses the literal 2011, and
     * onActivityResult handles both codes the same way.
     */
    private const val RESULT_CROP_FOR_AVATAR = 3010
  }

  /**
   * Created in onCreate and shown only around an avatar upload.
   */
  var loadingDialog: LoadingPopupWindow? = null
    private set

  /**
   * True when the picked or loaded birthday is less than minAgeMillis ago, or when the loaded
   * birthday can't be parsed. While it is true, saving is refused.
   */
  var isAgeRestricted = false

  /**
   * 567648000000 / 86400000 = 6570 days, which is 18 × 365.
   */
  val minAgeMillis = 567648000000L// 18岁时间

  /**
   * Set from the loaded info or from a finished upload. It counts toward completeness and is sent
   * on save.
   */
  var avatarUrl: String? = ""

  /**
   * A value of 1 shows 男 and 2 shows 女; any other value shows empty text. It stays 2 until setUi
   * or the gender dialog changes it.
   */
  var gender: Int = 2

  /**
   * Read once when the activity is constructed, and used to load the user's info.
   */
  private var userId: Long = AuthService.loginUid

  /**
   * Created on first use by findViewCached.
   */
  private var viewCache: HashMap<Int, View?>? = null

  override fun getLayoutResId(): Int = R.layout.activity_new_personal_data_edit

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    initViews()

    loadingDialog = LoadingPopupWindow(this)
    // The loading indicator is shown before the request goes out, so the form is covered while the
    // info loads.
    showLoading()
    (presenter as NewPersonalDataEditPresenter).loadUserInfo(userId)
  }


  /**
   * Hooks up the title bar and the focus listeners for the two text fields, then the gender,
   * avatar and birthday rows, each of which opens its own chooser.
   */
  fun initViews() {
    (findViewCached(R.id.rtv_top) as ReaderTitleView).setOnTitleViewClickListener(this)
    (findViewCached(R.id.tv_right) as TextView).setText(R.string.social_save)
    (findViewCached(R.id.et_name) as EditText).onFocusChangeListener = this
    (findViewCached(R.id.et_signature) as EditText).onFocusChangeListener = this


    (findViewCached(R.id.ll_gender) as LinearLayout).setOnClickListener(object :
      View.OnClickListener {
      override fun onClick(v: View?) {
        val dialogManager = DialogManager(this@NewPersonalDataEditActivity)
        var dialog = GenderDialog(object : GenderDialog.OnItemClick {
          override fun onItemClick(position: Int) {
            // Maps the dialog index to the stored code: first item 0 → 1, second item 1 → 2.
            gender = position + 1
            (findViewCached(R.id.tv_gender) as? TextView)?.text =
              if (gender == 1) "男" else if (gender == 2) "女" else ""
            updateCompletePercent()
          }
        })
        dialogManager.showDialog(dialog)
      }
    })

    (findViewCached(R.id.rl_head) as? RelativeLayout)?.setOnClickListener(object :
      View.OnClickListener {
      override fun onClick(v: View?) {
        val dialogManager = DialogManager(this@NewPersonalDataEditActivity)
        // The avatar dialog offers two choices, and each starts the photo flow with its own
        // request code. The picked image comes back in onActivityResult.
        val dialog = AvatarChooseDialog(object : View.OnClickListener {
          override fun onClick(v: View) {
            TakePhotoLauncher.start(this@NewPersonalDataEditActivity, 2011, 1, 4)
          }
        }, object : View.OnClickListener {
          override fun onClick(v: View) {
            TakePhotoLauncher.start(this@NewPersonalDataEditActivity, RESULT_CROP_FOR_AVATAR, 2, 4)
          }
        })
        dialogManager.showDialog(dialog)
      }
    })

    (findViewCached(R.id.ll_birthday) as? LinearLayout)?.setOnClickListener(object :
      View.OnClickListener {
      override fun onClick(v: View?) {
        val startCalendar = Calendar.getInstance()
        // The picker opens on 1 January 2000; Calendar months start at 0, so 0 means January.
        startCalendar.set(2000, 0, 1)

        val endCalendar = Calendar.getInstance()
        // Passed as the first bound of setRangDate below, so pickable dates run from 1 January
        // 1900 up to today.
        endCalendar.set(1900, 0, 1)

        // Builds a picker that shows only year, month and day. On selection it recomputes the age
        // flag, writes the date as yyyy-MM-dd and refreshes completeness.
        TimePickerView.Builder(
          this@NewPersonalDataEditActivity,
          TimePickerView.OnTimeSelectListener { date, view ->
            val now = System.currentTimeMillis()
            // Example: a birthday 10 years back is about 3650 days ago, which is less than 6570,
            // so the flag becomes true.
            isAgeRestricted = now - date.time < minAgeMillis


            // The date is still written to the form; the flag only blocks saving in onClick.
            if (isAgeRestricted) {
              ToastUtil.show("年龄不能小于18岁")
            }

            val birthday = DateUtil.formatDate(date, "yyyy-MM-dd")
            (findViewCached(R.id.tv_birthday) as TextView).text = birthday

            updateCompletePercent()
          }).setType(booleanArrayOf(true, true, true, false, false, false))
          .setCancelText("取消")
          .setSubmitText("确定")
          .setRangDate(endCalendar, Calendar.getInstance())
          .setDate(startCalendar).isDialog(false).build().show()

      }
    })
  }

  // 用于更新页面显示
  override fun setUi(userInfo: LoginService.AudioUserInfo) {
    // 加载image图片
    avatarUrl = userInfo.szAvatar?: ""
    (Axis.getService(IImageloaderService::class.java) as IImageloaderService)
      .with(this)
      .asDrawable()
      .load(userInfo.szAvatar)
      .error(R.drawable.ic_personal_default_avatar)
      .into(findViewCached(R.id.iv_personal_avatar) as CircleImageView)

    // Avatar review state: 1 shows an under-review label, 2 hides the label, and 3 shows a
    // removed-for-violation label. Any other value leaves the label as it was.
    when (userInfo.nAvatarStatus) {
      1 -> {
        //审核中
        (findViewCached(R.id.tv_state) as TextView).visibility = View.VISIBLE
        (findViewCached(R.id.tv_state) as TextView).text = "(审核中)"
      }
      2 ->{
        (findViewCached(R.id.tv_state) as TextView).visibility = View.GONE
      }
      3 -> {
        //删除
        (findViewCached(R.id.tv_state) as TextView).visibility = View.VISIBLE
        (findViewCached(R.id.tv_state) as TextView).text = "(照片违规,已删除)"
      }
    }

    when (userInfo.nAvatarStatus) {
      1 -> {

      }
    }

    (findViewCached(R.id.et_name) as? EditText)?.setText(userInfo.szNickName)
    (findViewCached(R.id.tv_birthday) as? TextView)?.setText(userInfo.szBirthDay)
    // A missing or malformed birthday falls into the catch and sets the flag to true, so saving is
    // refused until a date is picked.
    try {
      var bornData = DateUtil.parseDate(userInfo.szBirthDay, "yyyy-MM-dd")
      var now = System.currentTimeMillis()
      isAgeRestricted = now - bornData!! < minAgeMillis
    } catch (e: Exception) {
      e.printStackTrace()
      isAgeRestricted = true
    }
    // The server value is used as is. Anything other than 1 or 2 leaves the gender text empty,
    // which also drops gender from the completeness count.
    gender = userInfo.nGender
    (findViewCached(R.id.tv_gender) as? TextView)?.text = if (gender == 1) "男" else if (gender == 2) "女" else ""
    (findViewCached(R.id.et_signature) as? EditText)?.setText(userInfo.szSignature)

    updateCompletePercent()
  }

  /**
   * Each of five fields (avatar URL, nickname, birthday, gender, signature) counts 20% when
   * non-empty; for example, three filled fields give "60%". The completeness row is hidden only
   * when all five are filled.
   */
  fun updateCompletePercent() {
    var count = 0
    if (!TextUtils.isEmpty(avatarUrl)) {
      count++
    }
    if (!TextUtils.isEmpty((findViewCached(R.id.et_name) as EditText).text.toString())) {
      count++
    }
    if (!TextUtils.isEmpty((findViewCached(R.id.tv_birthday) as TextView).text.toString())) {
      count++
    }
    if (!TextUtils.isEmpty((findViewCached(R.id.tv_gender) as TextView).text.toString())) {
      count++
    }
    if (!TextUtils.isEmpty((findViewCached(R.id.et_signature) as EditText).text.toString())) {
      count++
    }
    (findViewCached(R.id.tv_complete_pct) as TextView).text = (count * 20).toString() + "%"
    if(count == 5){
      (findViewCached(R.id.ll_complete)as LinearLayout).visibility = View.GONE
    }else{
      (findViewCached(R.id.ll_complete)as LinearLayout).visibility = View.VISIBLE
    }

  }

  /**
   * Set on the nickname and signature fields. Leaving either one refreshes completeness and closes
   * the keyboard.
   */
  override fun onFocusChange(v: View?, hasFocus: Boolean) {
    if (!hasFocus) {
      updateCompletePercent()
      KeyboardUtils.hideSoftInput(this, v)
    }
  }

  /**
   * Receives title bar clicks: ll_right saves the form and ll_left goes back.
   */
  override fun onClick(v: View?) {

    if (v != null && v.id == R.id.ll_right) {

      var userName = (findViewCached(R.id.et_name) as EditText).text
      // Checks run in order, nickname first and then age, and stop at the first failure with a
      // toast.
      if (userName.isEmpty()) {
        ToastUtil.show("昵称不能为空")
        return
      }

      if (isAgeRestricted) {
        ToastUtil.show("年龄不能小于18岁")
        return
      }

      KeyboardUtils.hideSoftInput(
        this@NewPersonalDataEditActivity,
        findViewCached(R.id.rtv_top) as View
      )
      // With no network nothing is sent. Otherwise the current nickname, avatarUrl, gender,
      // signature and birthday text go to the presenter.
      if (!NetworkUtils.isNetworkAvailable()) {
        ToastUtil.show("网络异常")
      } else {
        (presenter as NewPersonalDataEditPresenter).updateUserInfo(
          (findViewCached(R.id.et_name) as EditText?)?.text.toString()
          , avatarUrl!!
          , gender
          , (findViewCached(R.id.et_signature) as EditText).text.toString()
          , (findViewCached(R.id.tv_birthday) as TextView).text.toString()
        )
      }

    } else if (v != null && v.id == R.id.ll_left) {
      onBackPressed()
    }
  }

  /**
   * Both avatar request codes return the cropped image path in the portrait_clip_key extra.
   * Results other than RESULT_OK are ignored.
   */
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    if (resultCode == Activity.RESULT_OK) {
      when (requestCode) {
        2011 -> {
          val clipPath = data!!.getStringExtra("portrait_clip_key")
          uploadAvatar(clipPath)
        }
        RESULT_CROP_FOR_AVATAR -> {
          val clipPath = data!!.getStringExtra("portrait_clip_key")
          uploadAvatar(clipPath)
        }
      }
    }
  }

  /**
   * An empty path does nothing. Otherwise the local image is shown at once and then uploaded, and
   * avatarUrl changes only if the upload succeeds.
   */
  private fun uploadAvatar(clipPath: String) {
    if (!TextUtils.isEmpty(clipPath)) {
      (Axis.getService(IImageloaderService::class.java) as IImageloaderService)
        .with(this)
        .asDrawable()
        .load(clipPath)
        .error(R.drawable.ic_personal_default_avatar)
        .into(findViewCached(R.id.iv_personal_avatar) as CircleImageView)

      loadingDialog?.show2()
      BS2Helper.uploadFile(File(clipPath), object : BS2Helper.UploadCallback {

        // Only here does the new avatar become the value that is counted and saved.
        override fun success(url: String) {
          loadingDialog?.dismissLoading2()
          avatarUrl = url
          updateCompletePercent()
          KLog.warn("NewPersonalDataEditActivity", "uploadAvatar success, clipPath: $clipPath")
        }

        override fun fail(code: Int) {
          loadingDialog?.dismissLoading2()
          KLog.warn("NewPersonalDataEditActivity", "uploadAvatar fail, clipPath: $clipPath")
          ToastUtil.show("头像上传失败")
        }
      })
    }
  }

  /**
   * Closes the soft keyboard before the activity goes away.
   */
  override fun finish() {
    KeyboardUtils.hideSoftInput(
      this@NewPersonalDataEditActivity,
      findViewCached(R.id.rtv_top) as View
    )
    super.finish()
  }

  /**
   * Looks each id up once and reuses the view afterwards. A lookup that returned null is stored as
   * null, which reads the same as a miss, so it is repeated on the next call.
   */
  fun findViewCached(id: Int): View? {
    if (viewCache == null) {
      viewCache = hashMapOf()
    }

    var view = viewCache?.get(id)
    if (view == null) {
      view = findViewById(id)
      viewCache?.put(id, view)
    }
    return view
  }
}
