/*
 * Shows a pre-payment screen for one goods item and hands the purchase to ReaderPrePayPresenter.
 * onCreate gets the goods string from the injected field, saved state or the intent, parses it
 * once into goodsInfo, sets up the WeChat payment SDK and then wires the views. A tap on the pay
 * button is checked for network and login before startPay receives the chosen payType and
 * goodsInfo. The public show and hide methods update the screen for each payment state and use
 * dialogManager and loadingView, so calling them before initViews throws
 * UninitializedPropertyAccessException.
 */
package com.brilano.book.ui.pay.components

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.brilano.book.R
import com.brilano.book.config.BasicConfig
import com.brilano.book.core.pay.ReaderPayService
import com.brilano.book.core.pay.WechatPayService
import com.brilano.book.mvp.presenter.MvpPresenter
import com.brilano.book.statis.HiidoReporter2
import com.brilano.book.ui.base.BaseFragmentActivity
import com.brilano.book.ui.base.DialogManager
import com.brilano.book.ui.dialog.OkDialogListener
import com.brilano.book.ui.pay.presenter.ReaderPrePayPresenter
import com.brilano.book.ui.widget.LoadingView
import com.brilano.book.ui.widget.ToastUtils
import com.brilano.book.utils.DebouncedClickListener
import com.brilano.book.utils.NetworkUtils
import kotlinx.android.synthetic.main.activity_reader_prepay.*
import tv.athena.klog.api.KLog
import tv.belreria.auth.service.AuthService
import kotlin.jvm.JvmField

@Route(path = "/Pay/Pre_Pay")
class ReaderPrePayActivity : BaseFragmentActivity() {

    companion object {
        const val TAG = "ReaderPrePayActivity"
    }

    @JvmField
    @Autowired(name = "EXTRA_PAY_GOODS_INFO")
    var payGoodsInfo: String? = null

    /**
     * Parsed form of payGoodsInfo, nullable, so the code below reads it through safe calls or
     * passes it on as nullable.
     */
    private var goodsInfo: ReaderPayService.PayGoodsInfo? = null
    // 1: 微信支付, 2: 支付宝
    private var payType = 1

    private lateinit var dialogManager: DialogManager
    private lateinit var loadingView: LoadingView

    /**
     * Returns a ReaderPrePayPresenter, which the pay handler and showVipError later cast presenter
     * back to.
     */
    override fun createPresenter(): MvpPresenter<*> {
        return newPresenter()
    }

    protected fun newPresenter(): ReaderPrePayPresenter {
        return ReaderPrePayPresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reported before any goods parsing, so the event fires even when the goods string is
        // missing.
        HiidoReporter2.reportEvent("11201", "0003")

        // 支持 从 arouter 传参 和 savedInstanceState 恢复 goods info
        if (TextUtils.isEmpty(payGoodsInfo)) {
            // Only reached when injection left payGoodsInfo null or empty; saved state wins over
            // the intent, and if neither has the key the value stays as it was.
            if (savedInstanceState != null && savedInstanceState.containsKey("EXTRA_PAY_GOODS_INFO")) {
                payGoodsInfo = savedInstanceState.getString("EXTRA_PAY_GOODS_INFO")
            } else {
                if (this.intent != null && this.intent.hasExtra("EXTRA_PAY_GOODS_INFO")) {
                    payGoodsInfo = this.intent.getStringExtra("EXTRA_PAY_GOODS_INFO")
                }
            }
        }
        KLog.info(TAG, "payGoodsInfoValue=$payGoodsInfo")
        // Parsed once per creation; the views and the pay handler use only goodsInfo, not the raw
        // string.
        goodsInfo = ReaderPayService.parsePayGoodsInfo(payGoodsInfo)
        initWechatSdk()
        initViews()
    }

    /**
     * 初始化wechat sdk
     */
    private fun initWechatSdk() {
        val config = BasicConfig.getInstance()
        // Registers the SDK with the application context from BasicConfig and the appid resource;
        // onDestroy releases it through WechatPayService.onDestroy.
        WechatPayService.init(config.context, getString(R.string.appid))
    }

