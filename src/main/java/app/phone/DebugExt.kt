package app.phone

import app.log.Logger3

inline fun logSeparator() {
}

inline fun logBlankLine() {
}

fun threadInfo(): String {
    val curThread: Thread = Thread.currentThread()
    // The same text as logThreadInfo, returned instead of logged.
    return "Thread Name=" + curThread.name + ", id=" + curThread.id
}

/**
 * Logs the name of `javaClass::class.java` and of each of its superclasses.
 */
fun Any.logClassHierarchy() {
    var clazz: Class<*>? = javaClass::class.java
    do {
        clazz?.name.logWithTag()
        clazz = clazz?.superclass
    }
    while (clazz != null)
}

/**
 * Runs [block] between two clock reads; the elapsed time is not reported.
 */
inline fun timeBlock(message: String = "@#@", block: () -> Unit) {
    System.currentTimeMillis()
    block()
    System.currentTimeMillis()
}

inline fun logThreadInfo() {
    val curThread: Thread = Thread.currentThread()
    ("Thread Name=" + curThread.name + ", id=" + curThread.id).logWithTag()
}

fun <R> R?.logWithTag(tag: String= "@#@") {
    // A null receiver logs the text "null", because toString on a null value returns that string.
    Logger3.d(tag, null, this.toString())
}

/**
 * Developer aid: puts a one-line bar with the thread info beside this view, below it when
 * [showAtBottom], else above it.
 */
fun android.view.View.ctShowDevLogBar(showAtBottom: Boolean = false) {
    val group = parent as? android.view.ViewGroup ?: return
    val bar = android.widget.TextView(context).apply { text = threadInfo() }
    val index = group.indexOfChild(this)
    group.addView(bar, if (showAtBottom) index + 1 else index)
}
