/*
 * Implements ILoginService, registered through @ServiceRegister so callers reach it by its
 * interface. It opens the face certification screen and the login screen, both with a
 * slide-in-from-right animation.
 */
package tv.belreria.auth.service

import android.content.Context
import android.content.Intent
import android.support.v4.app.ActivityCompat
import android.support.v4.app.ActivityOptionsCompat
import com.alibaba.android.arouter.launcher.ARouter
import tv.athena.annotation.ServiceRegister
import tv.belreria.auth.R
import tv.belreria.auth.api.ILoginService
import tv.belreria.auth.ui.component.ReaderFaceCertifyActivity
import tv.belreria.auth.ui.component.ReaderLoginActivity

@ServiceRegister(serviceInterface = ILoginService::class)
class LoginServiceImpl : ILoginService {
    override fun showFaceAuthActivity(context: Context) {
        val options = ActivityOptionsCompat.makeCustomAnimation(
                context, R.anim.slide_in_from_right, R.anim.slide_out_from_left).toBundle()
        // The face screen is started by its class, with the animation options passed as a Bundle.
        ActivityCompat.startActivity(context, Intent(context, ReaderFaceCertifyActivity::class.java), options)
    }

    override fun showLoginActivity(context: Context) {
        val options = ActivityOptionsCompat.makeCustomAnimation(
                context, R.anim.slide_in_from_right, R.anim.slide_out_from_left)
        Intent(context, ReaderLoginActivity::class.java)
        // The login screen is reached by its ARouter path rather than by class, carrying the same
        // animation options.
        ARouter.getInstance().build("/Login/LoginActivity").withOptionsCompat(options).navigation(context)
    }
}
