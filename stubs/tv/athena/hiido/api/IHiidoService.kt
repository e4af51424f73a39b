/* Stand-in for the Athena statistics service over Hiido, which can't be had here (see HiidoService). */
package tv.athena.hiido.api

import android.content.Context
import com.yy.hiidostatis.defs.obj.Property

interface IHiidoService {

    /** options: the Hiido SDK's own option builder, kept as handed in. */
    fun init(context: Context, option: HiidoOption, options: Any?)

    val hdid: String?

    fun reportTimesEvent(uid: Long, eventId: String, label: String)

    fun reportTimesEvent(uid: Long, eventId: String, label: String, properties: Map<String, *>)

    fun reportTimesEvent(uid: Long, eventId: String, label: String, property: Property)
}
