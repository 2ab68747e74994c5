package groupparser;

import app.group2.SingleIdRequest;
import network.parser.ModelParser;

/**
 * Reads the RemoveGroup reply (the envelope alone) into a SingleIdRequest that names the group the
 * request removed. No reply gives a failed result for that group.
 */
public class RemoveGroupResponseParser extends ModelParser<SingleIdRequest> {

    /** The group id a result names when none is given to parse. */
    public final long defaultGroupId;

    public RemoveGroupResponseParser(long defaultGroupId) {
        super(SingleIdRequest.class);
        this.defaultGroupId = defaultGroupId;
    }

    public SingleIdRequest parse(String json, long groupId) {
        SingleIdRequest result = json != null ? parse(json) : null;
        if (result == null) {
            result = new SingleIdRequest();
        }
        result.targetId = groupId;
        return result;
    }

    @Override
    public SingleIdRequest parse(String json) {
        SingleIdRequest result = super.parse(json);
        if (result != null && result.targetId == 0) {
            result.targetId = defaultGroupId;
        }
        return result;
    }
}
