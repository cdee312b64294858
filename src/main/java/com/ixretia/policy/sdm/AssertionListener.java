/*
 * Before an assertion artifact is created or updated, reads its XML content and copies derived
 * values onto the artifact: the template QName, the MIME type and QName lists from the validation
 * definitions, and the taxonomies used by parameter definitions. onEvent buffers the content
 * bytes, parses and deserializes them, lets updateArtifact fill the artifact, then puts the
 * artifact and fresh data built from the same bytes back on the event or update command. Other
 * event types, other artifacts and events without content are returned unchanged.
 */
package com.ixretia.policy.sdm;

import com.hp.ixretia.repository.command.UpdateCommand;
import com.hp.ixretia.repository.events.EventListenerAbstract;
import com.hp.ixretia.repository.events.EventListenerDescriptor;
import com.hp.ixretia.repository.events.EventPlacement;
import com.hp.ixretia.repository.events.EventType;
import com.hp.ixretia.repository.events.RepositoryEvent;
import com.hp.ixretia.repository.exceptions.RepositoryException;
import com.hp.ixretia.repository.sdm.ValuesFactory;
import com.hp.ixretia.repository.sdm.generated.artifacts.sys.AssertionArtifact;
import com.hp.ixretia.repository.structures.ArtifactData;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.io.IOUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.ixretia.policy.assertion.AssertionDataDeserializer;
import org.ixretia.policy.assertion.MIMESourceType;
import org.ixretia.policy.assertion.ParameterDefinition;
import org.ixretia.policy.assertion.QNameSourceType;
import org.ixretia.policy.assertion.SourceType;
import org.ixretia.policy.assertion.ValidationDefinition;
import org.ixretia.xml.DOMHelper;
import org.ixretia.xml.XMLException;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * Registered for three event types in the pre phase, but onEvent acts only on CREATE and UPDATE,
 * so SET_PROPERTY events are returned as they came.
 */
@EventListenerDescriptor(
        types = {EventType.CREATE, EventType.UPDATE, EventType.SET_PROPERTY},
        placement = EventPlacement.PRE
)
public class AssertionListener extends EventListenerAbstract {

    // Creates the replacement ArtifactData from the buffered bytes.
    @Autowired
    private ValuesFactory valuesFactory;

    // Turns the parsed XML into a ParseResult holding the template QName and the validation and
    // parameter definitions.
    @Autowired
    private AssertionDataDeserializer assertionDataDeserializer;

