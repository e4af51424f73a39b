package tv.athena.service.api

import android.os.Bundle
import com.google.protobuf.nano.g

/**
 * Adds a caller-supplied retry strategy, returned as a Bundle.
 */
interface IMessageCusRetryCallback<T : g> : IMessageCallback<T> {

    fun getRetryStrategy(): Bundle

}
