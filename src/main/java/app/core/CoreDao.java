package app.core;

import java.util.ArrayList;
import java.util.List;

import app.contacts2.BaseDao;
import app.model.DomainDetails;
import app.store.DomainStore;

/** The service side of the stored data: the base addresses of the domains the app signed in to. */
public final class CoreDao extends BaseDao {
    private static final CoreDao INSTANCE = new CoreDao();

    private CoreDao() {
    }

    public static CoreDao getInstance() {
        return INSTANCE;
    }

    /** The domains' base addresses, comma separated (for diagnostics). */
    public String getUrls() {
        List<String> urls = new ArrayList<>();
        List<DomainDetails> domains = DomainStore.getInstance().getAllDomains();
        if (domains != null) {
            for (DomainDetails domain : domains) urls.add(domain.domainUrl);
        }
        return String.join(",", urls);
    }
}
