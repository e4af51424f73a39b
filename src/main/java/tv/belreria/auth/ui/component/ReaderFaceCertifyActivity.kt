/*
 * Runs face certification inside a DWebView and reports the outcome to the listeners held by
 * LoginRepos. onCreate sends a logged-out user to the login screen. onResume starts the certify
 * SDK once a uid is stored, so the flow begins either on first show or on return from login. A
 * result from the SDK ends the activity, and scheme callbacks arrive through onNewIntent. If no
 * result was delivered, onDestroy reports failure, and resultDelivered keeps listeners from
 * hearing two results.
 */
package tv.belreria.auth.ui.component

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.duowan.mobile.main.feature.Features
import com.trello.rxlifecycle2.components.support.RxFragmentActivity
import com.brilano.book.appid.AppIdResolver
import com.brilano.book.features.HttpEnvSetting
import com.yy.certify.IYYCerifyLog
import com.yy.certify.YYCertifyConfig
import com.yy.certify.YYCertifyListener
import com.yy.certify.YYCertifyPhotoSourceType
import com.yy.certify.YYCertifySDK
import com.yy.certify.YYCertifyType
import com.yy.certify.utils.YYSDKLog
import tv.athena.klog.api.KLog
import tv.belreria.auth.R
import tv.belreria.auth.repos.LoginRepos
import tv.belreria.auth.service.AuthService
import wendu.dsbridge.DWebView

@Route(path = "/Login/FaceCertify")
class ReaderFaceCertifyActivity : RxFragmentActivity() {
    /**
     * Null until initCertifySdk runs; onResume relies on this to start certification only once.
     */
    private var certifySdk: YYCertifySDK? = null
    /**
     * Set once a result has reached the listeners, so onDestroy does not send a second one.
     */
    private var resultDelivered = false
    private var certifySuccess: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_reader_face_certify_activity)

        // This activity stays underneath the login screen, so finishing login brings it back
        // through onResume.
        if (!AuthService.isUserLoggedIn) {
            startActivity(Intent(this, ReaderLoginActivity::class.java))
        }
    }

    /**
     * Sets up the SDK with the resolved app id, only the Tencent SDK certify type, a certify
     * result URL and a licence that depends on the environment. It then binds the webView and
     * starts certification.
     */
    private fun initCertifySdk() {
        YYSDKLog.info("CertifyActivity, onCreate, get props")
        val appId = AppIdResolver.appId().toString()

        val list = arrayOf(YYCertifyType.CERTIFY_TYPE_TENCENT_SDK)

        certifySdk = YYCertifySDK()
        val config = YYCertifyConfig()
        config.payAppid = "YOUR_PAY_APP_ID"
        config.appid = appId
        config.certifyRetUrl = "readercretifysdk://readercretify/result"
        config.supportedCertifyType = list
        config.tencentKeyLicence = getTencentLicence()
        certifySdk?.init(config, CertifyLogger(), object : YYCertifyListener {
            override fun onGetPhotoFromSource(type: YYCertifyPhotoSourceType) {
                handlePhotoSource(type)
            }

            override fun onCertifyResult(success: Boolean) {
                handleCertifyResult(success)
            }
        }, CertifyAuthInfoProvider)
        certifySdk?.setWebView(findViewById<View>(R.id.webView) as DWebView, this)
        certifySdk?.startCertification()

        YYSDKLog.info("CertifyActivity, onCreate end")
    }


    /**
     * Forwards SDK log calls to KLog; a null tag becomes an empty string, and a null message
     * becomes the text "null" through Kotlin's toString on a nullable value.
     */
    class CertifyLogger : IYYCerifyLog {
        override fun warn(tag: String?, msg: String?) {
            KLog.warn(tag ?: "", msg.toString())
        }

        override fun info(tag: String?, msg: String?) {
            KLog.info(tag ?: "", msg.toString())
        }

        override fun error(tag: String?, msg: String?) {
            KLog.error(tag ?: "", msg.toString())
        }

        override fun error(tag: String?, msg: String?, throwable: Throwable?) {
            KLog.error(tag ?: "", msg.toString(), throwable)
        }

        override fun verbose(tag: String?, msg: String?) {
            KLog.verbose(tag ?: "", msg.toString())
        }

        override fun debug(tag: String?, msg: String?) {
            KLog.debug(tag ?: "", msg.toString())

        }

    }


    private fun handlePhotoSource(type: YYCertifyPhotoSourceType?) {
        KLog.info(TAG, "type=" + type)
        // Loops over a copy made by toList, so listeners may change the list during callbacks; a
        // null or unlisted type calls no listener.
        for (listener in LoginRepos.getFaceCertifyListeners().toList()) {
            when (type) {
                YYCertifyPhotoSourceType.PHOTO_TYPE_CAMERA -> listener.onOpenCamera()
                YYCertifyPhotoSourceType.PHOTO_TYPE_ALBUM -> listener.onOpenAlbum()
                else -> {}
            }
        }
    }

    /**
     * Marks the result as delivered before calling the listeners and then finishes, so the
     * onDestroy that follows does not also report failure.
     */
    private fun handleCertifyResult(success: Boolean) {
        certifySuccess = success
        resultDelivered = true
        val listeners = LoginRepos.getFaceCertifyListeners().toList()
        for (listener in listeners) {
            listener.onCertifyResult(success)
        }
        if (success) {
            KLog.info(TAG, "人脸验证成功")
        } else {
            KLog.info(TAG, "人脸验证失败")
        }
        finish()
    }

    /**
     * Certification starts here, not in onCreate, so it also begins after returning from login. It
     * starts only once; later resumes keep the flow already in progress.
     */
    override fun onResume() {
        super.onResume()
        if (AuthService.isUserLoggedIn && certifySdk == null)
            initCertifySdk()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        KLog.info(TAG, "CertifyActivity, onNewIntent")
        // Hands any scheme callback intent to the SDK; before initCertifySdk there is no SDK, and
        // the intent is dropped.
        certifySdk?.handleSchemeCallbackIntent(intent)
    }

    override fun onDestroy() {
        super.onDestroy()
        KLog.info(TAG, "onDestroy $resultDelivered")
        // Leaving without a result, for example by pressing back, counts as a failure for the
        // listeners.
        if (!resultDelivered) {
            resultDelivered = true
            val listeners = LoginRepos.getFaceCertifyListeners().toList()
            for (listener in listeners) {
                listener.onCertifyResult(false)
            }
        }
    }

    private fun getTencentLicence(): String? {
        // Chooses between two licences by whether HttpEnvSetting reports production.
        if (!Features.of(HttpEnvSetting::class.java).isProduction()) {
            return "YOUR_TENCENT_KEY_LICENCE_A"
        } else {
            return "YOUR_TENCENT_KEY_LICENCE_B"
        }
    }

    companion object {
        private const val TAG = "ReaderFaceCertifyActivity"
    }

}
