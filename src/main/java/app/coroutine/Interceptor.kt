/*
 * Declares a context element that wraps and releases continuations, registered under its companion
 * Key.
 */
package app.coroutine

import app.coroutine.b_2
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

interface Interceptor : CoroutineContext.Element {
    companion object Key : CoroutineContext.Key<Interceptor>

    fun <T> interceptContinuation(continuation: Continuation<T>): Continuation<T>

    fun releaseInterceptedContinuation(continuation: Continuation<*>)

    /**
     * Matches either the companion Key by identity, or a b_2 key for which key.a accepts this
     * element's key; in that case it returns key.b(this) cast to E, or null.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <E : CoroutineContext.Element> get(key: CoroutineContext.Key<E>): E? =
        if (key is b_2<*, *>) {
            @Suppress("UNCHECKED_CAST")
            if (key.a(this.key)) key.b(this) as? E else null
        } else {
            if (Interceptor === key) this as E else null
        }

    /**
     * Removes this element, leaving the empty context, under the same matching as get; for a b_2
     * key, key.b must also return non-null.
     */
    public override fun minusKey(key: CoroutineContext.Key<*>): CoroutineContext =
        if (key is b_2<*, *>) {
            if (key.a(this.key) && key.b(this) != null) EmptyCoroutineContext else this
        } else {
            if (Interceptor === key) EmptyCoroutineContext else this
        }
}
