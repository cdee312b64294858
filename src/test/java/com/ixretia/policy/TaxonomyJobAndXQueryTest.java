/*
 * Covers three plug-in pieces against the host context. The first is the provider that lists where
 * categories of a taxonomy are used in assertions and technical policies. The second is the job
 * that hands stored policy reports to the validation API, and the third is the XQuery helper that
 * maps an artifact type to its collection. The taxonomy test builds assertions whose Parameter
 * elements point at attributes or child elements, stores one policy instance, and compares the
 * provider's whole result set. The job tests run the policyReportValidationJob bean with empty
 * parameter and UUID lists, and check result codes, messages and that the caller's principal is
 * back to anonymous afterwards.
 */
package com.ixretia.policy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.hp.ixretia.repository.TaxonomyService;
import com.hp.ixretia.repository.sdm.ArtifactBase;
import com.hp.ixretia.repository.sdm.properties.Uuid;
import com.hp.ixretia.security.auth.SecurityContext;
import com.ixretia.platform.RepositoryException;
import com.ixretia.platform.rest.resource.taxonomy.AffectedResult;
import com.ixretia.platform.standin.HostStore;
import com.ixretia.platform.tool.ToolException;
import com.ixretia.platform.tool.job.AbstractJob;
import com.ixretia.platform.tool.job.Job;
import com.ixretia.policy.rest.resource.taxonomy.PmTaxonomyUsageProvider;
import com.ixretia.policy.validation.ValidationApi;
import com.ixretia.policy.validation.ValidationRequest;
import com.ixretia.policy.xquery.PmXQueryExtension;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.xml.xpath.XPathException;

import org.ixretia.policy.validation.ValidationException;
import org.junit.Test;
import org.springframework.test.util.ReflectionTestUtils;

/**
 * J10 (taxonomy usage), J11 (policy report validation job) and J12 (XQuery function).
 */
public class TaxonomyJobAndXQueryTest extends HostTestSupport {

    /**
     * The template is Geo with region='us'. Two parameters use the regions taxonomy: one through
     * the region attribute and one through a Zone child, which the template lacks. The third uses
     * teams, so it never shows up in a regions search.
     */
    private static final String GEO = "<pm:Assertion " + PM + " xmlns:g='urn:g'><pm:Template><g:Geo region='us'/></pm:Template>"
            + "<pm:Parameter Name='region' Taxonomy='regions' Location='@region'/>"
            + "<pm:Parameter Name='zone' Taxonomy='regions' Location='g:Zone'/>"
            + "<pm:Parameter Name='team' Taxonomy='teams' Location='@team'/></pm:Assertion>";

    @Test
    public void taxonomyUsageFindsAssertionsAndPolicies() {
        TaxonomyService taxonomies = bean(TaxonomyService.class);
        // Each category has a value and a label; the expected results carry the label first, then
        // the value.
        taxonomies.addCategory("regions", "eu", "Europe");
        taxonomies.addCategory("regions", "us", "United States");
        create("assertions", "geo", GEO);
        // Its regions parameter points at an attribute the template lacks, so it gives one entry
        // with empty label, value and pointer.
        create("assertions", "empty", assertion("urn:e", "E", "<pm:Parameter Name='r' Taxonomy='regions' Location='@r'/>"));
        create("assertions", "teams", assertion("urn:t", "T", "<pm:Parameter Name='t' Taxonomy='teams' Location='@t'/>"));
        // The instance's region attribute says eu and its Zone child says us, so the policy yields
        // two regions entries. The team attribute falls under teams and is left out.
        create("hpsoaTechnicalPolicies", "p", policy("<g:Geo xmlns:g='urn:g' region='eu' team='x'><g:Zone>us</g:Zone></g:Geo>"));

        // an assertion whose data cannot be read is skipped
        repositoryService.getRepositoryCallContext().disableEventHandlers(List.of("assertionListener"));
        ArtifactBase unreadable = HostStore.get().toArtifact(HostStore.get().newRecord("assertionArtifact", "unreadable"));
        unreadable.setProperty("r_usedTaxonomyGroup", List.of("regions"));
        repositoryService.createArtifact(unreadable, data("not xml"));

        Set<AffectedResult> expected = Set.of(
                new AffectedResult("geo", "assertionArtifact", "/assertions/geo", "United States", "us",
                        "xpointer(/*[1]/*[1]/*[1]/@region)", "1", false),
                new AffectedResult("empty", "assertionArtifact", "/assertions/empty", "", "", "", "1", false),
                new AffectedResult("p", "hpsoaTechnicalPolicyArtifact", "/hpsoaTechnicalPolicies/p", "Europe", "eu",
                        "xpointer(/*[1]/*[1]/@region)", "2", false),
                new AffectedResult("p", "hpsoaTechnicalPolicyArtifact", "/hpsoaTechnicalPolicies/p", "United States", "us",
                        "xpointer(/*[1]/*[1]/*[1])", "2", false));
        PmTaxonomyUsageProvider provider = bean(PmTaxonomyUsageProvider.class);
        // Both values of the flag must give the same set, unreadable record excluded.
        assertEquals(expected, provider.searchTaxonomyUsages("regions", true));
        assertEquals(expected, provider.searchTaxonomyUsages("regions", false));
        // The search must hand back the caller's security context unchanged.
        assertEquals("anonymous", SecurityContext.current().getPrincipal());
    }

