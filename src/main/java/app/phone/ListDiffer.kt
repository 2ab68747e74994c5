package app.phone

import android.animation.ValueAnimator
import android.content.Context
import app.log.Logger3

/**
 * Compares lists as sets of items.
 */
object ListDiffer {

    /** What [new] adds to [old], what it drops, and what both hold. */
    @JvmStatic
    fun <T> diff(old: List<T>, new: List<T>): ListsDiff<T> {
        val oldSet = old.toSet()
        val newSet = new.toSet()
        return ListsDiff(
            newItems = new.filter { it !in oldSet }.distinct(),
            removedItems = old.filter { it !in newSet }.distinct(),
            commonItems = new.filter { it in oldSet }.distinct()
        )
    }

    /** Whether both lists hold the same items, in any order. */
    @JvmStatic
    fun <T> sameItems(first: Collection<T>?, second: Collection<T>?): Boolean =
        (first ?: emptyList()).toSet() == (second ?: emptyList()).toSet()

    @JvmStatic
    fun <T> haveSameItems(first: Collection<T>?, second: Collection<T>?): Boolean = sameItems(first, second)

    @JvmStatic
    fun <T> isSameList(first: Collection<T>?, second: Collection<T>?): Boolean = sameItems(first, second)

    @JvmStatic
    fun haveSameSize(first: Collection<*>?, second: Collection<*>?): Boolean = (first?.size ?: 0) == (second?.size ?: 0)

    /** True when the user switched animations off in the system settings. */
    @JvmStatic
    fun isAnimationsDisabled(): Boolean = !ValueAnimator.areAnimatorsEnabled()

    /**
     * Reports which server addresses the members use to the app's usage analytics (Firebase),
     * which is not part of this build: the report is only logged, and counts as sent.
     */
    @JvmStatic
    fun reportUrlUsage(context: Context, registrationUrl: String?, serviceUrl: String?, members: List<*>?): Boolean {
        Logger3.d("ListDiffer", null, "URL usage: registration=$registrationUrl service=$serviceUrl members=${members?.size ?: 0}")
        return true
    }
}
