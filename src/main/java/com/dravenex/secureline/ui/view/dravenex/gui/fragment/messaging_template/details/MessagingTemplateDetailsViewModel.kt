/*
 * Holds the one template a details screen shows, found in RecordGateway by member and template id.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.fragment.messaging_template.details

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.contacts.RecordGateway
import template.MessagingTemplate
import templatedetails.MessagingTemplateDetailsUseCase

/** One template, as stored; refresh asks the server for the member's templates and reads it again. */
class MessagingTemplateDetailsViewModel(private val useCase: MessagingTemplateDetailsUseCase) : ViewModel() {

    private val current = MutableLiveData<MessagingTemplate?>()
    val template: LiveData<MessagingTemplate?> = current

    fun load(memberId: Long, templateId: Long) {
        // postValue lets the lookup callback deliver from any thread; a null result is published
        // too.
        RecordGateway.getInstance().findEntryAsync(memberId, templateId) { current.postValue(it) }
    }

    fun refresh(memberId: Long, templateId: Long) {
        // The lookup waits until useCase.refresh calls back.
        useCase.refresh(memberId) { load(memberId, templateId) }
    }
}
