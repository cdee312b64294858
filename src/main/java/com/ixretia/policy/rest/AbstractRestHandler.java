/*
 * Base for REST query handlers that answer with an XML list of search results. handle checks that
 * the URI starts with the subclass's prefix, parses the page and pageSize parameters, and calls
 * the subclass's execute, which runs its query and builds the reply through
 * createResponseDocument, as SearchAssertionsHandler does. That method builds the root element
 * with paging attributes and turns each result entry into an element through the overridable
 * processResourceEntry. It then calls the postProcessDocument hook, passing the same args array to
 * both, so a subclass can share state between them.
 */
package com.ixretia.policy.rest;

import com.ixretia.platform.RepositoryException;
import com.ixretia.platform.Session;
import com.ixretia.platform.rdbms.runtime.query.ListDescription;
import com.ixretia.platform.rdbms.runtime.query.Paging;
import com.ixretia.platform.rdbms.runtime.query.Result;
import com.ixretia.platform.rest.resource.AbstractDataResourceRepresentation;
import com.ixretia.platform.rest.schema.model.SerializationHelper;
import com.ixretia.platform.utils.XMLUtils;
import com.ixretia.platform.utils.XPointerHelper;
import com.ixretia.policy.db.platform.Constants;
import com.ixretia.policy.db.platform.ResourceQueryBuilder;

import java.net.URL;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.ixretia.platform.rest.RestHelper;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Abstract superclass for REST handlers.
 * 
 */
public abstract class AbstractRestHandler extends AbstractDataResourceRepresentation {

    /**
     * Returns false when this handler does not apply, either because the URI lacks the prefix or
     * because execute declined it; true means execute wrote the response.
     */
    public boolean handle(Session session, URL requestUrl, String baseUrl, String uriPath, Map params,
            HttpServletResponse outputMessage) throws RepositoryException {
        Log cat = getLogger();
        if (cat.isDebugEnabled()) {
            cat.debug("Handler activated");
        }

        if (!uriPath.startsWith(getActivationUriPrefix())) {
            if (cat.isDebugEnabled()) {
                cat.debug("Handler is not applicable for this uri");
            }
            return false;
        }

        long startTime = System.currentTimeMillis();

        PagingParams pagingParams = parsePagingParams(params);

        // The measured time covers both paging parsing and execute, but it is logged only when
        // execute returns true.
        boolean ret = execute(session, requestUrl, baseUrl, uriPath, params, pagingParams, outputMessage);

        if (cat.isDebugEnabled()) {
            if (ret) {
                long endTime = System.currentTimeMillis();
                cat.debug("Handler done (" + (endTime - startTime) + "ms)");
            } else {
                cat.debug("Handler is not applicable for this uri");
            }
        }
        return ret;
    }

    /**
     * @see com.ixretia.platform.rest.resource.AbstractDataResourceRepresentation#getQuery()
     */
    protected final String getQuery() {
        // Falls back to the activation string when the superclass has no query, for example
        // searchAssertions in SearchAssertionsHandler.
        String query = super.getQuery();
        return query != null ? query : getActivationString();
    }

    protected abstract Log getLogger();

    protected abstract String getActivationString();

    protected abstract String getActivationUriPrefix();

    protected abstract boolean execute(Session session, URL requestUrl, String baseUrl, String uriPath, Map params,
            PagingParams pagingParams, HttpServletResponse outputMessage) throws RepositoryException;

