package extensions

import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation

/**
 * At most max entries, picked evenly from first to last, so a long letter list still spans the
 * whole alphabet; a list that fits is returned as it is.
 */
fun <T> List<T>.limitTo(max: Int): List<T> {
    if (size <= max) return this
    if (max <= 1) return take(max)
    return List(max) { this[it * (size - 1) / (max - 1)] }
}

/** Pulses the view while on is true (a loading overlay); off stops it. */
fun View.toggleAnimation(on: Boolean) {
    if (on) {
        if (animation?.hasStarted() == true && animation?.hasEnded() == false) return
        startAnimation(AlphaAnimation(1f, 0.4f).apply {
            duration = 600
            repeatMode = Animation.REVERSE
            repeatCount = Animation.INFINITE
        })
    } else {
        clearAnimation()
    }
}
