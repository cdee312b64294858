/*
 * An immutable value holder for ValidatedArtifactInfo. The constructor sets its fields once, the
 * getters return them unchanged, and toString delegates to StringUtil.
 */
package com.hp.ixretia.policy.form.validation.service;

import com.hp.ixretia.lang.StringUtil;
import com.hp.ixretia.repository.sdm.properties.Uuid;

public class ValidatedArtifactInfoImpl implements ValidatedArtifactInfo {

    private final Uuid uuid;
    private final String name;
    private final String sdmName;
    private final String domainId;
    private final String path;

    /**
     * No argument is checked, so null values are stored and returned as given; sdmName and path
     * later drive assertion lookup and source URI building.
     */
    public ValidatedArtifactInfoImpl(Uuid uuid, String name, String sdmName, String domainId, String path) {
        this.uuid = uuid;
        this.name = name;
        this.sdmName = sdmName;
        this.domainId = domainId;
        this.path = path;
    }

    public Uuid getUuid() {
        return uuid;
    }

    public String getName() {
        return name;
    }

    public String getSdmName() {
        return sdmName;
    }

    public String getDomainId() {
        return domainId;
    }

    public String getPath() {
        return path;
    }

    @Override
    public String toString() {
        return StringUtil.createToString(this);
    }
}
