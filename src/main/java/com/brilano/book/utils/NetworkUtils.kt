/*
 * Tracks device connectivity and also answers one-off questions about it. A BehaviorSubject holds
 * the latest ConnectivityState, which checkConnectivity recomputes from ConnectivityManager and
 * pushes. startMonitoring wires a connectivity broadcast receiver plus, on Lollipop and later, a
 * NetworkCallback, so that each change event reruns that check. Readers get the cached state
 * synchronously through getConnectivityState or as a main-thread Boolean stream through
 * observeNetworkAvailable. isNetworkAvailable and getNetworkType instead query the system on every
 * call and never read the cached state.
 */
package com.brilano.book.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.LinkProperties
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.net.NetworkRequest
import android.os.Build
import android.telephony.TelephonyManager
import android.util.Log
import com.brilano.book.config.BasicConfig
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.BehaviorSubject
import kotlin.jvm.JvmStatic
import tv.athena.klog.api.KLog

/**
 * 网络状态，监听等
 */
object NetworkUtils {
    /**
     * Starts at NetworkUnavailable and keeps that value until checkConnectivity first emits. As a
     * BehaviorSubject it replays the latest value to each new subscriber.
     */
    private val networkState: BehaviorSubject<ConnectivityState> =
        BehaviorSubject.createDefault(ConnectivityState.NetworkUnavailable)

    /**
     * 手机是否连接网络
     *
     * @param context Context
     */
    @JvmStatic
    fun isNetworkAvailable(context: Context?): Boolean {
        // A null context falls back to the context held by BasicConfig.
        val ctx = context?:BasicConfig.getInstance().getContext()
        return isNetworkAvailableInner(ctx)
    }

    @JvmStatic
    fun isNetworkAvailable(): Boolean = isNetworkAvailable(BasicConfig.getInstance().getContext())

    private fun isNetworkAvailableInner(context: Context?): Boolean {
        val connMgr = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        if (connMgr != null) {
            // The first pass takes the first connected entry from the legacy allNetworkInfo list.
            // The Lollipop branch below replaces it with a connected entry from allNetworks when
            // one exists, and otherwise keeps the first result.
            var networkInfo = connMgr.allNetworkInfo?.firstOrNull {
                it.isConnected
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val map = connMgr.allNetworks?.mapNotNull {
                    connMgr.getNetworkInfo(it)
                }
                val targetNetworkInfo = map?.firstOrNull {
                    it.isConnected
                }
                if (targetNetworkInfo!=null){
                    networkInfo = targetNetworkInfo
                }
            }
            KLog.i("NetworkUtils","isNetworkAvailableInner network type ${networkInfo?.type}," +
                "state ${networkInfo?.state}," +
                "isAvailable ${networkInfo?.isAvailable}," +
                "isConnected ${networkInfo?.isConnected}")
            // Only presence matters: a connected NetworkInfo from either pass yields true. The
            // logged fields are for diagnostics only.
            return networkInfo != null
        }
        // A missing ConnectivityManager, for example from a null context or a service of another
        // type, counts as offline.
        return false
    }


    /**
     * Returns null when the service is missing or the call throws; the exception is logged and
     * swallowed.
     */
    private fun getActiveNetworkInfo(context: Context): NetworkInfo? {
        var result: NetworkInfo? = null
        val connectivity = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        try {
            if (connectivity != null) {
                result = connectivity.activeNetworkInfo
            }
        } catch (e: Exception) {
            Log.i("NetworkUtils", "error on getActiveNetworkInfo $e")
        }
        return result
    }

