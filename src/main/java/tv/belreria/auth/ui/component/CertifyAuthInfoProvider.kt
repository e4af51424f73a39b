/*
 * Gives the certify SDK the stored uid and a freshly fetched ticket from AuthService each time it
 * asks; ReaderFaceCertifyActivity passes this object to the SDK.
 */
package tv.belreria.auth.ui.component

import com.yy.certify.YYCertifyAuthInfo
import com.yy.certify.YYCertifyAuthInfoListener
import tv.belreria.auth.service.AuthService

/**
 * ## 鉴权信息
 */
internal object CertifyAuthInfoProvider : YYCertifyAuthInfoListener {

    override fun getAuthInfo(): YYCertifyAuthInfo {
        return YYCertifyAuthInfo().apply {
            uid = AuthService.loginUid
            ticket = AuthService.ticket
        }
    }
}
