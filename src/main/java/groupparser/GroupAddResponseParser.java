package groupparser;

import app.group2.GroupScopedRequest;
import network.parser.ModelParser;

/** Reads the reply into a GroupScopedRequest (envelope and payload, keys as GroupScopedRequest.toJson writes them). */
public class GroupAddResponseParser extends ModelParser<GroupScopedRequest> {

    public GroupAddResponseParser() {
        super(GroupScopedRequest.class);
        alias("GroupId", "group.id");
    }
}
