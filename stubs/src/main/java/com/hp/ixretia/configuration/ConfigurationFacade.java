// Stand-in of the host platform's configuration: properties by scope in memory, filled from a
// properties file into the topLevelDomain scope.
package com.hp.ixretia.configuration;

import com.hp.ixretia.configuration.scope.Scope;

import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

public class ConfigurationFacade {
    private final Map<Scope, Map<String, Object>> properties = new ConcurrentHashMap<Scope, Map<String, Object>>();

    public ConfigurationFacade(ScopeFactory scopeFactory, Properties initial) {
        for (String key : initial.stringPropertyNames()) {
            setProperty(scopeFactory.getDomainScope("topLevelDomain"), key, initial.getProperty(key));
        }
    }

    private Map<String, Object> scope(Scope scope) {
        return properties.computeIfAbsent(scope, s -> new ConcurrentHashMap<String, Object>());
    }

    public Object getProperty(Scope scope, String key) {
        return scope(scope).get(key);
    }

    public void setProperty(Scope scope, String key, Object value) {
        scope(scope).put(key, value);
    }

    public Set<String> listProperties(Scope scope, String prefix) {
        Set<String> keys = new TreeSet<String>();
        for (String key : scope(scope).keySet()) {
            if (key.startsWith(prefix)) {
                keys.add(key);
            }
        }
        return keys;
    }
}
