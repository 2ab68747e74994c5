/*
 * Renders a tab-separated text table of work specs for diagnostics: one header line, then one row
 * per spec, filled by looking up each spec's system job id, unique names and tags through the
 * three DAOs.
 */
package app.diagnostics

import androidx.work.Logger as TagFormatter
import androidx.work.impl.model.generationalId
import androidx.work.impl.model.SystemIdInfoDao
import androidx.work.impl.model.WorkNameDao
import androidx.work.impl.model.WorkSpec
import androidx.work.impl.model.WorkTagDao

private val TAG = TagFormatter.tagWithPrefix("DiagnosticsWrkr")

internal fun buildDiagnostics(
    workNameDao: WorkNameDao,
    workTagDao: WorkTagDao,
    systemIdInfoDao: SystemIdInfoDao,
    workSpecs: List<WorkSpec>,
): String = buildDiagnosticsText(workNameDao, workTagDao, systemIdInfoDao, workSpecs)


/**
 * Each row starts with a newline so it follows the header or the previous row; a missing system id
 * prints as the text null.
 */
private fun formatRow(workSpec: WorkSpec, name: String, systemId: Int?, tags: String): String =
    "\n${workSpec.id}\t " + "${workSpec.workerClassName}\t " + "$systemId\t " +
        "${workSpec.state.name}\t " + "$name\t " + "$tags\t"


private fun buildDiagnosticsText(
    workNameDao: WorkNameDao,
    workTagDao: WorkTagDao,
    systemIdInfoDao: SystemIdInfoDao,
    workSpecs: List<WorkSpec>,
): String = buildString {
    append("\n Id \t Class Name\t Job Id\t State\t Unique Name\t Tags\t")
    for (workSpec in workSpecs) {
        val systemId = systemIdInfoDao.getSystemIdInfo(workSpec.generationalId())?.systemId
        // Several unique names or tags are joined with commas, and an empty list leaves that
        // column blank.
        val name = workNameDao.getNamesForWorkSpecId(workSpec.id).joinToString(separator = ",")
        val tags = workTagDao.getTagsForWorkSpecId(workSpec.id).joinToString(separator = ",")
        append(formatRow(workSpec, name, systemId, tags))
    }
}
