/*
 * Shows a non-cancelable, full-width bottom dialog saying the HTTP environment setting changed,
 * and restarts the app once it closes. Showing it starts a logout if a user is signed in. The OK
 * button dismisses it, and the dismiss listener then schedules SplashActivity and exits the app
 * through ActivityStackMonitor.
 */
package com.brilano.book.ui.widget.dialogs

import android.app.AlarmManager
import android.app.Dialog
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.widget.Button
import com.tencent.mmkv.MMKV
import com.brilano.book.R
import com.brilano.book.lifecycle.ActivityStackMonitor
import com.brilano.book.repository.observer.DefaultObserver
import com.brilano.book.ui.dialog.BaseDialog
import com.brilano.book.ui.splash.SplashActivity
import tv.athena.util.common.ScreenUtils
import tv.belreria.auth.service.AuthService
import tv.belreria.auth.usecase.LogoutUseCase

class EnvSwitchDialog : BaseDialog {

    override fun show(dialog: Dialog?) {
        dialog?.let { d ->
            d.window?.let { window ->
                d.setCancelable(false)
                d.setCanceledOnTouchOutside(false)
                d.show()

                // Logout is requested as soon as the dialog is visible, not when OK is pressed, so
                // it is already under way before the restart.
                logoutIfLoggedIn()

                //对话框居下
                window.setGravity(Gravity.BOTTOM)
                window.setWindowAnimations(R.style.DialogAnimationDownInDownOut)

                //背景宽度适配屏幕
                val layoutParams = window.attributes

                layoutParams.width = ScreenUtils.getScreenWidth()
                window.attributes = layoutParams

                window.setContentView(R.layout.layout_dialog_http_env_setting_change)
                window.findViewById<Button>(R.id.btn_ok).setOnClickListener {
                    d.dismiss()
                }
            }
        }

        // Registered before any button can be pressed, so every dismissal, including through OK,
        // leads to a restart.
        dialog?.setOnDismissListener {
            //exit app
            restartApp(dialog.context)
        }
    }

    private fun logoutIfLoggedIn(){
        if (AuthService.isUserLoggedIn){
            LogoutUseCase().execute(object : DefaultObserver<Boolean>(){
                override fun onNext(t: Boolean?) {
                    super.onNext(t)
                    MMKV.defaultMMKV().getBoolean("is_first_in_taste", false)
                }
            }, null)
        }
    }

    /**
     * A null context skips both the scheduled relaunch and the exit.
     */
    private fun restartApp(context: Context?){
        context?.let { nonNullContext ->
            val intent = Intent(nonNullContext, SplashActivity::class.java)
            val alarmManager = nonNullContext.getSystemService(Context.ALARM_SERVICE) as AlarmManager?
            if (alarmManager != null){
                // FLAG_ONE_SHOT lets this pending intent be used only once.
                val restartIntent = PendingIntent.getActivity(nonNullContext.applicationContext, 0, intent, PendingIntent.FLAG_ONE_SHOT)
                // Launches SplashActivity one second after now on the wall clock, which leaves
                // time for exitApp below to close the current activities. Without an AlarmManager,
                // the app still exits but is not relaunched.
                alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, restartIntent)
            }
            ActivityStackMonitor.getInstance().exitApp()
        }
    }
}
