/*
 * Holds a coroutine context as a chain of nodes, each pairing one element with the context to its
 * left. Lookup and key removal walk the chain from the newest element leftward, while folding
 * recurses so that elements are visited from left to right. Equality first compares element
 * counts, then checks that each element of one chain is found by key in the other.
 */
package app.coroutine

import java.io.Serializable
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.CoroutineContext.Element
import kotlin.coroutines.CoroutineContext.Key
import kotlin.coroutines.EmptyCoroutineContext

class CombinedContext(
    private val left: CoroutineContext,
    private val element: Element
) : CoroutineContext, Serializable {
    private fun contains(element: Element): Boolean =
        get(element.key) == element

    /**
     * Checks each element of the given chain against this one by key. The final cast expects the
     * innermost left to be a single element.
     */
    private fun containsAll(context: CombinedContext): Boolean {
        var cur = context
        while (true) {
            if (!contains(cur.element)) return false
            val next = cur.left
            if (next is CombinedContext) {
                cur = next
            } else {
                return contains(next as Element)
            }
        }
    }

    /**
     * Counts elements by following left links, starting at 2 for this node's element plus a
     * non-combined left. For (A, B) + C, the first step reaches the (A, B) node and makes 3; its
     * left A ends the walk, so the result is 3.
     */
    private fun size(): Int {
        var cur = this
        var size = 2
        while (true) {
            cur = cur.left as? CombinedContext ?: return size
            size++
        }
    }

    /**
     * Returns the first match found from the right; the innermost left answers the lookup itself.
     */
    override operator fun <E : Element> get(key: Key<E>): E? {
        var cur = this
        while (true) {
            cur.element.get(key)?.let { return it }
            val next = cur.left
            if (next is CombinedContext) {
                cur = next
            } else {
                return next[key]
            }
        }
    }

    /**
     * Folds the left side first, so the operation sees elements in left-to-right order.
     */
    override fun <R> fold(initial: R, operation: (R, Element) -> R): R =
        operation(left.fold(initial, operation), element)

    /**
     * For [A, B], removing B's key returns A itself. Removing A's key leaves the empty context on
     * the left, so B alone is returned. An absent key returns this same instance.
     */
    override fun minusKey(key: Key<*>): CoroutineContext {
        element[key]?.let { return left }
        val newLeft = left.minusKey(key)
        return when {
            newLeft === left -> this
            newLeft === EmptyCoroutineContext -> element
            else -> CombinedContext(newLeft, element)
        }
    }

    /**
     * Folds this context into a single string using [toString] method of the [Element] in the order from left to right
     * and returns this string enclosed into square brackets `"[]"`.
     */
    override fun toString(): String =
        "[" + fold("") { acc, element ->
            if (acc.isEmpty()) element.toString() else "$acc, $element"
        } + "]"

    /**
     * Equal size plus every element of this being found in other means both chains hold the same
     * elements, whatever their order.
     */
    override fun equals(other: Any?): Boolean =
        this === other || other is CombinedContext && other.size() == size() && other.containsAll(this)

    override fun hashCode(): Int = left.hashCode() + element.hashCode()
}
