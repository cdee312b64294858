// Stand-in of the host repository's generated technical policy artifact.
package com.hp.ixretia.repository.sdm.generated.artifacts.sys;

import com.hp.ixretia.repository.sdm.ArtifactBase;
import com.hp.ixretia.repository.sdm.propertytypes.DocumentRelationship;

import java.util.List;

public class HpsoaTechnicalPolicyArtifact extends ArtifactBase {
    public HpsoaTechnicalPolicyArtifact() {
        super("hpsoaTechnicalPolicyArtifact");
    }

    public void setR_referencedAssertionGroup(List<DocumentRelationship> value) {
        setProperty("r_referencedAssertionGroup", value);
    }

    public void setR_referencedTechnicalPolicyGroup(List<DocumentRelationship> value) {
        setProperty("r_referencedTechnicalPolicyGroup", value);
    }

    public void setApplicableSourceQNameGroup(List<String> value) {
        setProperty("applicableSourceQNameGroup", value);
    }
}
