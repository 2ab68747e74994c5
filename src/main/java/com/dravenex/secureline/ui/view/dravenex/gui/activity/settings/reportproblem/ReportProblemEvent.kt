package com.dravenex.secureline.ui.view.dravenex.gui.activity.settings.reportproblem

/** What the report-a-problem screen is told to do by its view model. */
sealed class ReportProblemEvent {
    object Loading : ReportProblemEvent()
    object Idle : ReportProblemEvent()
    object AccessDeniedByAdmin : ReportProblemEvent()
    object AccessDeniedByAdminIntune : ReportProblemEvent()
    /** The description is empty. */
    object InvalidFields : ReportProblemEvent()
    object PickImage : ReportProblemEvent()
    /** The picked screenshot could not be read. */
    object FileNotPrepared : ReportProblemEvent()
    object ServiceProviderUnavailable : ReportProblemEvent()
    /** The backend took the report. */
    object ReportSent : ReportProblemEvent()
    object NoInternet : ReportProblemEvent()
    data class SendFailure(val message: String? = null) : ReportProblemEvent()
    object ConfirmDiscard : ReportProblemEvent()
    object Exit : ReportProblemEvent()
    /** The report goes out by e-mail, with the log archive and the screenshot attached. */
    data class SendEmail(val pathToLogsFile: String, val pathToScreenshot: String?, val emailBody: String) : ReportProblemEvent()
}
