/*
 * Holds the process-wide registry of login and logout hooks: interceptors that can stop the ones
 * after them, listeners told of login and logout state, and face-certification listeners. Add
 * methods skip duplicates, checked with equals through contains, and remove methods do nothing for
 * entries that are not registered. interceptLogin and interceptLogout walk their interceptors in
 * registration order until one returns true, while notifyLogin and notifyLogout pass the flag to
 * every listener. The two listener lists are synchronized wrappers; the interceptor and face lists
 * are plain ArrayLists with no locking.
 */
package tv.belreria.auth.repos

import java.util.Collections
import tv.athena.annotation.ProguardKeepClass
import tv.athena.klog.api.KLog

object LoginRepos {

    private val loginInterceptors: ArrayList<LoginInterceptor> = ArrayList()

    private val logoutInterceptors: ArrayList<LogoutInterceptor> = ArrayList()

    private val loginListeners = Collections.synchronizedList(ArrayList<LoginListener>())

    private val logoutListeners = Collections.synchronizedList(ArrayList<LogoutListener>())

    private val faceCertifyListeners: ArrayList<FaceCertifyListener> = ArrayList()

    /**
     * 获取登陆拦截器数据
     */
    val loginInterceptorCount: Int
        get() = loginInterceptors.size


    /**
     *  获取人脸产品交互器数据
     *
     */
    fun getFaceCertifyListeners(): ArrayList<FaceCertifyListener>{
        // Returns the live list, not a copy; any change the caller makes alters the registry
        // directly.
        return faceCertifyListeners
    }


    /**
     * 获取推出登陆拦截器数目
     */
    val logoutInterceptorCount: Int
        get() = logoutInterceptors.size

    /**
     * 登陆拦截器
     *
     */
    fun addLoginInterceptor(interceptor: LoginInterceptor) {

        if (!loginInterceptors.contains(interceptor)) {

            loginInterceptors.add(interceptor)

        }

        KLog.info("LoginRepos", "addLoginInterceptor size=$loginInterceptorCount")
    }


    /**
     * 执行
     *
     */
    fun interceptLogin(uid: Long, isNewUser:Boolean) {

        // Runs in registration order; the return inside the inline forEach leaves interceptLogin
        // itself. For example, if A returns false and B returns true, A and B run but C is never
        // called. An empty list does nothing.
        loginInterceptors.forEach {
            if (it.intercept(uid,isNewUser)) {
                return
            }
        }

    }


    /**
     * 通知更新状态
     *
     */
    fun notifyLogin(flag: Boolean) {

        KLog.info("LoginRepos", "setLogin flag=$flag")

        // Iterates a snapshot copy, so a listener may add or remove listeners inside onCallBack
        // without disturbing this loop; listeners added there are first called on the next notify.
        loginListeners.toList().forEach {

            it.onCallBack(flag)

        }

    }

    /**
     * 通知退出登录
     *
     */
    fun notifyLogout(flag: Boolean) {

        KLog.info("LoginRepos", "setLogout flag=$flag")

        // Uses the same snapshot iteration as notifyLogin, so logout listeners may unregister
        // themselves from onCallBack.
        logoutListeners.toList().forEach {
            it.onCallBack(flag)
        }

    }

    /**
     * 增加注册
     *
     */
    fun addLoginListener(listener: LoginListener){

        if(!loginListeners.contains(listener)){

            loginListeners.add(listener)

        }
        KLog.info("LoginRepos","addLoginListener size=${loginListeners.size}")
    }

    /**
     * 增加退出注册
     *
     */
    fun addLogoutListener(listener: LogoutListener) {

        if(!logoutListeners.contains(listener)){

            logoutListeners.add(listener)

        }
        KLog.info("LoginRepos","addLoginListener size=${logoutListeners.size}")
    }

    /**
     * 删除注册
     *
     */
    fun removeLoginListener(listener: LoginListener) {

        if (loginListeners.contains(listener)) {

            loginListeners.remove(listener)

        }

        KLog.info("LoginRepos", "removeLoginListener size=${loginListeners.size}")

    }

    /**
     * 删除退出注册
     *
     */
    fun removeLogoutListener(listener: LogoutListener) {

        if (logoutListeners.contains(listener)) {

            logoutListeners.remove(listener)

        }

        KLog.info("LoginRepos", "removeLogoutListener size=${logoutListeners.size}")

    }

    /*拦截器*/
    fun addLogoutInterceptor(interceptor: LogoutInterceptor) {

        if (!logoutInterceptors.contains(interceptor)) {

            logoutInterceptors.add(interceptor)

        }
        KLog.info("LoginRepos", "addLogoutInterceptor size=$logoutInterceptorCount")
    }


    /**
     * 拦截器
     *
     */
    fun interceptLogout(uid: Long) {

        // Follows the same stop-on-first-true rule as interceptLogin; with no interceptors
        // registered, nothing happens.
        logoutInterceptors.forEach {
            if (it.intercept(uid)) {
                return
            }
        }

    }

    /**
     * 即将登陆拦截器
     *
     */
    @ProguardKeepClass
    interface LoginInterceptor {

        /**
         * 拦截  true表示外部不再执行任何方法，false 继续执行执行
         *
         * @param userId
         * @param isNewUser
         * @return
         */
        fun intercept(userId: Long, isNewUser: Boolean): Boolean

    }

    /**
     * 即将退出登陆拦截器
     *
     */
    @ProguardKeepClass
    interface LogoutInterceptor {

        /**
         * 拦截  true表示外部不再执行任何方法，false 继续执行执行
         *
         * @param userId
         * @return
         */
        fun intercept(userId: Long): Boolean

    }

    /**
     *  用户登陆状态监听器
     *
     */
    @ProguardKeepClass
    interface LoginListener{

        /**
         * 回调
         *
         * @param flag
         */
        fun onCallBack(flag:Boolean)

    }

    /**
     * 退出登陆监听
     *
     */
    @ProguardKeepClass
    interface LogoutListener {

        /**
         * 回调
         *
         * @param flag
         */
        fun onCallBack(flag: Boolean)
    }


    /**
     * LoginRepos only stores these listeners and never invokes them itself.
     */
    @ProguardKeepClass
    interface FaceCertifyListener {

        /**
         * 执行人脸认证
         *
         */
        fun onOpenCamera()

        /**
         * 启动相册
         *
         */
        fun onOpenAlbum()

        /**
         * 回调结果
         *
         * @param isSuccess
         */
        fun onCertifyResult(isSuccess: Boolean)



    }


    /**
     * JvmStatic lets Java call this as LoginRepos.addFaceCertifyListener; the members without it
     * need LoginRepos.INSTANCE from Java.
     */
    @JvmStatic
    fun addFaceCertifyListener(listener: FaceCertifyListener) {

        // Duplicates are found with equals, so an equal listener registered twice is called once
        // per invocation by whoever walks the list.
        if (!faceCertifyListeners.contains(listener)) {

            faceCertifyListeners.add(listener)

        }
        KLog.info("LoginRepos", "addFaceCerityListener size=${faceCertifyListeners.size}")
    }

    @JvmStatic
    fun removeFaceCertifyListener(listener: FaceCertifyListener) {

        if (faceCertifyListeners.contains(listener)) {

            faceCertifyListeners.remove(listener)

        }

        KLog.info("LoginRepos", "removeFaceCerityListener size=${faceCertifyListeners.size}")
    }


}
