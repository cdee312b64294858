/*
 * Tests, through the repository service, the two listeners that fill a technical policy's
 * properties when it is stored. One fills the referenced-assertion group from assertion instances
 * and the referenced-policy group from PolicyReference elements. The other fills the
 * applicable-source group from the Validation source types of assertions used directly or through
 * sub-policies. Helpers build an assertion instance and a relative reference into
 * hpsoaTechnicalPolicies. Others turn property lists and artifacts into sets of UUID strings, so
 * comparisons ignore order.
 */
package com.ixretia.policy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.hp.ixretia.repository.exceptions.RepositoryException;
import com.hp.ixretia.repository.sdm.ArtifactBase;
import com.hp.ixretia.repository.structures.RepositoryCallContext;
import com.ixretia.platform.standin.HostStore;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

/**
 * J4 (TechnicalPolicyListener) and J5 (TpApplicableToSetterListener) through the repository
 * service.
 */
public class TechnicalPolicyJobsTest extends HostTestSupport {

    private static String instance(String ns, String local) {
        return "<t:" + local + " xmlns:t='" + ns + "'/>";
    }

    private static String reference(String name) {
        return "<wsp:PolicyReference URI='../hpsoaTechnicalPolicies/" + name + "'/>";
    }

    private static Set<String> strings(Object values) {
        Set<String> strings = new HashSet<String>();
        // Expects the property to be a List; a missing or differently typed property fails here
        // with an exception, not an assertion.
        for (Object value : (List<?>) values) {
            strings.add(value.toString());
        }
        return strings;
    }

    private static Set<String> uuids(ArtifactBase... artifacts) {
        Set<String> uuids = new HashSet<String>();
        for (ArtifactBase artifact : artifacts) {
            uuids.add(artifact.get_uuid().toString());
        }
        return uuids;
    }

    @Test
    public void repositoryServiceSetsPolicyReferences() {
        ArtifactBase a1 = create("assertions", "a1", assertion("urn:a", "A", ""));
        create("assertions", "a2", assertion("urn:a", "A", ""));
        ArtifactBase b = create("assertions", "b", assertion("urn:b", "B", ""));
        ArtifactBase base = create("hpsoaTechnicalPolicies", "base", policy(instance("urn:b", "B")));

        ArtifactBase main = create("hpsoaTechnicalPolicies", "main", policy("<wsp:All>" + instance("urn:a", "A")
                + instance("urn:b", "B") + instance("urn:none", "Unknown") + "</wsp:All>" + reference("base")
                + reference("absent")));
        // a1 and a2 share {urn:a}A, and only a1, the first stored, is referenced. The Unknown
        // instance has no assertion and adds nothing.
        assertEquals(uuids(a1, b), strings(main.getProperty("r_referencedAssertionGroup")));
        // Comparing as a list checks that the group holds base alone. The reference to absent
        // matches no policy and is dropped.
        assertEquals(Arrays.asList(base.get_uuid().toString()),
                Arrays.asList(strings(main.getProperty("r_referencedTechnicalPolicyGroup")).toArray()));

        // none of the assertions found: the group stays as it was
        ArtifactBase updated = update(main, policy(instance("urn:none", "Unknown")));
        assertEquals(uuids(a1, b), strings(updated.getProperty("r_referencedAssertionGroup")));
    }

    @Test
    public void repeatedSubPolicyRejectsStore() {
        create("hpsoaTechnicalPolicies", "base", policy(""));
        try {
            // A duplicate reference must make the whole create fail with this message, and no
            // artifact may be left under the path.
            create("hpsoaTechnicalPolicies", "main", policy(reference("base") + reference("base")));
            fail("a repeated sub-policy is stored");
        } catch (RepositoryException e) {
            assertEquals("The technical policy references the same policy more than once.", e.getMessage());
            assertNull(HostStore.get().byPath("hpsoaTechnicalPolicies/main"));
        }
    }

    @Test
    public void migrationImportRereadsStoredData() {
        ArtifactBase a = create("assertions", "a", assertion("urn:a", "A", ""));
        create("assertions", "b", assertion("urn:b", "B", ""));
        ArtifactBase main = create("hpsoaTechnicalPolicies", "main", policy(instance("urn:a", "A")));

        RepositoryCallContext callContext = repositoryService.getRepositoryCallContext();
        // While this call-context flag is set, updating main to a B instance still yields a group
        // naming a, not b.
        callContext.put("pl-repository-migration.migrationImport", Boolean.TRUE);
        try {
            ArtifactBase migrated = update(main, policy(instance("urn:b", "B")));
            assertEquals(uuids(a), strings(migrated.getProperty("r_referencedAssertionGroup")));
        } finally {
            // Removed in finally, so the flag cannot leak into the update below, which shares the
            // same call context.
            callContext.remove("pl-repository-migration.migrationImport");
        }
        // Fetched again, because main is stale after the migrated update. Without the flag, the
        // same content now yields b.
        ArtifactBase updated = update(get(main.get_path()), policy(instance("urn:b", "B")));
        assertEquals(uuids(get("/assertions/b")), strings(updated.getProperty("r_referencedAssertionGroup")));
    }

    @Test
    public void applicableToCollectsSourceQNamesOfSubPolicies() {
        create("assertions", "a", assertion("urn:a", "A", serviceValidation("h", "true()")));
        // b has one Validation whose source is the QName x:Other and one keyed by a mime type;
        // only the QName counts.
        create("assertions", "b", assertion("urn:b", "B", "<pm:Validation SourceType='xmlns(x=urn:x)qname(x:Other)'>true()"
                + "</pm:Validation><pm:Validation SourceType='mime(text/xml)'>true()</pm:Validation>"));
        create("hpsoaTechnicalPolicies", "base", policy(instance("urn:b", "B")));

        ArtifactBase main = create("hpsoaTechnicalPolicies", "main", policy(instance("urn:a", "A") + reference("base")
                + instance("urn:none", "Unresolved")));
        // {urn:svc}Service comes from a directly, and {urn:x}Other comes from b through the base
        // sub-policy. The Unresolved instance contributes nothing.
        assertEquals(new HashSet<String>(Arrays.asList("{urn:svc}Service", "{urn:x}Other")),
                strings(main.getProperty("applicableSourceQNameGroup")));
        // stored by a nested update while the policy listeners were disabled, enabled again after
        assertEquals(Long.valueOf(2), main.get_revision());
        RepositoryCallContext callContext = repositoryService.getRepositoryCallContext();
        assertFalse(callContext.isDisabled("applicableToSetterListener"));
        assertFalse(callContext.isDisabled("technicalPolicyListener"));
    }

    @Test
    public void deletedPolicyIsLeftAlone() {
        create("assertions", "a", assertion("urn:a", "A", serviceValidation("h", "true()")));
        ArtifactBase main = create("hpsoaTechnicalPolicies", "main", policy(instance("urn:a", "A")));
        main.setProperty("applicableSourceQNameGroup", Arrays.asList("{urn:old}Kept"));
        // After load with true as its final argument, the update below with null data must keep
        // the hand-set group unchanged.
        main.load(main.get_uuid(), main.get_path(), main.get_revision(), true);

        ArtifactBase updated = update(main, null);
        assertEquals(Arrays.asList("{urn:old}Kept"), updated.getProperty("applicableSourceQNameGroup"));
    }
}