    /**
     * The data list of result must hold ResourceQueryBuilder.ResourceEntry objects, since each one
     * is cast to that type; args is passed unchanged to processResourceEntry and
     * postProcessDocument.
     */
    protected Document createResponseDocument(Session session, Result result, String baseUrl, boolean addMetadata,
            boolean addDescriptor, boolean addData, boolean addAcl, PagingParams paging, Object[] args)
            throws RepositoryException {
        List resources = result.getData();

        ListDescription listDesc = result.getListDescription();

        Document doc = RestHelper.newDocument();
        Element root = Helper.createElementFromQName(doc, Constants.Element.SEARCH_RESULTS);
        // Binds every prefix from SerializationHelper.tornadoPrefixMap as an xmlns attribute on
        // the root, so the prefixes are declared for the whole document.
        for (Iterator iter = SerializationHelper.tornadoPrefixMap.entrySet().iterator(); iter.hasNext();) {
            Map.Entry entry = (Map.Entry) iter.next();
            root.setAttribute("xmlns:" + entry.getKey(), (String) entry.getValue()); //$NON-NLS-1$ 
        }

        Helper.addAttributeFromQName(root, Constants.Attribute.XML_BASE, baseUrl);

        int totalItemCount = listDesc.getActualCount();
        // A non-positive requested size, such as the -1 default from parsePagingParams, falls back
        // to the list's include count.
        int pageSize = paging.getPageSize() > 0 ? paging.getPageSize() : listDesc.getIncludeCount();
        // This division is reached only when the requested page is not positive and the page size
        // is; the page is then derived from the 1-based list head. Example: head 41 and size 20 give
        // 40 / 20 + 1 = 3. With no page size either, the page is 1.
        int pageNumber = paging.getPageNum() > 0 ? paging.getPageNum()
                : pageSize > 0 ? (listDesc.getListHead() - 1) / pageSize + 1 : 1;

        root.setAttribute("pageSize", String.valueOf(pageSize)); //$NON-NLS-1$ 
        root.setAttribute("totalItemCount", String.valueOf(totalItemCount)); //$NON-NLS-1$ 
        root.setAttribute("page", String.valueOf(pageNumber)); //$NON-NLS-1$ 
        doc.appendChild(root);

        // Entries for which processResourceEntry returns null are left out, so a page can hold
        // fewer elements than its pageSize attribute says.
        for (Iterator iter = resources.iterator(); iter.hasNext();) {
            ResourceQueryBuilder.ResourceEntry entry = (ResourceQueryBuilder.ResourceEntry) iter.next();

            Element el = processResourceEntry(entry, session, baseUrl, addMetadata, addDescriptor, addData, addAcl,
                    doc, args);
            if (el != null) {
                root.appendChild(el);
            }
        }
        
        // Runs after every entry is processed, so a subclass sees the state its
        // processResourceEntry calls left in args.
        postProcessDocument(doc, args);

        return doc;
    }

