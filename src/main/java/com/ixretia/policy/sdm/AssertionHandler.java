/*
 * Keeps an assertion artifact's descriptor metadata in step with its XML content while the
 * document or its meta is being added or updated. handleEvent checks the meta and descriptor, then
 * parses the content into AssertionData through parseData, parseAssertion and parseSourceType. It
 * strips the four derived groups from the descriptor, rebuilds them with the add methods, and
 * writes the descriptor back into the meta. When the content is absent or cannot be parsed, it
 * instead copies the QName, MIME type and source QName groups from the stored version under
 * /assertions, found with the name-matching search helpers at the end.
 */
package com.ixretia.policy.sdm;

import com.hp.ixretia.security.auth.SecurityContext;
import com.ixretia.platform.DocumentResource;
import com.ixretia.platform.Meta;
import com.ixretia.platform.Repository;
import com.ixretia.platform.RepositoryException;
import com.ixretia.platform.Session;
import com.ixretia.platform.handlers.Event;
import com.ixretia.platform.sdm.SdmHelper;
import com.ixretia.policy.PmExtensionScL10n;
import com.ixretia.policy.PolicyManagerExtHelper;
import com.ixretia.policy.db.platform.ParseException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.StringTokenizer;

import javax.xml.namespace.QName;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.ixretia.platform.ClientExceptionCodes;
import org.ixretia.policy.assertion.Assertion;
import org.ixretia.policy.assertion.AssertionDataDeserializerImpl;
import org.ixretia.policy.assertion.ParameterDefinition;
import org.ixretia.xml.XMLException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Assertion event handler.
 */
public class AssertionHandler extends AbstractEventHandler {
    /**
     * Shared logger, also handed to the base class through getLogger; debug output is guarded by
     * isDebugEnabled so the message strings are only built when needed.
     */
    private static final Log cat = LogFactory.getLog(AssertionHandler.class);

    /**
     * Injected by Spring; parseAssertion uses it to turn each parameter definition element into a
     * ParameterDefinition so that its taxonomy can be read.
     */
    @Autowired
    private AssertionDataDeserializerImpl dataDeserializer;

    @Override
    protected Log getLogger() {
        return cat;
    }

    @Override
    protected Collection<String> getActivationArtifactCollection() {
        // Single activation collection; handleEvent also reads previously stored assertions from
        // the matching /assertions collection.
        return Arrays.asList("assertions");
    }

    @Override
    protected Event.Type[] getActivationEventTypes() {
        // All three are BEFORE_ event types, and handleEvent works by editing the event's Meta in
        // place rather than the stored resource.
        return new Event.Type[]{
                Event.Type.BEFORE_ADD_DOCUMENT,
                Event.Type.BEFORE_UPDATE_DOCUMENT,
                Event.Type.BEFORE_UPDATE_META
        };
    }

