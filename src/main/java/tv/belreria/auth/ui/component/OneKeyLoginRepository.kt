package tv.belreria.auth.ui.component

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import cn.com.chinatelecom.account.sdk.AuthPageConfig

import com.alibaba.android.arouter.launcher.ARouter
import com.cmic.sso.sdk.AuthRegisterViewConfig
import com.cmic.sso.sdk.AuthThemeConfig
import com.cmic.sso.sdk.utils.rglistener.CustomInterface
import com.brilano.book.config.BasicConfig

import kotlin.jvm.JvmStatic

import tv.athena.klog.api.KLog
import tv.athena.thirdparty.impl.cmcc.CMCCLogin
import tv.athena.thirdparty.impl.ctcc.CTCCLogin
import tv.athena.util.common.ScreenUtils
import tv.belreria.auth.R

object OneKeyLoginRepository {

    private const val TAG = "OneKeyLoginRepos"
    private const val ACCOUNT_PAGE = "/Login/LoginActivity"
    private const val APP_CMCC_SMS_PROTOCOL = "http://legal.example/protocolMNO.html"
    private const val APP_CMCC_PRIVACY_PROTOCOL = "http://legal.example/privacyProtocolMNO.html"

    /**
     * Configures both carrier login pages. Each init method can also be called on its own.
     */
    @JvmStatic
    fun initAll() {
        KLog.info(TAG, "init")
        initCtccLoginUi()
        initCmccLoginUi()
    }

    @JvmStatic
    fun initCtccLoginUi() {
        KLog.info(TAG, "initCtccLoginUI")
        CTCCLogin.setAuthPageConfig(
            AuthPageConfig.Builder()
                //本页控件
                .setAuthActivityLayoutId(R.layout.layout_ctcc_account_auth_activity)
                .setAuthActivityViewIds(
                    R.id.ct_account_nav_goback,
                    R.id.ct_account_desensphone,
                    R.id.ct_account_brand_view,
                    R.id.ct_account_login_btn,
                    R.id.ct_account_login_loading,
                    R.id.ct_account_login_text,
                    R.id.ct_account_other_login_way,
                    R.id.ct_auth_privacy_checkbox,
                    R.id.ct_auth_privacy_text
                )
                //隐私页控件
                .setPrivacyDialogLayoutId(R.layout.layout_ctcc_account_privacy_dialog)
                .setPrivacyDialogViewIds(
                    R.id.ct_account_dialog_link,
                    R.id.ct_account_dialog_cancel,
                    R.id.ct_account_dialog_confirm
                )
                //webview页控件
                .setWebviewActivityLayoutId(R.layout.layout_ctcc_account_privacy_webview_activity)
                .setWebviewActivityViewIds(
                    R.id.ct_account_webview_goback,
                    R.id.ct_account_progressbar_gradient,
                    R.id.ct_account_webview
                )
                //添加具有点击事件功能的控件
                .setExtendView1(R.id.ct_account_nav_toSMSLogin, CtccSmsLoginClickListener)
                .build()
        )
        KLog.info(TAG, "initCtccLoginUI success")
    }


