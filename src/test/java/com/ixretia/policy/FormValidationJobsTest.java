/*
 * Exercises form validation end to end. Technical policies are assigned to an artifact type
 * through the configuration facade, which stores them as a comma-joined UUID list at the top-level
 * domain and serves policies, counts and merged assertions from caches. Documents of an assigned
 * type are then validated on create and update, through the repository service and through the
 * platform API. A failing non-optional assertion rejects the document and leaves the stored data
 * unchanged. Further tests cover assertions that cannot be resolved, assigned policies that do not
 * exist, and an assertion that changes between two validations.
 */
package com.ixretia.policy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.hp.ixretia.configuration.ConfigurationFacade;
import com.hp.ixretia.configuration.ScopeFactory;
import com.hp.ixretia.policy.form.validation.config.FormValidationConfigFacade;
import com.hp.ixretia.policy.form.validation.exception.FormValidationException;
import com.hp.ixretia.policy.form.validation.service.FormValidationService;
import com.hp.ixretia.policy.form.validation.structures.AssertionFailureInfo;
import com.hp.ixretia.repository.exceptions.RepositoryException;
import com.hp.ixretia.repository.sdm.ArtifactBase;
import com.hp.ixretia.repository.sdm.properties.Uuid;
import com.ixretia.platform.standin.HostStore;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

import net.sf.ehcache.CacheManager;

import org.ixretia.platform.ClientExceptionCodes;
import org.ixretia.policy.technical.PolicyAssertion;
import org.ixretia.policy.technical.TechnicalPolicy;
import org.junit.Test;
import org.springframework.test.util.ReflectionTestUtils;

/**
 * J6 (configuration), J7 and J8 (validation through both doors) and J9 (cache invalidation).
 */
public class FormValidationJobsTest extends HostTestSupport {

    /**
     * The XPath runs on the artifact wrapped as /rest:resource/rest:data, so the service element
     * is tested inside that envelope.
     */
    private static final String DESCRIBED = assertion("urn:a", "Described", serviceValidation("Needs a description.",
            "boolean(/rest:resource/rest:data/s:Service/s:Description)"));
    private static final String VERSIONED = assertion("urn:a", "Versioned", serviceValidation("Should carry a version.",
            "boolean(/rest:resource/rest:data/s:Service/@version)"));
    /**
     * GOOD passes both rules, UNVERSIONED fails only Versioned, and BAD fails both.
     */
    private static final String GOOD = "<s:Service xmlns:s='urn:svc' version='1'><s:Description>d</s:Description></s:Service>";
    private static final String UNVERSIONED = "<s:Service xmlns:s='urn:svc'><s:Description>d</s:Description></s:Service>";
    private static final String BAD = "<s:Service xmlns:s='urn:svc'/>";

    private FormValidationConfigFacade facade() {
        return bean(FormValidationConfigFacade.class);
    }

    /** Stores the two assertions and a policy holding Described, optional Versioned. */
    private ArtifactBase storeRules() {
        create("assertions", "described", DESCRIBED);
        create("assertions", "versioned", VERSIONED);
        // The policy names the assertions by QName; Versioned is marked wsp:Optional, so failing
        // it alone does not reject a document.
        return create("hpsoaTechnicalPolicies", "rules", policy("<t:Described xmlns:t='urn:a'/>"
                + "<t:Versioned xmlns:t='urn:a' wsp:Optional='true'/>"));
    }

    /**
     * Keeps the argument order, which the stored configuration value keeps too.
     */
    private void assign(String type, ArtifactBase... policies) {
        Uuid[] uuids = new Uuid[policies.length];
        for (int i = 0; i < policies.length; i++) {
            uuids[i] = policies[i].get_uuid();
        }
        facade().setTechnicalPolicies(type, Arrays.asList(uuids));
    }

    /**
     * Expects the create to fail with a message containing the given text and nothing to be left
     * at the path.
     */
    private void assertRejected(String name, String data, String message) {
        try {
            create("businessServices", name, data);
            fail(name + " is stored");
        } catch (RepositoryException e) {
            assertTrue(e.getMessage(), e.getMessage().contains(message));
            assertNull(HostStore.get().byPath("businessServices/" + name));
        }
    }

