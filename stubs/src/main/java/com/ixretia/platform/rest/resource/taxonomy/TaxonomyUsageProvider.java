// Stand-in of the host platform's contract for reporting where a taxonomy is used.
package com.ixretia.platform.rest.resource.taxonomy;

import java.util.Set;

public interface TaxonomyUsageProvider {
    Set<AffectedResult> searchTaxonomyUsages(String taxonomyId, boolean currentUserHasTaxonomyWritePermission);
}