    @JvmStatic
    fun initCmccLoginUi() {
        KLog.info(TAG, "initCmccLoginUI")
        // The privacy URL becomes clause one and the SMS protocol URL becomes clause two.
        val smsProtocol = APP_CMCC_SMS_PROTOCOL
        val privacyProtocol = APP_CMCC_PRIVACY_PROTOCOL
        KLog.debug(TAG, "initCmccLoginUI: protocol: $smsProtocol, privacyProtocol: $privacyProtocol")
        val authThemeConfig = AuthThemeConfig.Builder()
            // 导航栏
            .setAuthNavTransparent(false)// 是否沉浸式
            .setNavColor(Color.parseColor("#FFFFFFFF")) // 导航栏背景颜色
            .setNavText("") // 导航栏标题
            .setNavTextColor(Color.parseColor("#FF242425")) // 导航栏标题颜色
            .setNavReturnImgPath("umcsdk_ic_back") //返回按钮图标
            // Logo
            .setLogoImgPath("umcsdk_app_logo")
            .setLogoWidthDip(88)
            .setLogoHeightDip(88)
            .setLogoHidden(false)
            // 手机号码
            .setNumberColor(Color.parseColor("#FF47444F")) // 手机号码字体颜色
            .setNumberSize(24) // 手机号码字体大小
            // 切换账号
            .setSwitchAccTextColor(Color.parseColor("#FFFF8D5E")) // 切换账号字体颜色
            .setSwitchAccHidden(true)
            // 登陆按钮
            .setLogBtnText("本机号码一键登录") // 登录按钮文字
            .setLogBtnTextColor(Color.parseColor("#FFFFFF")) // 登录按钮文字颜色
            .setLogBtnImgPath("umcsdk_bg_one_key_login_btn")// 登录按钮图片
            // 整页背景
            .setAuthBGImgPath("") // 整页背景图片
            // 协议栏
            .setClauseOne("隐私协议", privacyProtocol)
            .setClauseTwo("使用条款", smsProtocol)
            .setClauseColor(0xFF666666.toInt(), Color.parseColor("#FFFF8D5E")) // 协议文字颜色  普通文字颜色以及协议文字颜色
            .setUncheckedImgPath("umcsdk_login_checkbox_unckeck") // 协议框未勾选图片
            .setCheckedImgPath("umcsdk_login_checkbox_checked") // 协议框勾选图片
            // 标语
            .setSloganTextColor(Color.parseColor("#FFC3C4C9")) // 设置标语字体颜色
            // Offset 偏移
            .setLogoOffsetY(80) // Logo y偏移
            .setSloganOffsetY(160) // 标语 y偏移
            .setNumFieldOffsetY(175) // 号码栏 y偏移
            .setLogBtnOffsetY(230) // 登录按钮 y偏移
            .setPrivacyOffsetY(290) // 隐私条款 y偏移
            .setSwitchOffsetY(310) // 切换账号 y偏移
            .setPrivacyState(false) // 协议选择框是否默认为选中
            .build()

        CMCCLogin.setThemeConfig(authThemeConfig)

        //添加切换账户
        CMCCLogin.addViewConfig(
            "switch_login",
            AuthRegisterViewConfig.Builder()
                .setView(
                    LayoutInflater.from(
                        BasicConfig.getInstance().context
                    ).inflate(
                        R.layout.layout_cmcc_auth_login_switch_text,
                        null
                    )?.apply {
                        findViewById<TextView>(R.id.tv_cmcc_switch_login)?.apply {
                            setOnClickListener(SwitchLoginClickListener)

                            // Only RelativeLayout params get the margin. The bottom margin is a
                            // quarter of the screen height, so a 2400 px screen gives 600 px.
                            layoutParams = (layoutParams as? RelativeLayout.LayoutParams)?.apply {
                                setMargins(0, 0, 0, ScreenUtils.getScreenHeight() / 4)
                            }
                        }
                        // Inflating with a null root leaves the root view with no layout params,
                        // so they are set here. It fills the page and is centred horizontally.
                        layoutParams = RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                        ).apply {
                            addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)
                        }
                    })
                .setRootViewId(0)
                .setCustomInterface(CmccSwitchLoginCustomListener)
                .build()
        )
        KLog.info(TAG, "initCmccLoginUI success")
    }

    /**
     * The listeners are stateless singletons, so each page setup reuses the same instance.
     */
    private object SwitchLoginClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            KLog.info(TAG, "tv_cmcc_switch_login onclick")
            // Clears the CMCC auth state before opening the account page with ONE_KEY_LOGIN set to
            // false.
            CMCCLogin.clearAuth()

            // 立即进入登录
            ARouter.getInstance()
                .build(ACCOUNT_PAGE)
                .withBoolean("ONE_KEY_LOGIN", false)
                .navigation()
        }
    }

    private object CtccSmsLoginClickListener : View.OnClickListener {
        override fun onClick(view: View?) {
            // Releases the CTCC auth page state before routing to the account page, the same way
            // as the CMCC switch link.
            CTCCLogin.recycle()

            // 立即进入登录
            ARouter.getInstance()
                .build(ACCOUNT_PAGE)
                .withBoolean("ONE_KEY_LOGIN", false)
                .navigation()
        }
    }

    /**
     * This callback only logs. Navigation comes from the TextView's own SwitchLoginClickListener.
     */
    private object CmccSwitchLoginCustomListener : CustomInterface {
        override fun onClick(context: Context?) {
            KLog.info(TAG, "layout_cmcc_auth_login_switch_text onclick")
        }

    }
}