    private fun initViews() {
        dialogManager = DialogManager(this)
        loadingView = LoadingView(this)
        // Attached once, then hidden until showPaying or showVipActivating makes it visible.
        loadingView.attachToActivity(this)
        loadingView.visibility = View.GONE

        tv_price?.text = goodsInfo?.price.toString()
        btn_pay?.text = "确认支付 ¥" + goodsInfo?.price.toString()
        tv_goods_name?.text = goodsInfo?.name.toString()

        // 支付的单击事件响应
        btn_pay?.setOnClickListener(object : DebouncedClickListener(600) {

            override fun onDebouncedClick(v: View) {
                // A missing network shows a toast and returns before logging or paying; after
                // that, a logged-out user gets a login toast instead of startPay.
                if (!NetworkUtils.isNetworkAvailable(context())) {
                    ToastUtils.showCenter("网络错误，请检查网络后重试")
                    return
                }

                KLog.info(TAG, "process pay=$payType")
                if (AuthService.isUserLoggedIn) {
                    (presenter as ReaderPrePayPresenter).startPay(payType, goodsInfo)
                } else {
                    ToastUtils.showCenter("请先登录")
                }
            }
        })

        // 支付方式的切换处理
        ll_wechat_pay?.setOnClickListener {
            // Each row stores its payType and redraws both check icons; initViews doesn't redraw
            // them, so their first state comes from the layout.
            payType = 1
            updatePayIcons()
        }

        ll_alipay_pay?.setOnClickListener {
            payType = 2
            updatePayIcons()
        }
    }

    private fun updatePayIcons() {
        // Any payType other than 1 or 2 leaves both icons unchanged.
        if (payType == 1) {
            iv_select_wechat_pay?.setImageResource(R.drawable.drawable_pay_selected)
            iv_select_alipay_pay?.setImageResource(R.drawable.drawable_pay_unselected)
        } else if (payType == 2) {
            iv_select_wechat_pay?.setImageResource(R.drawable.drawable_pay_unselected)
            iv_select_alipay_pay?.setImageResource(R.drawable.drawable_pay_selected)
        }
    }

    /**
     * 支付的错误处理
     */
    fun showPayError() {
        // Only a confirm button and no listener, so closing the dialog does nothing else.
        dialogManager.showTitleDialog("支付提示", "获取支付信息出错，请稍候重试", null, "确定", false, null, null)
    }

    /**
     * VIP 开通处理
     */
    fun showVipError() {
        (presenter as ReaderPrePayPresenter).reportPay(payType, goodsInfo?.goodsId.toString())
        // After the failure is reported with payType and goodsId as text, confirming opens the
        // dialer with the support number filled in; ACTION_DIAL does not place the call.
        dialogManager.showTitleDialog("支付提示", "VIP开通异常，请联系客服。\n电话:020-00000000\nQQ:100000000", "取消", "确定", false, null, object : OkDialogListener {
            override fun onOk() {
                // startActivity throws ActivityNotFoundException when no app handles ACTION_DIAL;
                // the catch logs it, so the tap has no further effect.
                try {
                    val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:02000000000"))
                    startActivity(intent)
                } catch (e: Exception) {
                    KLog.error(TAG, e.message.toString(), e)
                }
            }
        })
    }

    /**
     * 取消支付的处理
     */
    fun showPayCancelled() {
        ToastUtils.showCenter("取消支付")
    }

    /**
     * 支付成功处理
     */
    fun showPaySuccess() {
        ToastUtils.showCenter("支付成功")
        // Only success closes the screen; the cancel and error paths keep it open for another try.
        finish()
    }

    fun showVipActivating() {
        loadingView.visibility = View.VISIBLE
        loadingView.setMessage("等待VIP开通...")
    }

    fun showPaying() {
        loadingView.visibility = View.VISIBLE
        loadingView.setMessage("支付中...")
    }

    fun hideLoading() {
        // Clears any open dialog and the loading view, ending whatever state showPaying,
        // showVipActivating or the dialogs set.
        dialogManager.dismissDialog()
        loadingView.visibility = View.GONE
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the SDK set up in initWechatSdk, then dismisses the dialog and hides the
        // loading overlay.
        WechatPayService.onDestroy()
        dialogManager.dismissDialog()
        loadingView.visibility = View.GONE
    }

    override fun getLayoutResId(): Int {
        // This layout provides the synthetic view references such as btn_pay and tv_price used in
        // initViews.
        return R.layout.activity_reader_prepay
    }
}
