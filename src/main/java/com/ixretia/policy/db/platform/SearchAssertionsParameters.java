package com.ixretia.policy.db.platform;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Parameters of the search for assertions by template QName.
 */
public class SearchAssertionsParameters {

    private final Map<String, Long> templateNamesMap = new LinkedHashMap<String, Long>();

    private SearchAssertionsParameters() {
    }

    /**
     * Both values are comma-separated lists; the n-th threshold belongs to the n-th name. A
     * missing or non-numeric threshold is 0, meaning no limit.
     */
    public static SearchAssertionsParameters parseFromRequest(String templateNames, String ifNewerThan) {
        SearchAssertionsParameters parameters = new SearchAssertionsParameters();
        if (templateNames == null || templateNames.length() == 0) {
            return parameters;
        }
        String[] names = templateNames.split(",");
        String[] thresholds = ifNewerThan != null ? ifNewerThan.split(",") : new String[0];
        for (int i = 0; i < names.length; i++) {
            long threshold = 0;
            if (i < thresholds.length) {
                try {
                    threshold = Long.parseLong(thresholds[i].trim());
                } catch (NumberFormatException ignored) {
                    // no limit
                }
            }
            parameters.templateNamesMap.put(names[i].trim(), Long.valueOf(threshold));
        }
        return parameters;
    }

    public Map<String, Long> getTemplateNamesMap() {
        return templateNamesMap;
    }
}
