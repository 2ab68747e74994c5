/*
 * Backs the report-a-problem screen: it loads an optional screenshot, checks the description,
 * builds a log file and report text, and then either uploads them through ptShimTxCommon or hands
 * them to the UI as a SendEmail event. Progress is shown through three boolean LiveData flags, and
 * one-shot actions go out as events wrapped in Event. screenshot and problemDescription are shared
 * state. processScreenshot and onCancelClicked set or clear screenshot, while submitReport stores
 * the trimmed description and then calls sendLogs, which reads both together with userName, domain
 * and reportType.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.activity.settings.reportproblem

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import mime.ConversationNavigator
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import app.di3.IoDispatcher
import mime.Event
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.reporting.ReportProblemParam
import reportproblem.ReportProblemUseCase
import session.LogoutHelper
import app.sync.BulkDeleteResult
import app.tasks.AccountService
import util.AppPreferences
import java.io.File
import javax.inject.Inject

@HiltViewModel
class ReportProblemViewModel @Inject constructor(
  @ApplicationContext private val appContext: Context,
  private val reportProblemUseCase: ReportProblemUseCase,
  private val ptShimTxCommon: AccountService,
  @IoDispatcher private val ioDispatcher: CoroutineDispatcher,
) : ViewModel() {

  /**
   * The Boolean tells whether a screenshot file is attached; the drawable is the preview, or null
   * after a failed load or a cancel.
   */
  private val _previewDrawable = MutableLiveData<Pair<Boolean, Drawable?>>()
  val screenshotState: LiveData<Pair<Boolean, Drawable?>> by ::_previewDrawable

  private val _isLoading = MutableLiveData(false)
  val preparingLogs: LiveData<Boolean> by ::_isLoading

  private val _isSending = MutableLiveData(false)
  val sendingLogs: LiveData<Boolean> by ::_isSending

  private val _isPreviewLoading = MutableLiveData(false)
  val screenshotProgress: LiveData<Boolean> by ::_isPreviewLoading

  private val _events = MutableLiveData<Event<ReportProblemEvent>>()
  val events: LiveData<Event<ReportProblemEvent>> by ::_events

  /**
   * userName and domain are read only when reportType is 1, and a null value is sent as an empty
   * string.
   */
  var userName: String? = null
  var domain: String? = null
  private var problemDescription: String? = null
  private var screenshot: File? = null

  var reportType: Int = 1

  fun processScreenshot(originalFileUri: Uri, previewDrawableSizePx: Int) {
    _isPreviewLoading.value = true
    reportProblemUseCase.loadRemoteImage(originalFileUri, previewDrawableSizePx) {
        file: File?, drawable: Drawable? ->
      viewModelScope.launch {
        if (file != null) {
          screenshot = file
          _previewDrawable.value = true to drawable
        } else {
          // A failed load also drops any earlier screenshot, so an older file is not attached to
          // the report.
          screenshot = null
          _previewDrawable.value = false to null
          _events.value = Event(ReportProblemEvent.FileNotPrepared)
        }
        _isPreviewLoading.value = false
      }
    }
  }

  /**
   * Cancel works in steps: with a screenshot attached it only removes it; otherwise it asks to
   * confirm discarding when isPolicyCompliant is true, or exits at once.
   */
  fun onCancelClicked() {
    if (screenshot != null) {
      screenshot = null
      _previewDrawable.value = false to null
    } else {
      if (reportProblemUseCase.isPolicyCompliant) {
        _events.value = Event(ReportProblemEvent.ConfirmDiscard)
      } else {
        _previewDrawable.value = false to null
        _events.value = Event(ReportProblemEvent.Exit)
      }
    }
  }

  fun submitReport(description: String?) {
    // Example: null or "  " (which trims to empty) yields InvalidFields, while " crash " is stored
    // as "crash" and sending starts.
    description?.trim()?.let {
      if (it.isNotBlank()) {
        this.problemDescription = it
        sendLogs()
        return
      }
    }
    _events.value = Event(ReportProblemEvent.InvalidFields)
  }

  /** Opens the picker for a screenshot, unless the administrator forbids importing images. */
  fun requestImagePick() {
    _events.value = Event(
      if (reportProblemUseCase.isImageImportAllowed) ReportProblemEvent.PickImage else ReportProblemEvent.AccessDeniedByAdmin)
  }

  fun sendLogs() {
    viewModelScope.launch {
      _isLoading.value = true
      // Both the log file and the report text are built on ioDispatcher; a null log file becomes
      // an empty path in the SendEmail event.
      val reportProblemLogsFile =
        withContext(ioDispatcher) { reportProblemUseCase.createLogFile() }
      val problemDescription =
        withContext(ioDispatcher) {
          // Type 1 builds the report with the user name and domain; any other value uses only the
          // description.
          if (reportType == 1) {
            reportProblemUseCase.buildProblemReportForUser(
              userName ?: "", domain ?: "", this@ReportProblemViewModel.problemDescription ?: "")
          } else {
            reportProblemUseCase.buildProblemReport(
              this@ReportProblemViewModel.problemDescription ?: "")
          }
        }
      _isLoading.value = false
      // The event is built before any upload so that both branches can use it, as the direct
      // result or as the fallback after a failed upload.
      val event =
        ReportProblemEvent.SendEmail(
          reportProblemLogsFile?.absolutePath ?: "", screenshot?.absolutePath, problemDescription)
      LogoutHelper.refreshSession()
      // Upload to the server when possible; otherwise hand the report to the UI to send.
      if (ConversationNavigator.isLogUploadEnabled() &&
        AppPreferences.isUserLoggedIn(appContext) &&
        reportProblemUseCase.getFirstLogId() > 0L &&
        reportProblemLogsFile != null) {
        _isSending.value = true
        val reportProblemParam =
          ReportProblemParam(reportProblemUseCase.getFirstLogId(), reportProblemLogsFile).apply {
            this.secure = true
            this.description = problemDescription
            this@ReportProblemViewModel.screenshot?.let { this.screenshot = it }
          }
        ptShimTxCommon.reportProblem(reportProblemParam) { result, response ->
          viewModelScope.launch {
            _isSending.value = false
            // A result of SUCCESS still counts as a failure when the response is null or its
            // success flag is false; that case carries the response's displayMessage, which may be
            // null.
            if (result == BulkDeleteResult.SUCCESS && response != null && response.success) {
              _events.value = Event(ReportProblemEvent.ReportSent)
            } else {
              val errorEvent =
                when (result) {
                  BulkDeleteResult.NO_INTERNET_CONNECTION -> ReportProblemEvent.NoInternet
                  BulkDeleteResult.SUCCESS ->
                    ReportProblemEvent.SendFailure(response?.displayMessage)
                  else -> ReportProblemEvent.SendFailure()
                }
              _events.value = Event(errorEvent)
              // The SendEmail event follows the error event, so the report can still be handed to
              // the UI after a failed upload.
              _events.value = Event(event)
            }
          }
        }
      } else {
        _events.value = Event(event)
      }
    }
  }
}
