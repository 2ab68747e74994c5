/*
 * Exposes a PersonProfileViewModel as a function value of three nullable arguments.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.activity.userprofile.person_profile

/**
 * Function reference to [PersonProfileViewModel.onConversationResult].
 */
private class ConversationCreatedForwarder(
    private val receiver: PersonProfileViewModel,
) : (Long?, String?, Boolean?) -> Unit {
    override fun invoke(id: Long?, number: String?, isIndividual: Boolean?) {
        // Arguments pass through unchanged and in order, nulls included.
        receiver.onConversationResult(id, number, isIndividual)
    }
}
