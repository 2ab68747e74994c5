package groupparser;

import app.group2.PagedItems;
import network.parser.ModelParser;

/** Reads the reply into a PagedItems (envelope and payload, keys as PagedItems.toJson writes them). */
public class GroupContactListResponseParser extends ModelParser<PagedItems> {

    public GroupContactListResponseParser() {
        super(PagedItems.class);
        alias("IsLastPage", "lastPage");
    }
}
