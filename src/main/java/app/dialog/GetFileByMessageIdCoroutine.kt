/*
 * Wraps a single suspend lookup of the attachment recorded for one message id.
 */
package app.dialog

import app.contacts.FileDao
import push.MessageAttachment

class GetFileByMessageIdCoroutine(private val messageId: Long) {
    suspend operator fun invoke(): MessageAttachment? =
        FileDao.getInstance().getFileByMessageId(messageId)
}