    @Test
    public void configurationFacadeAssignsPolicies() {
        ArtifactBase rules = storeRules();
        create("assertions", "extra", assertion("urn:a", "Extra", ""));
        // The composite adds Extra and pulls in rules through a relative PolicyReference.
        ArtifactBase composite = create("hpsoaTechnicalPolicies", "composite", policy("<t:Extra xmlns:t='urn:a'/>"
                + "<wsp:PolicyReference URI='../hpsoaTechnicalPolicies/rules'/>"));
        assign("businessServiceArtifact", rules, composite);

        ConfigurationFacade configuration = bean(ConfigurationFacade.class);
        Object stored = configuration.getProperty(bean(ScopeFactory.class).getDomainScope("topLevelDomain"),
                "platform.autovalidation.mapping.businessServiceArtifact");
        // Stored as the UUIDs joined by a comma in assignment order, e.g. "<rules uuid>,<composite
        // uuid>".
        assertEquals(rules.get_uuid() + "," + composite.get_uuid(), stored);
        List<TechnicalPolicy> policies = facade().getTechnicalPolicies("businessServiceArtifact");
        assertEquals("rules", policies.get(0).getMetadata().getName());
        assertEquals("composite", policies.get(1).getMetadata().getName());
        assertEquals(2, facade().getTechnicalPolicyCount("businessServiceArtifact"));
        assertEquals(Collections.singletonMap("businessServiceArtifact", 2), facade().getTechnicalPolicyCounts());
        // Each entry is "policy name QName"; the referenced rules assertions appear once, under
        // rules, and not a second time under composite.
        TreeSet<String> merged = new TreeSet<String>();
        for (PolicyAssertion assertion : facade().getPolicyAssertions("businessServiceArtifact")) {
            merged.add(assertion.getTechnicalPolicyMetadata().getName() + " " + assertion.getQName());
        }
        // the assertions of the sub-policy are merged once
        assertEquals("[composite {urn:a}Extra, rules {urn:a}Described, rules {urn:a}Versioned]", merged.toString());

        // served from the cache, whose time to live comes from the configuration
        configuration.setProperty(bean(ScopeFactory.class).getDomainScope("topLevelDomain"),
                "platform.autovalidation.mapping.businessServiceArtifact", "");
        // Still 2 after the configuration was cleared directly, because the count comes from the
        // cache.
        assertEquals(2, facade().getTechnicalPolicyCount("businessServiceArtifact"));
        CacheManager cacheManager = bean(CacheManager.class);
        // Time to live in seconds: 300 for the type-to-policy cache and 60 for the
        // policy-to-assertions cache.
        assertEquals(300, cacheManager.getCache("pm.formValidation.artifactTp").getCacheConfiguration().getTimeToLiveSeconds());
        assertEquals(60, cacheManager.getCache("pm.formValidation.tpAssertions").getCacheConfiguration().getTimeToLiveSeconds());
        // Reads the private validateData field of the validation service, which the configuration
        // switches on.
        assertEquals(Boolean.TRUE, ReflectionTestUtils.getField(bean(FormValidationService.class), "validateData"));
    }

    @Test
    public void repositoryServiceRejectsInvalidArtifact() {
        ArtifactBase rules = storeRules();
        // The policy is assigned to serviceArtifact, yet documents in the businessServices
        // collection are validated against it.
        assign("serviceArtifact", rules);
        assertNotNull(create("businessServices", "good", GOOD));
        // Stored, because only the optional Versioned assertion fails.
        assertNotNull(create("businessServices", "unversioned", UNVERSIONED));
        try {
            create("businessServices", "bad", BAD);
            fail("an invalid artifact is stored");
        } catch (FormValidationException e) {
            // The message lists the optional failure too. sortedLines puts the lines after the
            // header in a fixed order, whatever order the failures are reported in.
            assertEquals("Artifact bad cannot be created, because it fails form validation:\n"
                    + "Should carry a version. (assertion Versioned)\nNeeds a description. (assertion Described)",
                    sortedLines(e.getMessage()));
            assertEquals("Artifact bad cannot be created, because it fails form validation:",
                    e.getFormValidationFailureInfo().getFailMessageHeader().getString());
            List<AssertionFailureInfo> infos = e.getFormValidationFailureInfo().getAssertionFailureInfos();
            // Only the non-optional Described failure is reported as failure info, although both
            // appear in the message.
            assertEquals(1, infos.size());
            assertEquals("Described", infos.get(0).getAssertionName());
            assertEquals("Needs a description.", infos.get(0).getHint().getString());
            assertEquals("rules", infos.get(0).getTechnicalPolicyName());
            assertEquals(rules.get_uuid(), infos.get(0).getTechnicalPolicyUuid());
            assertNull(HostStore.get().byPath("businessServices/bad"));
        }
        // a type with nothing assigned is not validated
        assertNotNull(create("hpsoaPolicyReports", "report", BAD));
    }

