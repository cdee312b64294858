/*
 * A mutable holder for a technical policy's referenced policy URIs and assertion QNames, filled
 * through the add methods and read through the getters.
 */
package com.ixretia.policy.sdm;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Helper class containing deserialized technical policy data
 */
class TechnicalPolicyData {
    
    /**
     * Keeps insertion order and duplicates; the getter returns this live list.
     */
    public List<String> technicalPolicies = new ArrayList<String>();
    /**
     * A set, so a repeated assertion QName is stored once.
     */
    public Set<String> assertions = new HashSet<String>();
    
    public List<String> getTechnicalPolicies() {
        return technicalPolicies;
    }
    
    public void addTechnicalPolicy(String technicalPolicyURI) {
        technicalPolicies.add(technicalPolicyURI);
    }
    
    public Set<String> getAssertions() {
        return assertions;
    }

    public void addAssertion(String assertionQName) {
        assertions.add(assertionQName);
    }

}
