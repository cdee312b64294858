/*
 * Turns parsed search parameters into a query over assertion artifacts, keeping only rows whose
 * assertion name is one of the requested template names. Each row becomes an entry that also
 * carries that name, so callers can pair results with the per-name thresholds.
 */
package com.ixretia.policy.db.platform;

import com.hp.ixretia.security.auth.SecurityContext;
import com.ixretia.platform.rdbms.runtime.query.SingleQuery;
import com.ixretia.utils.rdbms.RdbmsCoreException;
import com.ixretia.policy.sdm.Constants;

import java.util.Map;

/**
 * Selects the non-deleted assertions whose assertionQName is one of the requested names.
 */
public class SearchAssertionsQueryBuilder extends ResourceQueryBuilder {

    private final SearchAssertionsParameters parameters;

    public SearchAssertionsQueryBuilder(SearchAssertionsParameters parameters) {
        this.parameters = parameters;
    }

    public SingleQuery getQuery(SecurityContext securityContext) throws RdbmsCoreException {
        SingleQuery query = createQuery(Constants.ASSERTION_ARTIFACT);
        // Only the names, the map's keys, filter here; the ifNewerThan thresholds, the map's
        // values, are not applied to the query.
        query.addCondition(Constants.ASSERTION_NAME, parameters.getTemplateNamesMap().keySet());
        return query;
    }

    /**
     * Because createQuery binds this::createEntry, this override makes every row of the query a
     * ResourceEntryWithQName.
     */
    @Override
    protected ResourceEntry createEntry(Map<String, Object> row) {
        return new ResourceEntryWithQName(row);
    }

    public static class ResourceEntryWithQName extends ResourceEntry {
        private final String qname;

        public ResourceEntryWithQName(Map<String, Object> row) {
            super(row);
            // The name column is read as a string, in the form {namespace}local that the tests
            // store.
            this.qname = (String) row.get(Constants.ASSERTION_NAME);
        }

        public String getQname() {
            return qname;
        }
    }
}
