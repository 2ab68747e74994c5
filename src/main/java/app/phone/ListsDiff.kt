package app.phone

// A simple data class to hold the result of the list comparison.
data class ListsDiff<T>(val newItems: List<T>, val removedItems: List<T>, val commonItems: List<T>)
