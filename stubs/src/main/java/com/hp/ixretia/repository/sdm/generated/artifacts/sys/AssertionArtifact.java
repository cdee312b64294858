// Stand-in of the host repository's generated assertion artifact.
package com.hp.ixretia.repository.sdm.generated.artifacts.sys;

import com.hp.ixretia.repository.sdm.ArtifactBase;

import java.util.List;

public class AssertionArtifact extends ArtifactBase {
    public AssertionArtifact() {
        super("assertionArtifact");
    }

    public void setAssertionQName(String value) {
        setProperty("assertionQName", value);
    }

    public void setApplicableSourceMimetypeGroup(List<String> value) {
        setProperty("applicableSourceMimetypeGroup", value);
    }

    public void setApplicableSourceQNameGroup(List<String> value) {
        setProperty("applicableSourceQNameGroup", value);
    }

    public void setR_usedTaxonomyGroup(List<String> value) {
        setProperty("r_usedTaxonomyGroup", value);
    }
}
