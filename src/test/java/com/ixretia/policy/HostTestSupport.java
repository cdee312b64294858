/*
 * Base for the plug-in's integration tests. Before each test it builds a Spring context from the
 * host configuration plus the plug-in's extension context, and after the test it closes that
 * context. Documents go in and out through the RepositoryService bean with create, update and get.
 * platformCollection reaches the same store through a platform session opened with the admin
 * context. The static builders put together the policy XML that the tests store.
 */
package com.ixretia.policy;

import com.hp.ixretia.repository.IdentifierResolver;
import com.hp.ixretia.repository.RepositoryService;
import com.hp.ixretia.repository.command.UpdateCommand;
import com.hp.ixretia.repository.sdm.ArtifactBase;
import com.hp.ixretia.repository.structures.ArtifactData;
import com.ixretia.platform.Collection;
import com.ixretia.platform.Repository;
import com.ixretia.platform.standin.HostStore;

import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.springframework.context.support.GenericXmlApplicationContext;

/**
 * Starts the stand-in host with the plug-in's context for each test and stores documents through
 * its two doors.
 */
public abstract class HostTestSupport {

    /**
     * Written with single quotes so the builders can splice them straight into element start tags
     * inside double-quoted Java strings.
     */
    protected static final String PM = "xmlns:pm='http://ixretia.com/2005/10/soa/policy'";
    protected static final String WSP = "xmlns:wsp='http://schemas.xmlsoap.org/ws/2004/09/policy'";

    protected GenericXmlApplicationContext context;
    protected RepositoryService repositoryService;

    @Before
    public void startHost() {
        // The host file comes first, so under Spring's default overriding, a bean of the same name
        // in the extension context replaces the host's.
        context = new GenericXmlApplicationContext("classpath:standin-host.xml",
                "classpath:com/ixretia/policy/pm-extension-context.xml");
        // Looked up by type, so the context must hold exactly one RepositoryService bean, or
        // Spring throws here.
        repositoryService = context.getBean(RepositoryService.class);
    }

    @After
    public void stopHost() {
        // Closing destroys the context's singletons, so the next test's startHost builds them
        // anew.
        context.close();
    }

    protected <T> T bean(Class<T> type) {
        return context.getBean(type);
    }

    /** An assertion document: template element {ns}local, then the given parts. */
    protected static String assertion(String ns, String local, String parts) {
        // For example, assertion("urn:a", "A", "") gives an Assertion whose Template holds one
        // empty element A in namespace urn:a, with no Parameter or Validation parts.
        return "<pm:Assertion " + PM + "><pm:Template><t:" + local + " xmlns:t='" + ns + "'/></pm:Template>" + parts
                + "</pm:Assertion>";
    }

    /** A validation of service documents {urn:svc}Service. */
    protected static String serviceValidation(String hint, String test) {
        // SourceType names the source document's root element as a prefix declaration followed by
        // a qname, here s:Service with s bound to urn:svc.
        return "<pm:Validation xmlns:s='urn:svc' SourceType='xmlns(s=urn:svc)qname(s:Service)' Hint='" + hint + "'>" + test
                + "</pm:Validation>";
    }

    protected static String policy(String content) {
        return "<wsp:Policy " + WSP + ">" + content + "</wsp:Policy>";
    }

    protected ArtifactBase create(String collection, String name, String xml) {
        HostStore store = HostStore.get();
        // Makes a record typed by the collection's SDM name and turns it into an artifact. It is
        // then created through the service rather than the store, so the plug-in's listeners see
        // the creation.
        ArtifactBase artifact = store.toArtifact(store.newRecord(store.typeOfCollection(collection).getSdmName(), name));
        return repositoryService.createArtifact(artifact, data(xml));
    }

    protected ArtifactBase update(ArtifactBase artifact, String xml) {
        // A null xml sends null data, which deletedPolicyIsLeftAlone uses to update an artifact
        // without new content.
        UpdateCommand command = new UpdateCommand(artifact, xml != null ? data(xml) : null);
        repositoryService.updateArtifact(command);
        // Read back by path, so the caller sees the stored state, including properties the
        // listeners set during the update, and not the instance it passed in.
        return get(artifact.get_path());
    }

    protected Collection platformCollection(String collection) {
        return Repository.createSession(HostStore.get().getAdminContext()).getCollection(collection);
    }

    protected ArtifactBase get(String path) {
        // The path is first turned into a UUID, because the service fetches artifacts by UUID
        // only.
        return repositoryService.getArtifact(bean(IdentifierResolver.class).getArtifactUuid(path));
    }

    protected static ArtifactData data(String xml) {
        return new ArtifactData(bytes(xml), "text/xml");
    }

    protected static byte[] bytes(String xml) {
        return xml.getBytes(StandardCharsets.UTF_8);
    }
}
