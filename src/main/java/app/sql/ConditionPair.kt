package app.sql

/** A SQL condition with its ? marker, and the value bound to that marker. */
data class ConditionPair<C, A>(val condition: C, val argument: A)
