/*
 * Plain mutable holder pairing a long request id, an int result code and an Intent, each read and
 * written through a getter and setter with no checks.
 */
package app.request;

import android.content.Intent;

public class ActivityResultHolder {
  public final  String logTag          = ActivityResultHolder.class.getSimpleName();
  public long requestId = 0L;
  public int resultCode         = 0;
  /**
   * Stays null until setIntent is called, so getIntent may return null.
   */
  public Intent intent = null;

  public long getRequestId() {
    return requestId;
  }

  public Intent getIntent() {
    return intent;
  }

  public int getResultCode() {
    return resultCode;
  }

  public void setRequestId(long requestId) {
    this.requestId = requestId;
  }

  public void setIntent(Intent intent) {
    this.intent = intent;
  }

  public void setResultCode(int resultCode) {
    this.resultCode = resultCode;
  }

}
