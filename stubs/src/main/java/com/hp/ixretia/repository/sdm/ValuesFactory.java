// Stand-in of the host repository's value factory.
package com.hp.ixretia.repository.sdm;

import com.hp.ixretia.repository.exceptions.RepositoryException;
import com.hp.ixretia.repository.structures.ArtifactData;

import java.io.IOException;
import java.io.InputStream;

public class ValuesFactory {
    public ArtifactData newArtifactData(InputStream stream, String contentType) {
        try {
            return new ArtifactData(stream.readAllBytes(), contentType);
        } catch (IOException e) {
            throw new RepositoryException(e);
        }
    }
}
