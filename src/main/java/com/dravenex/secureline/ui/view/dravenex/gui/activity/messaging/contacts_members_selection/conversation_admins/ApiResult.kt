/*
 * Models the states of an API call: fixed idle, loading, ready, success and empty states, plus an
 * error holding optional text and exception.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.activity.messaging.contacts_members_selection.conversation_admins

sealed class ApiResult {

    object Idle : ApiResult()
    object Loading : ApiResult()
    object Ready : ApiResult()
    object Success : ApiResult()
    object Empty : ApiResult()

    data class ErrorApi(
        val errorText : String? = null,
        val error: Exception? = null
    ) : ApiResult()

}
