// Stand-in of the policy library's utilities: the assertions of a policy and of its sub-policies.
package org.ixretia.policy.util;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.ixretia.policy.technical.PolicyAssertion;
import org.ixretia.policy.technical.TechnicalPolicy;

public final class TechnicalPoliciesUtil {
    private TechnicalPoliciesUtil() {
    }

    public static List<PolicyAssertion> getTechnicalPolicyAssertions(TechnicalPolicy technicalPolicy) {
        List<PolicyAssertion> assertions = new ArrayList<PolicyAssertion>();
        collect(technicalPolicy, assertions, new HashSet<String>());
        return assertions;
    }

    private static void collect(TechnicalPolicy policy, List<PolicyAssertion> assertions, Set<String> visited) {
        if (visited.add(policy.getMetadata().getUuid())) {
            assertions.addAll(policy.getPolicyAssertions());
            for (TechnicalPolicy subpolicy : policy.getSubpolicies()) {
                collect(subpolicy, assertions, visited);
            }
        }
    }
}
