/*
 * Declares the entry points for opening the face-authentication and login screens.
 */
package tv.belreria.auth.api

import android.content.Context

interface ILoginService {

    fun showFaceAuthActivity(context: Context)

    fun showLoginActivity(context: Context)
}
