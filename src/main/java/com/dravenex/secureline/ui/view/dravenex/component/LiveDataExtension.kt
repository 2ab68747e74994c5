/*
 * Builds derived LiveData by merging sources into a MediatorLiveData. combineLiveData and
 * combineLiveData3 feed each source's new value, together with the other sources' current values,
 * into a combining function. allTrue and anyTrue reduce a list of Boolean sources. The set helpers
 * do the recomputation and write the result to the mediator, whose sources are observed only while
 * it has active observers.
 */
package com.dravenex.secureline.ui.view.dravenex.component

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer

fun <T1, T2, R> combineLiveData(ld1: LiveData<T1>, ld2: LiveData<T2>, combineFn: (T1?, T2?) -> R): LiveData<R> {
    val mediatorLiveData = MediatorLiveData<R>()
    // A source that has never been set contributes null, so combineFn sees, for example, (5, null)
    // until the second source emits. Passing the same LiveData as both sources makes the second
    // addSource throw.
    mediatorLiveData.addSource(ld1) { value -> setCombined(mediatorLiveData, combineFn, ld2, value) }
    mediatorLiveData.addSource(ld2) { value -> setCombinedReversed(mediatorLiveData, combineFn, ld1, value) }
    return mediatorLiveData
}

/** The same, called on the first source: `ld1.combineLiveData(ld2) { a, b -> ... }`. */
@JvmName("combineWith")
fun <T1, T2, R> LiveData<T1>.combineLiveData(ld2: LiveData<T2>, combineFn: (T1?, T2?) -> R): LiveData<R> =
    combineLiveData(this, ld2, combineFn)

fun <T1, T2, T3, R> combineLiveData3(
        ld1: LiveData<T1>,
        ld2: LiveData<T2>,
        ld3: LiveData<T3>,
        combineFn: (T1?, T2?, T3?) -> R
): LiveData<R> {
    val mediatorLiveData = MediatorLiveData<R>()
    // Whichever of the three sources changes, its new value goes in its own argument position and
    // the other two are read as they currently stand.
    mediatorLiveData.addSource(ld1) { value -> setCombined3First(mediatorLiveData, combineFn, ld2, ld3, value) }
    mediatorLiveData.addSource(ld2) { value -> setCombined3Middle(mediatorLiveData, combineFn, ld1, ld3, value) }
    mediatorLiveData.addSource(ld3) { value -> setCombined3Last(mediatorLiveData, combineFn, ld1, ld2, value) }
    return mediatorLiveData
}

fun <T1, T2, R> setCombined(mediatorLiveData: MediatorLiveData<R>, combine: (T1?, T2?) -> R, other: LiveData<T2>, value: T1?) {
    mediatorLiveData.value = combine(value, other.value)
}

fun <T1, T2, R> setCombinedReversed(mediatorLiveData: MediatorLiveData<R>, combine: (T1?, T2?) -> R, other: LiveData<T1>, value: T2?) {
    mediatorLiveData.value = combine(other.value, value)
}

fun <T1, T2, T3, R> setCombined3First(
        mediatorLiveData: MediatorLiveData<R>,
        combine: (T1?, T2?, T3?) -> R,
        other1: LiveData<T2>,
        other2: LiveData<T3>,
        value: T1?
) {
    mediatorLiveData.value = combine(value, other1.value, other2.value)
}

fun <T1, T2, T3, R> setCombined3Middle(
        mediatorLiveData: MediatorLiveData<R>,
        combine: (T1?, T2?, T3?) -> R,
        other1: LiveData<T1>,
        other2: LiveData<T3>,
        value: T2?
) {
    mediatorLiveData.value = combine(other1.value, value, other2.value)
}

fun <T1, T2, T3, R> setCombined3Last(
        mediatorLiveData: MediatorLiveData<R>,
        combine: (T1?, T2?, T3?) -> R,
        other1: LiveData<T1>,
        other2: LiveData<T2>,
        value: T3?
) {
    mediatorLiveData.value = combine(other1.value, other2.value, value)
}

/**
 * Null counts as false, so [true, null] yields false here while anyTrue yields true. Duplicate
 * inputs share one observer and are added only once, and an empty list never emits.
 */
fun allTrue(inputs: List<LiveData<Boolean>>): LiveData<Boolean> {
    val mediatorLiveData = MediatorLiveData<Boolean>()
    val onChanged = Observer<Boolean> { value -> setAllTrue(mediatorLiveData, inputs, value) }
    inputs.forEach { mediatorLiveData.addSource(it, onChanged) }
    return mediatorLiveData
}

/**
 * The current value of every source is read on each change, so the result reflects all inputs
 * rather than only the one that changed.
 */
fun setAllTrue(mediatorLiveData: MediatorLiveData<Boolean>, liveData: List<LiveData<Boolean>>, value: Boolean) {
    mediatorLiveData.value = liveData.all { it.value ?: false }
}

fun anyTrue(inputs: List<LiveData<Boolean>>): LiveData<Boolean> {
    val mediatorLiveData = MediatorLiveData<Boolean>()
    val onChanged = Observer<Boolean> { value -> setAnyTrue(mediatorLiveData, inputs, value) }
    inputs.forEach { mediatorLiveData.addSource(it, onChanged) }
    return mediatorLiveData
}

fun setAnyTrue(mediatorLiveData: MediatorLiveData<Boolean>, liveData: List<LiveData<Boolean>>, value: Boolean) {
    mediatorLiveData.value = liveData.any { it.value ?: false }
}