    @Override
    protected void handleEvent(Event event) throws RepositoryException {
        final String path = event.getPath();
        if (cat.isDebugEnabled()) {
            cat.debug("  handling: " + path);
        }

        // Without meta there is no descriptor to maintain, so the event is only logged and left
        // untouched.
        final Meta meta = event.getMeta();
        if (meta == null) {
            cat.warn(new PmExtensionScL10n("businesspolicyhandler.metadata-null").getString());
            return;
        }

        Element descriptor = SdmHelper.getDescriptorAsElement(meta);

        if (descriptor == null) {
            cat.warn(new PmExtensionScL10n("assertion.assertion-no-descriptor").arg(path).getString());
            return;
        }


        // Only a descriptor whose root is assertionArtifact in the artifact model namespace is
        // rewritten; any other descriptor is warned about and skipped, so its children are never
        // stripped below.
        if (!"http://ixretia.com/2005/05/soa/model/artifact".equals(descriptor.getNamespaceURI()) ||
            !"assertionArtifact".equals(descriptor.getLocalName())) {
            cat.warn(new PmExtensionScL10n("assertion.assertion-invalid-descriptor").arg(path).getString());
            return;
        }


        // Null both when the event carries no content and when parseAssertion rejects it; that
        // null selects the fallback branch below.
        final AssertionData assertionData = parseData(getResourceDataAsDom(event), path);
        boolean descriptorChanged = false;

        // New group elements are created by the descriptor's own document so they can be appended
        // to it.
        final Document doc = descriptor.getOwnerDocument();

        // Remove the elements we will really add.

        Helper.removeChildNode(descriptor, Constants.Element.ASSERTION_ASSERTION_QNAME);
        // Removing every group before rebuilding means no group is duplicated, and a group missing
        // from the new data is not carried over from the old descriptor.
        Helper.removeChildNode(descriptor, Constants.Element.ASSERTION_APPLICABLE_SOURCE_MIMETYPE_GROUP);
        Helper.removeChildNode(descriptor, Constants.Element.ASSERTION_APPLICABLE_SOURCE_QNAME_GROUP);
        Helper.removeChildNode(descriptor, Constants.Element.ASSERTION_USED_TAXONOMY_GROUP);

        /*
         * We need the creation of the artifacts to fail gracefully, if the
         * artifact metadata is correct, but we can't parse the data stored.
         */
        if (null == assertionData) {
            // The session is opened for the current security context, so the stored assertion is
            // read with the caller's rights.
            Session session = Repository.createSession(SecurityContext.current());

            com.ixretia.platform.Collection collection = session.getCollection("/assertions");
            DocumentResource assertion = null;
            try {
                // Looks up the already stored version of this same resource by its name.
                assertion = collection.getDocument(event.getResourceName());
            } catch (RepositoryException e) {
                // A new assertion has no stored descriptor to copy from.
                if (!ClientExceptionCodes.RESOURCE_NOT_FOUND.equals(e.getCode())) throw e;
            }
            // Only the QName, MIME type and source QName groups are restored from the stored
            // descriptor; the used taxonomy group stays removed in this branch.
            if (assertion != null) {
                Meta metaAssertion = assertion.getMeta();
                Element extension = metaAssertion.getExtension("http://ixretia.com/2005/05/repository", "descriptor");

                // Null when the stored descriptor has no matching element, in which case no QName
                // element is added.
                String assertionQName = getSingleNodeText("assertionQName", extension);
                if (null != assertionQName) {
                    descriptorChanged |= addAssertionQName(doc, descriptor, assertionQName);
                }

                // An empty set, not null, is returned when the group is missing, so
                // addApplicableSourceMimetypes just returns false.
                Set applicableSourceMimetypes = getChildrenNodeTexts("applicableSourceMimetypeGroup", "applicableSourceMimetype",
                    extension);
                descriptorChanged |= addApplicableSourceMimetypes(doc, descriptor, applicableSourceMimetypes);

                Set applicableSourceQNames = getChildrenNodeTexts("applicableSourceQNameGroup", "applicableSourceQName", extension);
                descriptorChanged |= addApplicableSourceQNames(doc, descriptor, applicableSourceQNames);
            }

            // Forced true because the groups were already removed, so the stripped or restored
            // descriptor is written back even when nothing was copied, for example for a new
            // resource with no stored version.
            descriptorChanged = true;
        } else {
            // Each add call returns true only if it appended an element; the results are OR-ed, so
            // a single addition is enough to write the descriptor back.
            descriptorChanged |= addAssertionQName(doc, descriptor, assertionData.getAssertionQName());
            descriptorChanged |= addApplicableSourceMimetypes(doc, descriptor, assertionData
                    .getApplicableSourceMimetypes());
            descriptorChanged |= addApplicableSourceQNames(doc, descriptor, assertionData.getApplicableSourceQNames());
            descriptorChanged |= addUsedTaxonomies(doc, descriptor, assertionData.getUsedTaxonomies());
        }


        // setDescriptor stores the edited element into the meta; in the parsed branch it is
        // skipped when the data produced no group at all.
        if (descriptorChanged) {
            SdmHelper.setDescriptor(meta, descriptor);
        }
    }

