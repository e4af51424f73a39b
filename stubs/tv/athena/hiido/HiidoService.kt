/*
 * Stand-in for the Athena statistics service over Hiido, which can't be had here (a plain
 * stand-in: nothing is sent). Each event is written to the log under the tag "HiidoService".
 */
package tv.athena.hiido

import android.content.Context
import android.util.Log
import com.yy.hiidostatis.api.HiidoSDK
import com.yy.hiidostatis.defs.obj.Property
import tv.athena.hiido.api.HiidoOption
import tv.athena.hiido.api.IHiidoService

class HiidoService : IHiidoService {

    private var context: Context? = null

    override fun init(context: Context, option: HiidoOption, options: Any?) {
        this.context = context
        Log.i(TAG, "init")
    }

    override val hdid: String?
        get() = context?.let { HiidoSDK.instance().getHdid(it) }

    override fun reportTimesEvent(uid: Long, eventId: String, label: String) {
        Log.i(TAG, "$uid $eventId $label")
    }

    override fun reportTimesEvent(uid: Long, eventId: String, label: String, properties: Map<String, *>) {
        Log.i(TAG, "$uid $eventId $label $properties")
    }

    override fun reportTimesEvent(uid: Long, eventId: String, label: String, property: Property) {
        Log.i(TAG, "$uid $eventId $label $property")
    }

    private companion object {
        const val TAG = "HiidoService"
    }
}
