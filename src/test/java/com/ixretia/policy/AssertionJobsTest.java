/*
 * Checks that storing an assertion document fills in its derived properties: the assertion QName,
 * the source MIME type and QName groups, and the used taxonomies. It does this through both the
 * repository service and the platform API, and for updates as well. An unparseable document is
 * rejected through the repository service. Through the platform API it keeps the stored values,
 * except the taxonomies. The handler must leave events alone whose meta has no assertion
 * descriptor. The setup and document helpers come from HostTestSupport.
 */
package com.ixretia.policy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.hp.ixretia.repository.exceptions.RepositoryException;
import com.hp.ixretia.repository.sdm.ArtifactBase;
import com.ixretia.platform.DocumentData;
import com.ixretia.platform.Meta;
import com.ixretia.platform.handlers.Event;
import com.ixretia.platform.standin.HostStore;
import com.ixretia.policy.sdm.AssertionHandler;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.w3c.dom.Element;

/**
 * J2 (AssertionListener through the repository service) and J3 (AssertionHandler through the
 * platform API).
 */
public class AssertionJobsTest extends HostTestSupport {

    /**
     * Three parts, one for each derived group: the assertions below expect {urn:svc}Service,
     * text/xml from the mime(text/xml) source type, and regions from the parameter's Taxonomy.
     */
    private static final String PARTS = serviceValidation("h", "true()")
            + "<pm:Validation SourceType='mime(text/xml)'>true()</pm:Validation>"
            + "<pm:Parameter Name='region' Taxonomy='regions' Location='@region'/>";

    @Test
    public void repositoryServiceDerivesAssertionProperties() {
        // create stores through the repository service.
        ArtifactBase stored = create("assertions", "check", assertion("urn:a", "Check", PARTS));
        assertEquals("{urn:a}Check", stored.getProperty("assertionQName"));
        assertEquals(Arrays.asList("text/xml"), stored.getProperty("applicableSourceMimetypeGroup"));
        assertEquals(Arrays.asList("{urn:svc}Service"), stored.getProperty("applicableSourceQNameGroup"));
        assertEquals(Arrays.asList("regions"), stored.getProperty("r_usedTaxonomyGroup"));

        // an update recomputes; a source type left empty means */*, and taxonomies found in no
        // parameter leave the group as it was
        ArtifactBase updated = update(stored, assertion("urn:b", "Other", "<pm:Validation>true()</pm:Validation>"));
        assertEquals("{urn:b}Other", updated.getProperty("assertionQName"));
        assertEquals(Arrays.asList("*/*"), updated.getProperty("applicableSourceMimetypeGroup"));
        // Through the repository service a cleared QName group is an empty list; through the
        // platform API it is null.
        assertEquals(Collections.emptyList(), updated.getProperty("applicableSourceQNameGroup"));
        assertEquals(Arrays.asList("regions"), updated.getProperty("r_usedTaxonomyGroup"));
    }

    @Test
    public void repositoryServiceRejectsUnreadableAssertion() {
        try {
            // A Template with no content is enough to make the document unreadable.
            create("assertions", "broken", "<pm:Assertion " + PM + "><pm:Template/></pm:Assertion>");
            fail("an assertion without template is stored");
        } catch (RepositoryException expected) {
            // The rejected create must leave nothing at the path.
            assertNull(HostStore.get().byPath("assertions/broken"));
        }
    }

    @Test
    public void platformApiDerivesAssertionDescriptor() throws Exception {
        // The extra validation names an unqualified qname(Plain), which is expected to be stored
        // as {}Plain.
        platformCollection("assertions").addDocument("check", bytes(assertion("urn:a", "Check", PARTS
                + "<pm:Validation SourceType='qname(Plain)'>true()</pm:Validation>")));
        ArtifactBase stored = get("/assertions/check");
        assertEquals("{urn:a}Check", stored.getProperty("assertionQName"));
        assertEquals(Arrays.asList("text/xml"), stored.getProperty("applicableSourceMimetypeGroup"));
        // Compared as sets, because the order of the group is not fixed.
        assertEquals(new HashSet<Object>(Arrays.asList("{urn:svc}Service", "{}Plain")),
                new HashSet<Object>((List<?>) stored.getProperty("applicableSourceQNameGroup")));
        assertEquals(Arrays.asList("regions"), stored.getProperty("r_usedTaxonomyGroup"));

        // Updating through the platform API drops the groups that the new document does not fill:
        // they become null rather than empty or kept.
        platformCollection("assertions").updateDocument("check", bytes(assertion("urn:b", "Other",
                "<pm:Validation>true()</pm:Validation>")));
        ArtifactBase updated = get("/assertions/check");
        assertEquals("{urn:b}Other", updated.getProperty("assertionQName"));
        assertEquals(Arrays.asList("*/*"), updated.getProperty("applicableSourceMimetypeGroup"));
        assertNull(updated.getProperty("applicableSourceQNameGroup"));
        assertNull(updated.getProperty("r_usedTaxonomyGroup"));
    }

