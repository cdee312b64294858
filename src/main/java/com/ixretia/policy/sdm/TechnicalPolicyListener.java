/*
 * Before create and update events on technical policy artifacts, reads the artifact's XML content
 * and records the assertions and subpolicies it references as relationship groups on the artifact.
 * onEvent buffers the content as bytes, parses it, deserializes it, calls updateArtifact
 * (assertions first, then subpolicies), and then puts the same bytes back as fresh text/xml data,
 * because reading consumed the original stream. Assertions are found by querying assertion
 * artifacts on their QName property. Subpolicy paths are resolved to UUIDs through the identifier
 * resolver.
 */
package com.ixretia.policy.sdm;

import com.hp.ixretia.repository.IdentifierResolver;
import com.hp.ixretia.repository.RepositoryService;
import com.hp.ixretia.repository.command.FindCommand;
import com.hp.ixretia.repository.command.UpdateCommand;
import com.hp.ixretia.repository.criteria.filtering.PropertyFilter;
import com.hp.ixretia.repository.events.EventListenerAbstract;
import com.hp.ixretia.repository.events.EventListenerDescriptor;
import com.hp.ixretia.repository.events.EventPlacement;
import com.hp.ixretia.repository.events.EventType;
import com.hp.ixretia.repository.events.RepositoryEvent;
import com.hp.ixretia.repository.exceptions.RepositoryException;
import com.hp.ixretia.repository.sdm.ArtifactBase;
import com.hp.ixretia.repository.sdm.ValuesFactory;
import com.hp.ixretia.repository.sdm.generated.artifacts.sys.HpsoaTechnicalPolicyArtifact;
import com.hp.ixretia.repository.sdm.properties.Uuid;
import com.hp.ixretia.repository.sdm.propertytypes.DocumentRelationship;
import com.hp.ixretia.repository.structures.ArtifactData;
import com.ixretia.policy.PmExtensionScL10n;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.namespace.QName;

import org.apache.commons.io.IOUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.ixretia.policy.technical.TechnicalPolicyDataDeserializer;
import org.ixretia.xml.DOMHelper;
import org.ixretia.xml.XMLException;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * The handler registers for create, update and set-property events at the PRE placement. Only
 * CREATE and UPDATE are acted on; every other event is returned unchanged.
 */
@EventListenerDescriptor(
        types = {EventType.CREATE, EventType.UPDATE, EventType.SET_PROPERTY},
        placement = EventPlacement.PRE
)
public class TechnicalPolicyListener extends EventListenerAbstract {

    private static final Log log = LogFactory.getLog(TechnicalPolicyListener.class);
    // A key in the repository call context; its presence marks the current call as a migration
    // import.
    private static final String MIGRATION_BEAN_ID = "pl-repository-migration.migrationImport";

    // Injected collaborators: valuesFactory wraps bytes into ArtifactData, identifierResolver maps
    // paths to UUIDs, repositoryService supplies the call context, stored content and artifact
    // queries, and dataDeserializer turns parsed XML into assertion and subpolicy data.
    @Autowired
    private ValuesFactory valuesFactory;

    @Autowired
    private IdentifierResolver identifierResolver;

    @Autowired
    private RepositoryService repositoryService;

    @Autowired
    private TechnicalPolicyDataDeserializer dataDeserializer;

    // Returns the same event object, with its artifact and data, or the update command's artifact
    // and data, replaced when a technical policy was processed.
    public RepositoryEvent onEvent(RepositoryEvent repositoryEvent) throws RepositoryException {
        if (repositoryEvent.getType() == EventType.CREATE) {
            // A create event with no content is passed through untouched.
            if (repositoryEvent.getArtifact() instanceof HpsoaTechnicalPolicyArtifact && repositoryEvent.getData() != null) {
                HpsoaTechnicalPolicyArtifact htpa = (HpsoaTechnicalPolicyArtifact) repositoryEvent.getArtifact();

                boolean isMigration = repositoryService.getRepositoryCallContext().get(MIGRATION_BEAN_ID) != null;

                try {
                    // The stream is read fully into memory so that the same bytes can be parsed
                    // and then handed on again.
                    byte[] cachedData = IOUtils.toByteArray(repositoryEvent.getData().getInputStream());
                    ByteArrayInputStream byteStream = new ByteArrayInputStream(cachedData);
                    Element artifactDataXml = DOMHelper.parse(new InputSource(byteStream), null);
                    TechnicalPolicyDataDeserializer.ParseResult dataStruct = dataDeserializer.deserialize(artifactDataXml, null);

                    updateArtifact(htpa, dataStruct);
                    repositoryEvent.setArtifact(htpa);

                    // Rewinds the byte stream to position 0, its default mark, so the new data
                    // object exposes the whole content that parsing consumed.
                    byteStream.reset();
                    ArtifactData data = valuesFactory.newArtifactData(byteStream, "text/xml");
                    repositoryEvent.setData(data);

                } catch (XMLException e) {
                    throw new RepositoryException(e);
                } catch (IOException e) {
                    throw new RepositoryException(e);
                }
            }
        } else if (repositoryEvent.getType() == EventType.UPDATE) {
            UpdateCommand uc = repositoryEvent.getUpdateCommand();
            
            if (uc != null && uc.getArtifact() != null && uc.getArtifact() instanceof HpsoaTechnicalPolicyArtifact) {
                HpsoaTechnicalPolicyArtifact htpa = (HpsoaTechnicalPolicyArtifact) uc.getArtifact();
                ArtifactData updateData = uc.getArtifactData();
                InputStream is = null;

                // Kept per call: the listener instance is shared by concurrent events.
                boolean isMigration = repositoryService.getRepositoryCallContext().get(MIGRATION_BEAN_ID) != null;
                if (isMigration) {
                    // During migration, the content comes from the stored artifact at the
                    // command's UUID and revision instead of from the command.
                    updateData = repositoryService.getArtifactData(htpa.get_uuid(), htpa.get_revision());
                }
                
                // If the update carries no content, the relationship groups are not recomputed.
                if (updateData != null) {
                    try {
                        is = updateData.getInputStream();
                        // Outside migration, a stream that reports no available bytes is rewound
                        // with reset() before it is copied, so the copy starts from the stream's
                        // mark.
                        if (!isMigration && is.available() == 0) {
                            is.reset();
                        }
                        byte[] cachedData = IOUtils.toByteArray(is);
                        ByteArrayInputStream byteStream = new ByteArrayInputStream(cachedData);
                        Element artifactDataXml = DOMHelper.parse(new InputSource(byteStream), null);
                        TechnicalPolicyDataDeserializer.ParseResult dataStruct = dataDeserializer.deserialize(artifactDataXml, null);

                        updateArtifact(htpa, dataStruct);
                        uc.setArtifact(htpa);

                        byteStream.reset();
                        ArtifactData data = valuesFactory.newArtifactData(byteStream, "text/xml");
                        uc.setArtifactData(data);

                    } catch (XMLException e) {
                        throw new RepositoryException(e);
                    } catch (IOException e) {
                        throw new RepositoryException(e);
                    } finally {
                        // Only a stream opened here from stored migration content is closed; the
                        // command's own stream is left open.
                        if (isMigration && is != null) {
                            try {
                                is.close();
                            } catch (IOException e) {
                                throw new RepositoryException(e);
                            }
                        }
                    }
                }
            }
        }

        return repositoryEvent;
    }

