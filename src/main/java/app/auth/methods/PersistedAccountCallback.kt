/*
 * Adapts a c_2.b_2 callback to a ResultFuture<Boolean>, so a caller waiting on the future gets
 * either a boolean outcome or the thrown exception. The error path logs under the c_2.r() tag
 * before completing the future.
 */
package app.auth.methods

import com.microsoft.identity.common.java.exception.BaseException
import com.microsoft.identity.common.java.logging.Logger
import com.microsoft.identity.common.java.util.ResultFuture
import app.auth.methods.c_2

class PersistedAccountCallback(private val future: ResultFuture<Boolean>) :
  c_2.b_2 {

  override fun onResult(result: rz.b_2) {
    // Only the rz.b_2.a_2 subtype yields true; any other result completes the future with false
    // rather than failing it.
    future.setResult(result is rz.b_2.a_2)
  }

  override fun onError(exception: BaseException) {
    Logger.error(c_2.r(), "Exception thrown in checkForPersistedAccount", exception)
    future.setException(exception)
  }
}
