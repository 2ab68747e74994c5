package groupparser;

import push.GroupDetailsResult;
import network.parser.ModelParser;

/** Reads the reply into a GroupDetailsResult (envelope and payload, keys as GroupDetailsResult.toJson writes them). */
public class GroupDetailsResultParser extends ModelParser<GroupDetailsResult> {

    public GroupDetailsResultParser() {
        super(GroupDetailsResult.class);
    }
}