    @JvmStatic
    fun getNetworkType(context: Context): ConnectivityNetworkType {
        // Returns NET_INVALID when no network is connected, before reading the active network.
        if (!isNetworkAvailable(
                context
            )
        ) {
            return ConnectivityNetworkType.NET_INVALID
        }

        // Stays unknown when the active info is null, when its type is neither Wi-Fi/WiMAX nor
        // mobile, or when its mobile subtype is in none of the lists below.
        var netType =
            ConnectivityNetworkType.UNKNOW_NETWORK_TYPE
        // This reads the active network, while the check above looks for any connected network, so
        // a connected network with null active info still ends as UNKNOW_NETWORK_TYPE.
        val info = getActiveNetworkInfo(
            context
        )
        if (info != null) {
            val type = info.type
            if (type == ConnectivityManager.TYPE_WIFI || type == ConnectivityManager.TYPE_WIMAX) {
                netType = ConnectivityNetworkType.NET_WIFI
            } else if (type == ConnectivityManager.TYPE_MOBILE) {
                val subType = info.subtype
                // Example: a mobile network with subtype HSPA maps to NET_3G, EDGE maps to NET_2G
                // and LTE maps to NET_4G. Any other subtype keeps the unknown value.
                if (subType == TelephonyManager.NETWORK_TYPE_1xRTT
                    || subType == TelephonyManager.NETWORK_TYPE_UMTS
                    || subType == TelephonyManager.NETWORK_TYPE_EHRPD
                    || subType == TelephonyManager.NETWORK_TYPE_EVDO_0
                    || subType == TelephonyManager.NETWORK_TYPE_EVDO_A
                    || subType == TelephonyManager.NETWORK_TYPE_EVDO_B
                    || subType == TelephonyManager.NETWORK_TYPE_HSDPA
                    || subType == TelephonyManager.NETWORK_TYPE_HSPA
                    || subType == TelephonyManager.NETWORK_TYPE_HSPAP
                    || subType == TelephonyManager.NETWORK_TYPE_HSUPA
                ) {
                    netType =
                        ConnectivityNetworkType.NET_3G
                } else if (subType == TelephonyManager.NETWORK_TYPE_GPRS
                    || subType == TelephonyManager.NETWORK_TYPE_CDMA
                    || subType == TelephonyManager.NETWORK_TYPE_EDGE
                    || subType == TelephonyManager.NETWORK_TYPE_IDEN
                ) {
                    netType =
                        ConnectivityNetworkType.NET_2G
                } else if (subType == TelephonyManager.NETWORK_TYPE_LTE) {
                    netType =
                        ConnectivityNetworkType.NET_4G
                }
            }
        }
        return netType
    }


    /**
     * 网络状态类型
     *
     */
    enum class ConnectivityNetworkType(val key: Int) {
        /**
         * Each entry carries a distinct integer key from 0 for no network to 5 for unknown.
         */
        NET_INVALID(0),
        NET_WIFI(1),
        NET_2G(2),
        NET_3G(3),
        NET_4G(4),
        UNKNOW_NETWORK_TYPE(5);
    }

    @JvmStatic
    fun startMonitoring(context: Context) {
        // An initial check runs before any listener is registered, so the subject reflects the
        // current state before the first change event. Each call registers one more receiver and
        // one more callback.
        checkConnectivity(context)
        // The receiver ignores the intent's extras and recomputes the state from the manager.
        val connectivityChangedReceiver = object :BroadcastReceiver(){
            override fun onReceive(context: Context, intent: Intent) {
                checkConnectivity(context)
            }
        }
        val intentFilter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
        context.registerReceiver(connectivityChangedReceiver, intentFilter)
        registerNetworkCallback(context)
    }