    private Job.Result runJob(AbstractJob job) throws ToolException {
        return job.process(Collections.<Job.JobParameter>emptyList(), Collections.<Uuid>emptyList());
    }

    @Test
    public void jobHandsOverNonDeletedReports() throws Exception {
        ArtifactBase kept = create("hpsoaPolicyReports", "r1", "<report/>");
        // r2 is created and then deleted at once, so only r1 should reach validation.
        repositoryService.deleteArtifact(create("hpsoaPolicyReports", "r2", "<report/>").get_uuid());

        Job.Result result = runJob((AbstractJob) context.getBean("policyReportValidationJob"));
        assertEquals(111, result.getCode());
        assertEquals("1 policy reports were handed over to validation.", result.getMessage());
        List<ValidationApi.ValidationEntry> entries = bean(ValidationApi.class).getEntries();
        assertEquals(1, entries.size());
        assertEquals(kept.get_uuid().toString(), entries.get(0).getRequest().getPolicyReportUuid());
        // The validation entry carries the admin principal, while the test thread stays anonymous.
        assertEquals("admin", entries.get(0).getSecurityContext().getPrincipal());
        assertEquals("anonymous", SecurityContext.current().getPrincipal());

        AbstractJob stopped = (AbstractJob) context.getBean("policyReportValidationJob");
        // Stopped before process, the job hands over nothing, and its message reports 0.
        stopped.stop();
        Job.Result stoppedResult = runJob(stopped);
        assertEquals(3, stoppedResult.getCode());
        assertEquals("The job was stopped after 0 policy reports were handed over to validation.", stoppedResult.getMessage());

        AbstractJob failing = (AbstractJob) context.getBean("policyReportValidationJob");
        // The private validationApi field is replaced by one that always refuses. The job must
        // surface that as a ToolException with the ValidationException as cause, and still restore
        // the principal.
        ReflectionTestUtils.setField(failing, "validationApi", new ValidationApi() {
            @Override
            public ValidationEntry startValidation(ValidationRequest request) throws ValidationException {
                throw new ValidationException("refused");
            }
        });
        try {
            runJob(failing);
            fail("a failed validation passes");
        } catch (ToolException e) {
            assertTrue(e.getCause() instanceof ValidationException);
            assertEquals("anonymous", SecurityContext.current().getPrincipal());
        }
    }

    @Test
    public void xqueryResolvesArtifactCollections() throws Exception {
        // Both a prefixed and a bare type name resolve.
        assertEquals("businessServices", PmXQueryExtension.getArtifactCollection("a:businessServiceArtifact"));
        assertEquals("hpsoaTechnicalPolicies", PmXQueryExtension.getArtifactCollection("hpsoaTechnicalPolicyArtifact"));
        // Null and empty input give null rather than an error. An unknown type, by contrast,
        // raises an XPathException wrapping the repository's exception.
        assertNull(PmXQueryExtension.getArtifactCollection(null));
        assertNull(PmXQueryExtension.getArtifactCollection(""));
        try {
            PmXQueryExtension.getArtifactCollection("a:unknownArtifact");
            fail("an unknown type has a collection");
        } catch (XPathException e) {
            assertTrue(e.getCause() instanceof RepositoryException);
        }
    }
}
