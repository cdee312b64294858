/*
 * Answers searchAssertions requests on the bare /repository/assertions/ path with a list of
 * assertion resources. execute parses templateNames and ifNewerThan into a map from assertion
 * QName string to a timestamp. It runs the matching database query under the session's security
 * context with the requested paging and builds the response through the base class. The map is
 * passed in args and used up as results arrive: each matched name is removed, and
 * postProcessDocument then adds a notFound element for every name left. This relies on the base
 * class calling processResourceEntry for all entries before postProcessDocument.
 */
package com.ixretia.policy.rest;

import com.ixretia.platform.RepositoryException;
import com.ixretia.platform.Session;
import com.ixretia.platform.rdbms.runtime.query.QueryHandler;
import com.ixretia.platform.rdbms.runtime.query.Result;
import com.ixretia.platform.rdbms.runtime.query.SingleQuery;
import com.ixretia.policy.PmExtensionScL10n;
import com.ixretia.policy.db.platform.Constants;
import com.ixretia.policy.db.platform.ResourceQueryBuilder;
import com.ixretia.policy.db.platform.SearchAssertionsParameters;
import com.ixretia.policy.db.platform.SearchAssertionsQueryBuilder;
import com.ixretia.utils.rdbms.RdbmsCoreException;

import java.net.URL;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;
import javax.xml.namespace.QName;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.ixretia.platform.ClientExceptionCodes;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Handler for searchAssertions query.
 * 
 */
public class SearchAssertionsHandler extends AbstractRestHandler {

    private static final Log cat = LogFactory.getLog(SearchAssertionsHandler.class);

    protected Log getLogger() {
        return cat;
    }

    protected String getActivationString() {
        return "searchAssertions";
    }

    protected String getActivationUriPrefix() {
        return "/repository/assertions/";
    }

    protected boolean execute(Session session, URL requestUrl, String baseUrl, String uriPath, Map params,
            PagingParams pagingParams, HttpServletResponse outputMessage) throws RepositoryException {

        // do not process this class for direct access to artifact
        String artifactName = uriPath.substring("/repository/assertions/".length());
        // Any text after the prefix means a request for one artifact, which this handler declines
        // by returning false.
        if (artifactName.length() > 0) {
            return false;
        }

        // extract params
        String templateNames = (String) params.get("templateNames");
        String ifNewerThan = (String) params.get("ifNewerThan");
        // The map from getTemplateNamesMap must allow removals, since processResourceEntry deletes
        // matched names from it.
        SearchAssertionsParameters parameters = SearchAssertionsParameters.parseFromRequest(templateNames, ifNewerThan);
        Map templateNamesMap = parameters.getTemplateNamesMap();

        // execute query
        SingleQuery query;
        try {
            // A failure to build the query is rethrown as a RepositoryException with a localized
            // message.
            query = new SearchAssertionsQueryBuilder(parameters).getQuery(session.getSecurityContext());
            // Page 2 with pageSize 10 becomes start 11, size 10; without both a positive page and
            // a positive size, the paging is null.
            query.setPaging(convertToPaging(pagingParams));
        } catch (RdbmsCoreException e) {
            throw new RepositoryException(ClientExceptionCodes.REST_API_ERROR,
                    new PmExtensionScL10n("assertion.unable-construct-database-query").getString(), e);
        }

        Result result = QueryHandler.executeQueryStatic(query);

        // process result
        boolean addMetadata = params.containsKey("meta");
        boolean addDescriptor = params.containsKey("desc");
        boolean addData = params.containsKey("data");
        boolean addAcl = params.containsKey("acl");

        // The response's xml:base is baseUrl followed by repository/, and each entry's path is
        // written relative to it.
        Document responseDocument = createResponseDocument(session, result, baseUrl + "repository/", addMetadata,
                addDescriptor, addData, addAcl, pagingParams, new Object[] { templateNamesMap });

        // write result
        Helper.writeOutput(responseDocument, outputMessage);

        return true;
    }

    protected Element processResourceEntry(ResourceQueryBuilder.ResourceEntry entry, Session session, String baseUrl, boolean addMetadata,
            boolean addDescriptor, boolean addData, boolean addAcl, Document doc, Object[] args)
            throws RepositoryException {

        // Entries must be ResourceEntryWithQName, and args[0] must be the template name map put
        // there by execute.
        Map templateNamesMap = (Map) args[0];
        SearchAssertionsQueryBuilder.ResourceEntryWithQName entryQ = (SearchAssertionsQueryBuilder.ResourceEntryWithQName) entry;
        String assertionQName = entryQ.getQname();
        Long newerThan = (Long) templateNamesMap.get(assertionQName);
        // Names not requested are skipped. Because a matched name is removed, a later entry with
        // the same QName is skipped too.
        if (newerThan == null) {
            return null;
        }
        // The name is removed before the time check, so a name found but not newer is neither
        // listed nor reported as not found.
        templateNamesMap.remove(assertionQName);
        
        long newerThanVal = newerThan.longValue();
        // A timestamp of 0 turns the filter off; otherwise only strictly newer revisions pass. For
        // example, with 1000, a revision time of 1000 is dropped and 1001 is kept.
        if (newerThanVal != 0 && entryQ.getRevisionTime() <= newerThanVal) {
            return null;
        }
        
        return super.processResourceEntry(entry, session, baseUrl, addMetadata, addDescriptor, addData, addAcl, doc,
                args);
    }

    protected void postProcessDocument(Document doc, Object[] args) {
        Map templateNamesMap = (Map) args[0];

        Element rootElement = doc.getDocumentElement();
        for (Iterator iter = templateNamesMap.keySet().iterator(); iter.hasNext();) {
            String assertionQName = (String) iter.next();

            Element el = doc.createElementNS(Constants.Element.NOT_FOUND.getNamespaceURI(),
                    Constants.Element.NOT_FOUND.getPrefix() + ":" + Constants.Element.NOT_FOUND.getLocalPart()); //$NON-NLS-1$ 
            // Names that parseQNameString cannot turn into a QName are dropped without a notFound
            // element.
            QName qname = com.ixretia.policy.db.platform.Helper.parseQNameString(assertionQName);
            if (qname != null) {
                el.setAttribute("name", qname.getLocalPart());
                el.setAttribute("namespaceURI", qname.getNamespaceURI());
                rootElement.appendChild(el);
            }
        }
    }

}
