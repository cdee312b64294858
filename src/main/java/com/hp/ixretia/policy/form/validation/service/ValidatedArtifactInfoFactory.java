/*
 * Static factory that builds ValidatedArtifactInfoImpl either from a repository artifact object or
 * from platform metadata. Both overloads fill the same five fields and differ only in where they
 * read them.
 */
package com.hp.ixretia.policy.form.validation.service;

import com.hp.ixretia.repository.sdm.ArtifactBase;
import com.hp.ixretia.repository.sdm.ArtifactTool;
import com.hp.ixretia.repository.util.PropertiesUtil;
import com.hp.ixretia.security.auth.SecurityContext;
import com.ixretia.platform.Meta;
import com.ixretia.platform.RepositoryException;
import com.ixretia.platform.sdm.SdmHelper;

import org.ixretia.platform.sdm.xsd.artifact.Artifact;

public class ValidatedArtifactInfoFactory {

    private ValidatedArtifactInfoFactory() {
    }

    public static ValidatedArtifactInfoImpl createArtifactInfo(ArtifactBase artifactBase) {
        // The artifact must also implement ArtifactTool.RestProperties to supply its path;
        // otherwise this cast throws ClassCastException.
        String path = ((ArtifactTool.RestProperties) artifactBase).get_path();
        return new ValidatedArtifactInfoImpl(artifactBase.get_uuid(), artifactBase.getName(), artifactBase.get_artifactSdmName(), artifactBase.get_domainId(), path);
    }

    public static ValidatedArtifactInfoImpl createArtifactInfo(Meta meta) {
        String artifactType = SdmHelper.getArtifactType(meta);
        String domainId;
        String artifactName;
        try {
            // The domain lookup uses the current security context; a RepositoryException from it
            // or from the artifact and name lookups is rethrown as an unchecked exception with the
            // same message.
            domainId = SdmHelper.getDomainId(meta, SecurityContext.current());
            Artifact artifact = SdmHelper.getArtifact(meta);
            artifactName = SdmHelper.getName(artifact);
        } catch (RepositoryException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
        // The metadata UUID is converted with PropertiesUtil.toUuid, and the metadata path is
        // stored unchanged; FormValidationServiceImpl later strips its leading separator.
        return new ValidatedArtifactInfoImpl(PropertiesUtil.toUuid(meta.getUuid()), artifactName, artifactType, domainId, meta.getPath());
    }
}