    /**
     * Builds one search result element carrying the entry's path as both xlink:href and path, plus
     * revision and revisionTime as an XML date.
     */
    protected Element processResourceEntry(ResourceQueryBuilder.ResourceEntry entry, Session session, String baseUrl, boolean addMetadata,
            boolean addDescriptor, boolean addData, boolean addAcl, Document doc, Object[] args)
            throws RepositoryException {
        String artifactPath = entry.getPath();
        Element el = Helper.createElementFromQName(doc, Constants.Element.SEARCH_RESULT);
        Helper.addAttributeFromQName(el, Constants.Attribute.XLINK_HREF, artifactPath);
        el.setAttribute("path", artifactPath); //$NON-NLS-1$ 
        el.setAttribute("revision", Integer.toString(entry.getRevision())); //$NON-NLS-1$ 
        el.setAttribute("revisionTime", XMLUtils.dateToStringXML(new Date(entry.getRevisionTime()))); //$NON-NLS-1$ 

        // The resource is fetched only when metadata, descriptor or data is requested. addAcl
        // alone does not trigger the fetch, so the acl part appears only together with one of the
        // other three.
        if (addMetadata || addDescriptor || addData) {
            try {
                Document resourceDoc = Helper.resourceToDOM(Helper.getResourceWithMetaDescData(session, baseUrl, artifactPath,
                        addMetadata, addDescriptor, addData, addAcl));
                if (addMetadata) {
                    Node node = XPointerHelper
                            .getNode(resourceDoc,
                                    "xmlns(rest=http://ixretia.com/2005/05/soa/resource)xpointer(/rest:resource/rest:metadata)");
                    if (node != null) {
                        // importNode makes a deep copy owned by doc; a node from resourceDoc
                        // cannot be appended to doc directly.
                        Node newNode = doc.importNode(node, true);
                        el.appendChild(newNode);
                    }
                }
                if (addDescriptor) {
                    Node node = XPointerHelper
                            .getNode(resourceDoc,
                                    "xmlns(rest=http://ixretia.com/2005/05/soa/resource)xpointer(/rest:resource/rest:descriptor)");
                    if (node != null) {
                        Node newNode = doc.importNode(node, true);
                        el.appendChild(newNode);
                    }
                }
                if (addData) {
                    Node node = XPointerHelper
                            .getNode(resourceDoc,
                                    "xmlns(rest=http://ixretia.com/2005/05/soa/resource)xpointer(/rest:resource/rest:data)");
                    if (node != null) {
                        Node newNode = doc.importNode(node, true);
                        el.appendChild(newNode);
                    }
                }
                if (addAcl) {
                    Node node = XPointerHelper
                            .getNode(resourceDoc,
                                    "xmlns(rest=http://ixretia.com/2005/05/soa/resource)xpointer(/rest:resource/rest:acl)");
                    if (node != null) {
                        Node newNode = doc.importNode(node, true);
                        el.appendChild(newNode);
                    }
                }
            } catch (RepositoryException e) {
                // The path is logged before rethrowing, and the failure of this one entry aborts
                // the whole response.
                getLogger().debug("Could not get resource: " + artifactPath);
                throw e;
            }
        }
        
        return el;
    }
    
    /**
     * Hook that runs once after all entries are added; the default adds nothing.
     */
    protected void postProcessDocument(Document doc, Object[] args) {
    	// noop
    }

    /**
     * Missing, empty or non-numeric values keep the defaults, pageSize -1 and page 1. For example,
     * page=abc&pageSize=20 gives size 20 and page 1.
     */
    private PagingParams parsePagingParams(Map params) {
        int reqPageSize = -1;
        int reqPageNum = 1;

        String pageSize = (String) params.get("pageSize"); //$NON-NLS-1$ 
        if (pageSize != null && pageSize.length() > 0) {
            try {
                reqPageSize = Integer.parseInt(pageSize);
            } catch (NumberFormatException ignored) {
                // ignore
            }
        }

        String pageNum = (String) params.get("page"); //$NON-NLS-1$ 
        if (pageNum != null && pageNum.length() > 0) {
            try {
                reqPageNum = Integer.parseInt(pageNum);
            } catch (NumberFormatException ignored) {
                // ignore
            }
        }

        return new PagingParams(reqPageSize, reqPageNum);
    }

    /**
     * Turns a page number and size into a 1-based start index: page 3 with size 20 starts at (3 -
     * 1) * 20 + 1 = 41. Null input, or a non-positive number or size, gives null.
     */
    static protected Paging convertToPaging(PagingParams pp) {
        if (pp == null) {
            return null;
        }
        if (pp.getPageNum() > 0 && pp.getPageSize() > 0) {
            return new Paging((pp.getPageNum() - 1) * pp.getPageSize() + 1, pp.getPageSize());
        } else {
            return null;
        }
    }

    /**
     * Holds the parsed paging request. Its values may be non-positive, which convertToPaging and
     * createResponseDocument treat as no explicit paging.
     */
    static class PagingParams {

        PagingParams(int pageSize, int pageNum) {
            this.pageSize = pageSize;
            this.pageNum = pageNum;
        }

        public int getPageNum() {
            return pageNum;
        }

        public int getPageSize() {
            return pageSize;
        }

        private int pageSize = -1;
        private int pageNum = 1;
    }
}