    /**
     * Returns null for absent content and for content that parseAssertion rejects; the
     * ParseException is logged with the path and not rethrown, so bad content does not abort the
     * event and handleEvent falls back to the stored descriptor.
     */
    private AssertionData parseData(Document document, String path) {
        if (document == null) {
            return null;
        }

        try {
            final AssertionData assertionData = parseAssertion(document.getDocumentElement());
            if (cat.isDebugEnabled()) {
                cat.debug("    - aQname: " + assertionData.getAssertionQName());
                cat.debug("    - mimeTy: " + assertionData.getApplicableSourceMimetypes().size());
                cat.debug("    - srcQNa: " + assertionData.getApplicableSourceQNames().size());
                cat.debug("    - taxnms: " + assertionData.getUsedTaxonomies().size());
            }
            return assertionData;
        } catch (ParseException e) {
            cat.warn(new PmExtensionScL10n("assertion.assertion-invalid-data").arg(path).getString());
            return null;
        }
    }

    /**
     * Appends the QName element only for a non-blank value; null or "  " adds nothing and returns
     * false.
     */
    private static boolean addAssertionQName(final Document doc, final Element descriptor, final String assertionQName) {
        if (null != assertionQName && assertionQName.trim().length() > 0) {
            Helper.appendPlainTextTypeNode(doc, descriptor,
                    Constants.Element.ASSERTION_ASSERTION_QNAME, assertionQName);
            return true;
        }
        return false;
    }

    /**
     * Builds one group element with a child per set entry and appends it to the descriptor; an
     * empty set adds nothing and returns false. Entries are cast, so each must be a String.
     */
    private static boolean addApplicableSourceMimetypes(final Document doc, final Element descriptor,
                                                        final Set applicableSourceMimetypes) {
        if (applicableSourceMimetypes.size() > 0) {
            final Element element = Helper.createElementFromQName(doc,
                    Constants.Element.ASSERTION_APPLICABLE_SOURCE_MIMETYPE_GROUP);
            Iterator iter = applicableSourceMimetypes.iterator();
            while (iter.hasNext()) {
                String value = (String)iter.next();
                Helper.appendPlainTextTypeNode(doc, element, Constants.Element.ASSERTION_APPLICABLE_SOURCE_MIMETYPE,
                        value);
            }
            descriptor.appendChild(element);
            return true;
        }
        return false;
    }

    /**
     * Same pattern as the MIME type group, applied to source QName strings.
     */
    private static boolean addApplicableSourceQNames(final Document doc, final Element descriptor,
                                                     final Set applicableSourceQNames) {
        if (applicableSourceQNames.size() > 0) {
            final Element element = Helper.createElementFromQName(doc,
                    Constants.Element.ASSERTION_APPLICABLE_SOURCE_QNAME_GROUP);
            Iterator iter = applicableSourceQNames.iterator();
            while (iter.hasNext()) {
                String value = (String)iter.next();
                Helper.appendPlainTextTypeNode(doc, element, Constants.Element.ASSERTION_APPLICABLE_SOURCE_QNAME,
                        value);
            }
            descriptor.appendChild(element);
            return true;
        }
        return false;
    }

    /**
     * Same pattern again for taxonomy values; only the parsed-data branch of handleEvent calls it.
     */
    private static boolean addUsedTaxonomies(final Document doc, final Element descriptor, final Set usedTaxonomies) {
        if (usedTaxonomies.size() > 0) {
            final Element element = Helper.createElementFromQName(doc,
                    Constants.Element.ASSERTION_USED_TAXONOMY_GROUP);
            Iterator iter = usedTaxonomies.iterator();
            while (iter.hasNext()) {
                String value = (String)iter.next();
                Helper.appendPlainTextTypeNode(doc, element, Constants.Element.ASSERTION_USED_TAXONOMY, value);
            }
            descriptor.appendChild(element);
            return true;
        }
        return false;
    }

