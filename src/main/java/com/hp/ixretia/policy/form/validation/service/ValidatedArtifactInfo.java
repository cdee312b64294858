/*
 * A read-only view of the artifact's UUID, name, type name, domain and repository path, which form
 * validation reads.
 */
package com.hp.ixretia.policy.form.validation.service;

import com.hp.ixretia.repository.sdm.properties.Uuid;

public interface ValidatedArtifactInfo {

    Uuid getUuid();

    String getName();

    String getSdmName();

    String getDomainId();

    String getPath();
}