    public RepositoryEvent onEvent(RepositoryEvent repositoryEvent) throws RepositoryException {
        // handle when manually created artifact is added

        if (repositoryEvent.getType() == EventType.CREATE) {


            if (repositoryEvent.getArtifact() instanceof AssertionArtifact && repositoryEvent.getData() != null) {

                AssertionArtifact assertionArtifact = (AssertionArtifact) repositoryEvent.getArtifact();
                try {
                    // let's clone original artifact data stream

                    byte[] cachedData = IOUtils.toByteArray(repositoryEvent.getData().getInputStream());
                    // Reading the content consumes its stream, so the bytes are kept in memory,
                    // parsed once, and then replayed as the stored data.
                    ByteArrayInputStream byteStream = new ByteArrayInputStream(cachedData);

                    Element artifactDataXml = DOMHelper.parse(new InputSource(byteStream), null);

                    AssertionDataDeserializer.ParseResult parseResult = assertionDataDeserializer.deserialize(artifactDataXml, null);

                    updateArtifact(assertionArtifact, parseResult);

                    // set new values
                    repositoryEvent.setArtifact(assertionArtifact);

                    // create an artifact data object from the stream

                    // we have to reset input stream because previous operation have been parsed already
                    byteStream.reset();
                    // reset rewinds to position zero because no mark was set, so the new data
                    // holds the full original bytes with content type text/xml.
                    ArtifactData data = valuesFactory.newArtifactData(byteStream, "text/xml");
                    repositoryEvent.setData(data);


                } catch (XMLException e) {
                    // Read and parse failures happen before updateArtifact runs, so the artifact
                    // is left unmodified when this is thrown.
                    throw new RepositoryException(e);
                } catch (IOException e) {
                    throw new RepositoryException(e);
                }

            }

        } else if (repositoryEvent.getType() == EventType.UPDATE) {

            UpdateCommand updateCommand = repositoryEvent.getUpdateCommand();
            // The update path works on the UpdateCommand rather than on the event, and only when
            // it carries an assertion artifact together with new content; an update without
            // content passes through.
            if (updateCommand != null && updateCommand.getArtifact() != null && updateCommand.getArtifact() instanceof AssertionArtifact && updateCommand.getArtifactData() != null) {

                AssertionArtifact assertionArtifact = (AssertionArtifact) updateCommand.getArtifact();
                try {
                    // let's clone original artifact data stream

                    byte[] cachedData = IOUtils.toByteArray(updateCommand.getArtifactData().getInputStream());
                    // Same buffering, parsing and replay as in the CREATE branch, applied to the
                    // command's artifact and data.
                    ByteArrayInputStream byteStream = new ByteArrayInputStream(cachedData);

                    Element artifactDataXml = DOMHelper.parse(new InputSource(byteStream), null);

                    AssertionDataDeserializer.ParseResult parseResult = assertionDataDeserializer.deserialize(artifactDataXml, null);

                    updateArtifact(assertionArtifact, parseResult);

                    updateCommand.setArtifact(assertionArtifact);

                    // create an artifact data object from the stream

                    // reset stream
                    byteStream.reset();
                    ArtifactData data = valuesFactory.newArtifactData(byteStream, "text/xml");
                    updateCommand.setArtifactData(data);
                    
                } catch (XMLException e) {
                    throw new RepositoryException(e);
                } catch (IOException e) {
                    throw new RepositoryException(e);
                }


            }
        }

        return repositoryEvent;
    }

    // QName.toString gives the {namespace}local form. Source types other than MIME and QName are
    // skipped; both lists keep definition order and duplicates, and both setters are called even
    // when a list is empty.
    private void updateArtifact(AssertionArtifact assertionArtifact, AssertionDataDeserializer.ParseResult parseResult) {
        assertionArtifact.setAssertionQName(parseResult.getTemplateQName().toString());
        List<String> mime = new ArrayList<String>();
        List<String> qname = new ArrayList<String>();

        for (ValidationDefinition validationDefinition : parseResult.getValidationDefinitions()) {
            SourceType sourceType = validationDefinition.getSourceType();
            if (sourceType instanceof MIMESourceType) {
                mime.add(((MIMESourceType) sourceType).getMIMEType());
            } else if (sourceType instanceof QNameSourceType) {
                qname.add(((QNameSourceType) sourceType).getQName().toString());
            }

        }
        assertionArtifact.setApplicableSourceMimetypeGroup(mime);
        assertionArtifact.setApplicableSourceQNameGroup(qname);

        Collection<ParameterDefinition> parameterDefinitions = parseResult.getParameterDefinitions();
        Set<String> r_usedTaxonomyGroup = new HashSet<String>();
        for (ParameterDefinition parameterDefinition : parameterDefinitions) {
            String taxonomy = parameterDefinition.getTaxonomy();
            if (taxonomy != null) {
                r_usedTaxonomyGroup.add(taxonomy);
            }
        }
        // Taxonomies are deduplicated by the set, and the setter is only called when at least one
        // exists, so an assertion without taxonomies leaves whatever value the artifact already
        // holds.
        if (!r_usedTaxonomyGroup.isEmpty()) {
            assertionArtifact.setR_usedTaxonomyGroup(new ArrayList<String>(r_usedTaxonomyGroup));
        }
    }

}
