/*
 * Adapts a PersonProfileViewModel into a plain (Long?, String?, Boolean?) callback, so any holder
 * of that function type can deliver conversation results.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.activity.userprofile.person_profile

// Function reference to PersonProfileViewModel.onConversationResult.
private class ConversationCreatedAdapter(
    private val receiver: PersonProfileViewModel,
) : (Long?, String?, Boolean?) -> Unit {
    override fun invoke(id: Long?, number: String?, isIndividual: Boolean?) {
        receiver.onConversationResult(id, number, isIndividual)
    }
}