    private static String sortedLines(String message) {
        String[] lines = message.split("\n");
        Arrays.sort(lines, 1, lines.length, Collections.reverseOrder());
        return String.join("\n", lines);
    }

    @Test
    public void platformApiRejectsInvalidArtifact() throws Exception {
        assign("businessServiceArtifact", storeRules());
        platformCollection("businessServices").addDocument("good", bytes(GOOD));
        platformCollection("businessServices").addDocument("unversioned", bytes(UNVERSIONED));
        try {
            // An update to BAD must be refused, and the stored bytes must remain exactly GOOD.
            platformCollection("businessServices").updateDocument("good", bytes(BAD));
            fail("an invalid update is stored");
        } catch (com.ixretia.platform.RepositoryException e) {
            // The platform API reports the failure with the form validation error code, not a
            // FormValidationException.
            assertEquals(ClientExceptionCodes.FORM_VALIDATION_ERROR, e.getCode());
            assertTrue(e.getMessage(), e.getMessage().startsWith("Artifact good cannot be updated, because it fails form validation:"));
            assertTrue(e.getMessage(), e.getMessage().contains("Needs a description. (assertion Described)"));
            assertEquals(GOOD, new String(HostStore.get().byPath("businessServices/good").data(null), "UTF-8"));
        }
    }

    @Test
    public void unusableConfigurationIsHandled() {
        // The policy names {urn:a}Absent, which no stored assertion declares.
        create("hpsoaTechnicalPolicies", "unresolved", policy("<t:Absent xmlns:t='urn:a'/>"));
        assign("businessServiceArtifact", get("/hpsoaTechnicalPolicies/unresolved"));
        try {
            create("businessServices", "bad", BAD);
            fail("validation with an unresolved assertion passes");
        } catch (RepositoryException e) {
            // The unresolved assertion turns into a generic repository error, with the detail kept
            // on the cause.
            assertEquals("Form validation failed unexpectedly.", e.getMessage());
            assertEquals("Form validation failed with an unrecoverable error.", e.getCause().getMessage());
        }
        // a missing assigned policy is skipped
        facade().setTechnicalPolicies("businessServiceArtifact", Arrays.asList(new Uuid("no-such-policy")));
        // Unlike the direct configuration change above, an assignment made through the facade is
        // expected to take effect at once; the unknown UUID is skipped, nothing is validated, and
        // BAD is stored.
        assertNotNull(create("businessServices", "bad", BAD));
    }

    @Test
    public void changedRuleIsUsedByNextValidation() throws Exception {
        assign("businessServiceArtifact", storeRules());
        assertNotNull(create("businessServices", "first", GOOD));

        // The Described rule is changed through the repository service to require an Owner, which
        // GOOD lacks.
        update(get("/assertions/described"), assertion("urn:a", "Described", serviceValidation("Needs an owner.",
                "boolean(/rest:resource/rest:data/s:Service/s:Owner)")));
        // The next validation already uses the changed rule, so a cached copy of the old assertion
        // must not be used.
        assertRejected("second", GOOD, "Needs an owner.");

        // Restoring the rule through the platform API makes GOOD acceptable again.
        platformCollection("assertions").updateDocument("described", bytes(DESCRIBED));
        assertNotNull(create("businessServices", "second", GOOD));
    }
}
