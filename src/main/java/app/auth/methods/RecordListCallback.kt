/*
 * Implements CommandCallback for commands returning lists of cache records with empty handlers, so
 * results, errors and cancellation are all discarded without any effect.
 */
package app.auth.methods

import com.microsoft.identity.common.java.cache.ICacheRecord
import com.microsoft.identity.common.java.commands.CommandCallback
import com.microsoft.identity.common.java.exception.BaseException

class RecordListCallback : CommandCallback<List<ICacheRecord>, BaseException> {
  override fun onTaskCompleted(result: List<ICacheRecord>?) {}
  override fun onError(error: BaseException?) {}
  override fun onCancel() {}
}
