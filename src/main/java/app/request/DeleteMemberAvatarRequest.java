package app.request;

import api.RequestFactory;

/**
 * Has no fields of its own and does not override buildJson, so its payload is exactly what the
 * base class builds.
 */
public class DeleteMemberAvatarRequest extends BaseRequest {
  public final String logTag = DeleteMemberAvatarRequest.class.getSimpleName();


  /**
   * Constructor for required parameters not otherwise specified
   *
   * @param memberId Member id for this request
   */
  public DeleteMemberAvatarRequest(long memberId) {
    this();
    setMemberId(memberId);
  }

  /**
   * Constructor for those objects that will have all default parameters - you will need to populate values into the object after creation
   */
  public DeleteMemberAvatarRequest() {

  }

  /**
   * Sets action for this request
   */
  @Override
  public void setAction(String action) {
    this.action = RequestFactory.create(action, "DeleteMemberAvatar");
  }

}