    /**
     * The root must be the policy assertion element, the template's first child element gives the
     * assertion QName, each validation element's SourceType yields a MIME type or source QName,
     * and each parameter definition with a taxonomy adds that taxonomy; any failure surfaces as
     * ParseException.
     */
    private AssertionData parseAssertion(Element root) throws ParseException {
        AssertionData data = new AssertionData();

        // check if root element is really assertion element
        QName rootQName = Helper.getNodeQName(root);
        if (!Constants.Element.PM_ASSERTION.equals(rootQName)) {
            String err = new PmExtensionScL10n("assertion.assertion-invalid-root").arg(rootQName).getString();
            cat.warn(err);
            throw new ParseException(err);
        }

        // extract assertion QName from the assertion first child element
        Element element = PolicyManagerExtHelper.getElement(root,
                Constants.Element.PM_ASSERTION_TEMPLATE, true);
        // The template's first child element is the asserted element itself, so its name becomes
        // the assertion QName; a template with no child element is rejected.
        element = PolicyManagerExtHelper.getFirstChildElement(element);

        if (null == element) {
            String err = new PmExtensionScL10n("assertion.assertion-template-qname-missing").getString();
            cat.warn(err);
            throw new ParseException(err);
        }

        QName assertionQName = Helper.getNodeQName(element);
        data.setAssertionQName(assertionQName);

        List elements = PolicyManagerExtHelper.getElements(root, Constants.Element.PM_ASSERTION_VALIDATION);
        for (int i = 0; i < elements.size(); i++) {
            element = (Element) elements.get(i);
            String sourceType = element.getAttribute("SourceType");
            if (sourceType == null || sourceType.length() <= 0) {
                data.addApplicableSourceMimetype("*/*");
            } else {
                parseSourceType(sourceType, data);
            }
        }

        List<Element> params = Assertion.parseParameterDefinitions(root);
        if (params != null) {
            for (Element param : params) {
                try {
                    ParameterDefinition def = dataDeserializer.deserializeParameterDefinition(param, null);
                    if (def.getTaxonomy() != null) {
                        data.addUsedTaxonomy(def.getTaxonomy());
                    }
                } catch (XMLException e) {
                    // XML errors are converted so that parseData treats them like any other
                    // unparsable content.
                    throw new ParseException(e.getLocalizedMessage());
                }
            }
        }
        return data;
    }

