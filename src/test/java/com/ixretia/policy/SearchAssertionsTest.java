/*
 * Tests the REST handler that finds stored assertions by their template QName. handle calls the
 * handler directly with an admin session, a built URL and a hand-parsed parameter map, and keeps
 * the output in a mock response. search adds checks that the request was taken and answered as
 * UTF-8 XML, then parses the body with namespaces on. Each test first stores two assertions with
 * template {urn:a}A and one with {urn:b}B. It then reads result and not-found entries through
 * children.
 */
package com.ixretia.policy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hp.ixretia.repository.sdm.ArtifactBase;
import com.ixretia.platform.Repository;
import com.ixretia.platform.standin.HostStore;
import com.ixretia.policy.rest.SearchAssertionsHandler;

import java.io.ByteArrayInputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletResponse;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * J1: the REST search of assertions by template QName.
 */
public class SearchAssertionsTest extends HostTestSupport {

    /**
     * The namespace of the result elements; children and the element lookups below match by it,
     * not by prefix.
     */
    private static final String REST = "http://ixretia.com/2005/05/soa/resource";

    private MockHttpServletResponse response;

    private boolean handle(String uriPath, String query) throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        for (String param : query.split("&")) {
            // The split is at the first '=' only, and nothing is URL-decoded, so {urn:a}A arrives
            // as written. A bare flag such as meta becomes an empty value, which is how meta, desc
            // and data are asked for.
            String[] nameValue = param.split("=", 2);
            params.put(nameValue[0], nameValue.length > 1 ? nameValue[1] : "");
        }
        response = new MockHttpServletResponse();
        // The base string and uriPath together make up the full request address. The boolean tells
        // whether the handler took the request.
        return bean(SearchAssertionsHandler.class).handle(Repository.createSession(HostStore.get().getAdminContext()),
                new URL("http://localhost/rest" + uriPath + "?" + query), "http://localhost/rest/", uriPath, params, response);
    }

    private Element search(String query) throws Exception {
        assertTrue(handle("/repository/assertions/", query));
        assertEquals("text/xml; charset=utf-8", response.getContentType());
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        // Namespace awareness is needed; without it, getElementsByTagNameNS and getAttributeNS
        // would find nothing.
        Document doc = factory.newDocumentBuilder().parse(new ByteArrayInputStream(response.getContentAsByteArray()));
        return doc.getDocumentElement();
    }

    private static List<String> children(Element root, String localName, String attribute) {
        List<String> values = new ArrayList<String>();
        // getElementsByTagNameNS searches all descendants in document order, so the list order is
        // the response order.
        NodeList nodes = root.getElementsByTagNameNS(REST, localName);
        for (int i = 0; i < nodes.getLength(); i++) {
            // getAttribute matches the qualified name, so the xlink:href lookup holds only while
            // the handler writes that exact prefix.
            values.add(((Element) nodes.item(i)).getAttribute(attribute));
        }
        return values;
    }

    private void storeAssertions() {
        create("assertions", "a1", assertion("urn:a", "A", ""));
        create("assertions", "a2", assertion("urn:a", "A", ""));
        create("assertions", "b", assertion("urn:b", "B", ""));
    }

    @Test
    public void searchGivesFirstMatchPerNameWithAskedParts() throws Exception {
        storeAssertions();
        // Names are comma-separated. Of a1 and a2, which share {urn:a}A, only a2 comes back.
        // {urn:none}N has no assertion, so it is listed as notFound with its local name and
        // namespace split apart.
        Element root = search("templateNames={urn:a}A,{urn:b}B,{urn:none}N&meta&desc&data");
        assertEquals("searchResults", root.getLocalName());
        assertEquals("3", root.getAttribute("totalItemCount"));
        // The xml:base attribute is read with the XML namespace, so relative result paths resolve
        // against the repository root.
        assertEquals("http://localhost/rest/repository/", root.getAttributeNS("http://www.w3.org/XML/1998/namespace", "base"));
        assertEquals(List.of("assertions/b", "assertions/a2"), children(root, "searchResult", "path"));
        assertEquals(List.of("assertions/b", "assertions/a2"),
                children(root, "searchResult", "xlink:href"));
        assertEquals(List.of("N"), children(root, "notFound", "name"));
        assertEquals(List.of("urn:none"), children(root, "notFound", "namespaceURI"));
        Element first = (Element) root.getElementsByTagNameNS(REST, "searchResult").item(0);
        assertEquals("b", first.getElementsByTagNameNS(REST, "name").item(0).getTextContent());
        // meta adds the descriptor, data embeds the stored Assertion element, and acl was not
        // asked for, so none is written.
        assertEquals(1, first.getElementsByTagNameNS(REST, "descriptor").getLength());
        assertEquals(1, first.getElementsByTagNameNS("http://ixretia.com/2005/10/soa/policy", "Assertion").getLength());
        assertEquals(0, first.getElementsByTagNameNS(REST, "acl").getLength());
    }

    @Test
    public void pagingAndThresholdSelectEntries() throws Exception {
        storeAssertions();
        // With one entry per page, page 2 holds a2 alone. The test expects B under notFound on
        // that page, while the page attributes echo the request.
        Element page = search("templateNames={urn:a}A,{urn:b}B&pageSize=1&page=2");
        assertEquals("1", page.getAttribute("pageSize"));
        assertEquals("2", page.getAttribute("page"));
        assertEquals("3", page.getAttribute("totalItemCount"));
        assertEquals(List.of("assertions/a2"), children(page, "searchResult", "path"));
        assertEquals(List.of("B"), children(page, "notFound", "name"));

        ArtifactBase a2 = get("/assertions/a2");
        // The revision time is read straight from the store record, so the threshold matches what
        // the handler compares.
        long a2Time = HostStore.get().byUuid(a2.get_uuid()).revisionTime;
        // One threshold per name, in the same order. A gets a2Time, and a2, whose time equals it,
        // is dropped, so the test is strict. B gets a2Time - 1, and b, stored after a2, passes.
        Element newer = search("templateNames={urn:a}A,{urn:b}B&ifNewerThan=" + a2Time + "," + (a2Time - 1));
        assertEquals(List.of("assertions/b"), children(newer, "searchResult", "path"));
        // an entry too old is neither a result nor not found
        assertEquals(List.of(), children(newer, "notFound", "name"));
    }

    @Test
    public void declinedUrisAndMalformedNames() throws Exception {
        storeAssertions();
        // A path outside the assertions collection is declined.
        assertFalse(handle("/repository/policies/", "templateNames={urn:a}A"));
        // A path naming one artifact is declined too. The following check shows that nothing was
        // written for it.
        assertFalse(handle("/repository/assertions/a1", "templateNames={urn:a}A"));
        assertEquals(0, response.getContentAsByteArray().length);

        // The value splits at the comma into "{urn:a" and "local". The unclosed brace yields no
        // entry at all. "local", without braces, is searched as a bare name and reported not
        // found.
        Element root = search("templateNames={urn:a,local");
        assertEquals(List.of(), children(root, "searchResult", "path"));
        assertEquals(List.of("local"), children(root, "notFound", "name"));
    }
}
