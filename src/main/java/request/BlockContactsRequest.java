/*
 * A BaseRequest for the "BlockContacts" operation; it overrides only the action and adds nothing
 * to the JSON the base class builds.
 */
package request;

import api.RequestFactory;
import app.request.BaseRequest;

/**
 * Blocks contacts' phone numbers.
 */
public class BlockContactsRequest extends BaseRequest {

    public BlockContactsRequest() {
    }

    public BlockContactsRequest(long memberId) {
        this.memberId = memberId;
    }

    @Override
    public void setAction(String action) {
        this.action = RequestFactory.buildAction(action, "BlockContacts");
    }
}