    private void updateArtifact(HpsoaTechnicalPolicyArtifact htpa, TechnicalPolicyDataDeserializer.ParseResult tp) {
        setReferencedAssertions(htpa, tp);
        setReferencedTechnicalPolicies(htpa, tp);
    }

    // For each assertion instance, searches assertion artifacts whose assertionQName equals
    // QName.toString(), and relates the first hit; it warns on several hits and on none. Results
    // go into a HashSet, so equal relationships are kept once and their order follows the set. If
    // nothing is found, the artifact's existing group is left as it was.
    private void setReferencedAssertions(HpsoaTechnicalPolicyArtifact htpa, TechnicalPolicyDataDeserializer.ParseResult tp) {
        Set<DocumentRelationship> relationList = new HashSet<DocumentRelationship>();

        for (TechnicalPolicyDataDeserializer.AssertionInstanceParseInfo policyAssertion : tp.getAssertionInstances()) {
            QName qName = policyAssertion.getQName();
            PropertyFilter propertyFilter = new PropertyFilter(Constants.ASSERTION_NAME, qName.toString());
            FindCommand findCommand = new FindCommand(Constants.ASSERTION_ARTIFACT, propertyFilter);

            List<ArtifactBase> artifacts = repositoryService.findArtifacts(findCommand);
            
            if (artifacts != null && !artifacts.isEmpty()) {

                ArtifactBase artifact = artifacts.get(0);
                Uuid uuid = artifact.get_uuid();
                relationList.add(new DocumentRelationship(uuid));
                if (artifacts.size() > 1) {
                    log.warn(new PmExtensionScL10n("technicalpolicylistener.more-assertions-found").arg(qName.toString()).toString());
                }
            } else {
                log.warn(new PmExtensionScL10n("technicalpolicylistener.no-assertion-found").arg(qName.toString()).toString());
            }
        }
        
        if (!relationList.isEmpty()) {
            htpa.setR_referencedAssertionGroup(new ArrayList<DocumentRelationship>(relationList));
        }
    }

    // Two subpolicies with the same toString() abort the event with a RepositoryException. Each
    // path becomes "/" plus its relative form, so "../policies/p.xml" is looked up as
    // "/policies/p.xml". Unresolved paths are only logged. The list keeps the order of the
    // subpolicies, and the group is set only when at least one of them resolved.
    private void setReferencedTechnicalPolicies(HpsoaTechnicalPolicyArtifact htpa, TechnicalPolicyDataDeserializer.ParseResult tp) {
        List<DocumentRelationship> relationList = new ArrayList<DocumentRelationship>();
        Set<String> duplicityCheckSet = new HashSet<String>();
        
        for (TechnicalPolicyDataDeserializer.SubpolicyParseInfo subpolicyInfo : tp.getSubpolicies()) {
            if (!duplicityCheckSet.contains(subpolicyInfo.toString())) {
                duplicityCheckSet.add(subpolicyInfo.toString());
            } else {
                throw new RepositoryException(new PmExtensionScL10n("technicalpolicyhandler.policy-reference-duplicity"));
            }

            String artifactPath = "/" + Helper.toRelativePath(subpolicyInfo.getPath());
            Uuid uuid = identifierResolver.getArtifactUuid(artifactPath);
            
            if (uuid == null) {
                log.warn(new PmExtensionScL10n("technicalpolicyhandler.technical-policy-not-found").arg(artifactPath).getString());
            } else {
                relationList.add(new DocumentRelationship(uuid));
            }
        }

        if (!relationList.isEmpty()) {
            htpa.setR_referencedTechnicalPolicyGroup(relationList);
        }
    }

}
