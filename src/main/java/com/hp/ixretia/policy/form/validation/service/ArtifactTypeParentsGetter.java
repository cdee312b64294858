/*
 * Lists an artifact type and then each type it extends, walking the chain of descriptors from the
 * artifact registry.
 */
package com.hp.ixretia.policy.form.validation.service;

import com.hp.ixretia.repository.sdm.ArtifactRegistry;
import com.hp.ixretia.repository.sdm.desc.ArtifactDescriptor;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Required;

class ArtifactTypeParentsGetter {

    private ArtifactRegistry artifactRegistry;

    @Required
    public void setArtifactRegistry(ArtifactRegistry artifactRegistry) {
        this.artifactRegistry = artifactRegistry;
    }

    /**
     * Follows getExtendedArtifactDescriptor until it returns null; a type C extending B extending
     * A gives [C, B, A], and a type the registry returns null for gives an empty list.
     */
    public List<String> getArtifactTypeParents(String artifactType) {
        List<String> artifactTypeList = new ArrayList<String>();
        ArtifactDescriptor descriptor = artifactRegistry.getArtifactDescriptor(artifactType);
        while (descriptor != null) {
            artifactTypeList.add(descriptor.getSdmName());
            descriptor = descriptor.getExtendedArtifactDescriptor();
        }
        return artifactTypeList;
    }
}
