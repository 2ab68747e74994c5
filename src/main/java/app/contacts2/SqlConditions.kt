package app.contacts2

import app.sql.ConditionPair

/** A condition matching text that contains this word anywhere; the value is bound to the marker. */
fun String.likePair(): ConditionPair<String, String> = ConditionPair(" LIKE ?", "%$this%")

/** A condition matching this exact value, bound to the marker. */
fun String.equalsCondition(): String = "=?"
