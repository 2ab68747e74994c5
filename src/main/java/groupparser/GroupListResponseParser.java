package groupparser;

import app.group2.GroupListResponse;
import network.parser.ModelParser;

/** Reads the reply into a GroupListResponse (envelope and payload, keys as GroupListResponse.toJson writes them). */
public class GroupListResponseParser extends ModelParser<GroupListResponse> {

    public GroupListResponseParser() {
        super(GroupListResponse.class);
        // The page's groups come as "Items", its last-page flag as "IsLastPage" (as GroupPage.toJson writes them).
        alias("Items", "groups");
        alias("IsLastPage", "lastPage");
        // each group's creator comes as "CreatedByMemberId" (as GroupInfo.toJson writes it), held in createdById
        alias("CreatedByMemberId", "createdById");
    }
}