    @Test
    public void unparseableUpdateKeepsStoredValues() throws Exception {
        platformCollection("assertions").addDocument("check", bytes(assertion("urn:a", "Check", PARTS
                + "<pm:Validation SourceType='qname(Plain)'>true()</pm:Validation>")));
        // Each entry is expected to fail parsing: a foreign root element, an empty template, a
        // prefix declaration without '=', two declarations, an undeclared prefix, an unknown file(
        // form, an unclosed qname( and a declaration with no qname.
        String[] unparseable = {
            "<other/>",
            "<pm:Assertion " + PM + "><pm:Template/></pm:Assertion>",
            assertion("urn:c", "C", "<pm:Validation SourceType='xmlns(s)qname(s:X)'/>"),
            assertion("urn:c", "C", "<pm:Validation SourceType='xmlns(a=urn:x)xmlns(b=urn:y)qname(b:X)'/>"),
            assertion("urn:c", "C", "<pm:Validation SourceType='xmlns(a=urn:x)qname(b:X)'/>"),
            assertion("urn:c", "C", "<pm:Validation SourceType='file(x)'/>"),
            assertion("urn:c", "C", "<pm:Validation SourceType='qname('/>"),
            assertion("urn:c", "C", "<pm:Validation SourceType='xmlns(a=urn:x)'/>"),
        };
        // The updates go one after another onto the same document, so each check shows that the
        // values of the very first add survived; the data string is the assertion message and
        // names the failing input.
        for (String data : unparseable) {
            platformCollection("assertions").updateDocument("check", bytes(data));
            ArtifactBase stored = get("/assertions/check");
            assertEquals(data, "{urn:a}Check", stored.getProperty("assertionQName"));
            assertEquals(data, Arrays.asList("text/xml"), stored.getProperty("applicableSourceMimetypeGroup"));
            assertEquals(data, new HashSet<Object>(Arrays.asList("{urn:svc}Service", "{}Plain")),
                    new HashSet<Object>((List<?>) stored.getProperty("applicableSourceQNameGroup")));
            // taxonomies are rebuilt from parsed data only
            assertNull(data, stored.getProperty("r_usedTaxonomyGroup"));
        }

        // a new assertion has no stored descriptor to copy from: it is stored without the values
        platformCollection("assertions").addDocument("new", bytes("<other/>"));
        // The add itself succeeds; only the derived property is missing.
        assertNull(get("/assertions/new").getProperty("assertionQName"));
    }

    @Test
    public void handlerLeavesEventsWithoutAssertionDescriptor() throws Exception {
        // Three events the handler must pass over: no meta, a meta whose descriptor is null, and a
        // meta of another artifact type.
        AssertionHandler handler = bean(AssertionHandler.class);
        DocumentData data = new DocumentData(bytes(assertion("urn:a", "Check", PARTS)), false);
        handler.onEvent(new Event(Event.Type.BEFORE_ADD_DOCUMENT, "/assertions/x", null, data));

        Meta noDescriptor = new Meta("u1", "/assertions/x", "assertionArtifact", null);
        handler.onEvent(new Event(Event.Type.BEFORE_ADD_DOCUMENT, "/assertions/x", noDescriptor, data));
        // The handler must not create a descriptor where there was none.
        assertNull(noDescriptor.getDescriptor());

        // A business service record gives a descriptor of another type.
        HostStore.Record record = HostStore.get().newRecord("businessServiceArtifact", "x");
        Element otherType = HostStore.descriptor(record);
        Meta meta = new Meta("u2", "/assertions/x", "businessServiceArtifact", otherType);
        handler.onEvent(new Event(Event.Type.BEFORE_UPDATE_DOCUMENT, "/assertions/x", meta, data));
        // The same element stays in place and keeps its single child, so the handler neither
        // replaced nor extended it.
        assertSame(otherType, meta.getDescriptor());
        assertEquals(1, otherType.getChildNodes().getLength());
    }
}
