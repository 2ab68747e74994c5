/*
 * Request that carries only a member id; its action string comes from RequestFactory, combining
 * the given action with the fixed operation name.
 */
package app.request;

import api.RequestFactory;

public class DeleteMemberDisclaimerTextRequest extends BaseRequest {
  public final String logTag = DeleteMemberDisclaimerTextRequest.class.getSimpleName();

  public DeleteMemberDisclaimerTextRequest(long memberId) {
    this.memberId = memberId;
  }


  /**
   * Sets action for this request
   */
  @Override
  public void setAction(String action) {
    this.action = RequestFactory.create(action, "DeleteMemberDisclaimerText");
  }

}
