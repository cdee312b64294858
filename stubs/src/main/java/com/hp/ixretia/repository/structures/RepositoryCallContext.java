// Stand-in of the host repository's call context: values of the current call and the listeners
// it has disabled by bean name.
package com.hp.ixretia.repository.structures;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class RepositoryCallContext {
    private final Map<String, Object> values = new HashMap<String, Object>();
    private final Set<String> disabled = new HashSet<String>();

    public Object get(String key) {
        return values.get(key);
    }

    public void put(String key, Object value) {
        values.put(key, value);
    }

    public void remove(String key) {
        values.remove(key);
    }

    public void disableEventHandlers(Collection<String> beanNames) {
        disabled.addAll(beanNames);
    }

    public void enableEventHandlers(Collection<String> beanNames) {
        disabled.removeAll(beanNames);
    }

    public boolean isDisabled(String beanName) {
        return disabled.contains(beanName);
    }
}