    private fun registerNetworkCallback(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val connMgr =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            // Uses a request built with default builder settings. Every event on the callback
            // reruns checkConnectivity.
            connMgr?.registerNetworkCallback(NetworkRequest.Builder()
                .build(),
                ConnectivityCallback(context))
        }
    }

    /**
     * Uses the same two-pass lookup as isNetworkAvailableInner, then maps the network's type to a
     * ConnectivityState. It emits even when the state is unchanged, so subscribers can receive
     * repeated values.
     */
    private fun checkConnectivity(context: Context) {
        try {
            val connMgr = context.getSystemService(Context.CONNECTIVITY_SERVICE)
            val connectivityManager =
                if (connMgr is ConnectivityManager) connMgr else null
            // When the service is unavailable, nothing is emitted and the previous state stands.
            if (connectivityManager != null) {
                var networkInfo =
                    connectivityManager.allNetworkInfo?.firstOrNull {
                        it.isConnected
                    }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    val map = connectivityManager.allNetworks?.mapNotNull {
                        connectivityManager.getNetworkInfo(it)
                    }
                    val targetNetworkInfo = map?.firstOrNull {
                        it.isConnected
                    }
                    if (targetNetworkInfo!=null){
                        networkInfo = targetNetworkInfo
                    }
                }
                if (networkInfo != null) {
                    // Only mobile and Wi-Fi are told apart; any other type, such as Ethernet,
                    // becomes ConnectedViaOther.
                    when (networkInfo.type) {
                        ConnectivityManager.TYPE_MOBILE ->
                            networkState.onNext(
                                ConnectivityState.ConnectedViaMobile
                            )
                        ConnectivityManager.TYPE_WIFI ->
                            networkState.onNext(
                                ConnectivityState.ConnectedViaWifi
                            )
                        else ->
                            networkState.onNext(
                                ConnectivityState.ConnectedViaOther
                            )
                    }
                    KLog.i("NetworkUtils","checkConnectivity " +
                        "network type ${networkInfo.type}," +
                        "state ${networkInfo.state}," +
                        "isAvailable ${networkInfo.isAvailable}," +
                        "isConnected ${networkInfo.isConnected}")
                } else {
                    KLog.i("NetworkUtils", "networkInfo is null")
                    // No connected network was found, so observeNetworkAvailable will yield false.
                    networkState.onNext(
                        ConnectivityState.NetworkUnavailable
                    )
                }
            }

        } catch (t: Throwable) {
            // Any throwable is logged and swallowed, leaving the previous state in the subject.
            KLog.e("NetworkUtils", "checkConnectivity error! ", t)
        }
    }

    @JvmStatic
    fun getConnectivityState(): ConnectivityState {
        // Returns the cached value without querying the system, so before startMonitoring it is
        // NetworkUnavailable.
        return networkState.value
    }

    /**
     * Emits true for every state except NetworkUnavailable and delivers on the main thread,
     * starting with the current value.
     */
    @JvmStatic
    fun observeNetworkAvailable(): Observable<Boolean> =
        networkState.map { it != ConnectivityState.NetworkUnavailable }.observeOn(AndroidSchedulers.mainThread())

    /**
     * Each override logs and then calls checkConnectivity, which rereads all networks rather than
     * using the Network argument it was given.
     */
    private class ConnectivityCallback(private val context: Context) : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            super.onAvailable(network)
            KLog.i("NetworkUtils", "registerNetworkCallback onAvailable")
            checkConnectivity(context)
        }

        override fun onLosing(network: Network, maxMsToLive: Int) {
            super.onLosing(network, maxMsToLive)
            KLog.i("NetworkUtils", "registerNetworkCallback onLosing")
            checkConnectivity(context)
        }

        override fun onLost(network: Network) {
            super.onLost(network)
            KLog.i("NetworkUtils", "registerNetworkCallback onLost")
            checkConnectivity(context)
        }

        override fun onUnavailable() {
            super.onUnavailable()
            KLog.i("NetworkUtils", "registerNetworkCallback onUnavailable")
            checkConnectivity(context)
        }

        override fun onCapabilitiesChanged(
            network: Network,
            networkCapabilities: NetworkCapabilities
        ) {
            super.onCapabilitiesChanged(network, networkCapabilities)
            KLog.i("NetworkUtils", "registerNetworkCallback onCapabilitiesChanged")
            checkConnectivity(context)
        }

        override fun onLinkPropertiesChanged(network: Network, linkProperties: LinkProperties) {
            super.onLinkPropertiesChanged(network, linkProperties)
            KLog.i("NetworkUtils", "registerNetworkCallback onLinkPropertiesChanged")
            checkConnectivity(context)
        }
    }

    /**
     * 网络状态
     */
    enum class ConnectivityState {
        /**
         * Only this value counts as offline; the three Connected values differ just by transport
         * type.
         */
        NetworkUnavailable,
        ConnectedViaMobile,
        ConnectedViaWifi,
        ConnectedViaOther
    }
}