    /**
     * Parses xpointer expression and store information into data holder
     * @param xpointer string to parse
     * @param data AssertionData holder
     * @throws com.ixretia.policy.db.platform.ParseException
     */
    private static void parseSourceType(String xpointer, AssertionData data)
            throws ParseException {
        try {
            // for xmlns(alpha=http://ns.example) we will have something like alpha->http://ns.example
            String nsPrefix = null;
            String nsValue = null;
            // Splitting on both parentheses yields keyword and argument as alternating tokens:
            // xmlns(a=urn:x)qname(a:Item) gives xmlns, a=urn:x, qname, a:Item and resolves to
            // local name Item in namespace urn:x, while mime(text/xml) gives mime, text/xml. Any
            // text between parts, even a space, becomes its own token and fails as an unknown
            // keyword.
            StringTokenizer st = new StringTokenizer(xpointer, "()");
            while (st.hasMoreTokens()) {
                String token = st.nextToken();
                if ("xmlns".equals(token)) {
                    token = st.nextToken();
                    int idx = token.indexOf('=');
                    if (idx < 0) {
                        throw new ParseException(
                                new PmExtensionScL10n("xpointer.invalid-xmlns").arg(xpointer).getString());
                    }
                    // Only one xmlns part is allowed; a second one is rejected even if it is well
                    // formed.
                    if (nsValue != null) {
                        throw new ParseException(
                                new PmExtensionScL10n("xpointer.invalid-xmlns").arg(xpointer).getString());
                    }
                    // Text before the first '=' is the prefix and everything after it is the
                    // namespace, so the namespace value may itself contain '='.
                    nsPrefix = token.substring(0, idx);
                    nsValue = token.substring(idx + 1);
                } else if ("qname".equals(token)) {
                    // The first qname or mime part ends parsing, so any part after it is ignored.
                    token = st.nextToken();
                    int idx = token.indexOf(':');
                    if (idx < 0) {
                        // An unprefixed name gets no namespace.
                        data.addApplicableSourceQName(new QName(token));
                        return;
                    }
                    String prefix = token.substring(0, idx);
                    // The prefix must match the xmlns part declared earlier in the string; a qname
                    // that comes before its xmlns part, or uses another prefix, falls through to
                    // the exception below.
                    if (prefix.equals(nsPrefix)) {
                        data.addApplicableSourceQName(new QName(nsValue, token.substring(idx + 1)));
                        return;
                    }
                    throw new ParseException(
                            new PmExtensionScL10n("xpointer.didnot-contain-xmlns-mapping").arg(xpointer).getString());
                } else if ("mime".equals(token)) {
                    token = st.nextToken();
                    data.addApplicableSourceMimetype(token);
                    return;
                } else {
                    throw new ParseException(
                            new PmExtensionScL10n("xpointer.invalid-schema").arg(xpointer).arg(token).getString());
                }
            }
            // Reached when the tokens run out without a qname or mime part, for example a string
            // holding only an xmlns part.
            throw new ParseException(
                    new PmExtensionScL10n("xpointer.invalid-source-type").arg(xpointer).getString());
        } catch (NoSuchElementException e) {
            // nextToken throws this when a keyword has no argument after it, as in a string ending
            // with mime(.
            throw new ParseException(
                    new PmExtensionScL10n("xpointer.badly-formed").arg(xpointer).getString());
        }
    }

    /**
     * Depth-first search in document order that collects elements whose node name, prefix
     * included, contains the given text; it does not descend into a matching element, so matches
     * nested below a hit are not collected.
     */
    private void findElementContainsName(final String name, final Element fromElement, final List<Element> results) {
        if (fromElement.getNodeName().contains(name)) results.add(fromElement);
        else findChildElementsContainName(name, fromElement, results);
    }

    /**
     * Applies that search to each child element, skipping text and other non-element nodes.
     */
    private void findChildElementsContainName(final String name, final Element fromElement, final List<Element> results) {
        final NodeList nodes = fromElement.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            final Node node = nodes.item(i);
            if (node instanceof Element) findElementContainsName(name, (Element)node, results);
        }
    }

    /**
     * Returns the trimmed text of the first match in document order, or null when nothing under
     * extension, extension included, matches.
     */
    private String getSingleNodeText(String nodeName, Element extension) {
        List<Element> results = new ArrayList<Element>();
        findElementContainsName(nodeName, extension, results);
        if (results.isEmpty()) return null;
        // take first element
        return results.get(0).getTextContent().trim();
    }

    /**
     * Finds the first element whose name contains parentNodeName, then gathers the trimmed texts
     * of elements beneath it whose names contain childrenNodeName. The HashSet drops duplicate
     * texts and keeps no document order, so restored entries may be appended in a different order.
     */
    private Set getChildrenNodeTexts(String parentNodeName, String childrenNodeName, Element extension) {
        List<Element> results = new ArrayList<Element>();
        findElementContainsName(parentNodeName, extension, results);
        if (results.isEmpty()) return Collections.emptySet();

        List<Element> children = new ArrayList<Element>();
        // take first element; its children are searched, as the parent's own name holds the children's name
        findChildElementsContainName(childrenNodeName, results.get(0), children);

        // trim text-content spaces
        Set<String> textChildrenSet = new HashSet<String>();
        for (Element child : children) textChildrenSet.add(child.getTextContent().trim());
        return textChildrenSet;
    }

}
