// Stand-in of the host repository's filter: each condition matches property X, a member of group
// XGroup, or the _deleted flag.
package com.hp.ixretia.repository.criteria.filtering;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PropertyFilter {
    private final List<Object[]> conditions = new ArrayList<Object[]>();

    public PropertyFilter(String property, Object value) {
        conditions.add(new Object[] {property, value});
    }

    private PropertyFilter(List<Object[]> conditions) {
        this.conditions.addAll(conditions);
    }

    public PropertyFilter combineAnd(PropertyFilter other) {
        PropertyFilter combined = new PropertyFilter(conditions);
        combined.conditions.addAll(other.conditions);
        return combined;
    }

    public boolean matches(Map<String, Object> properties, boolean deleted) {
        for (Object[] condition : conditions) {
            String property = (String) condition[0];
            String value = String.valueOf(condition[1]);
            boolean match;
            if ("_deleted".equals(property)) {
                match = String.valueOf(deleted).equals(value);
            } else {
                Object single = properties.get(property);
                Object group = properties.get(property + "Group");
                match = single != null && value.equals(single.toString())
                        || group instanceof List && ((List<?>) group).stream().anyMatch(v -> value.equals(v.toString()));
            }
            if (!match) {
                return false;
            }
        }
        return true;
    }
}
