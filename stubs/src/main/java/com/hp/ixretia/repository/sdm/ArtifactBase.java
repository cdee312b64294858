// Stand-in of the host repository's artifact: system fields and a map of SDM properties (a single
// value, or a list for a group).
package com.hp.ixretia.repository.sdm;

import com.hp.ixretia.repository.sdm.properties.Uuid;
import com.ixretia.platform.standin.HostStore;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ArtifactBase implements ArtifactTool.RestProperties {
    private final String sdmName;
    private Uuid uuid;
    private String name;
    private String path;
    private Long revision;
    private boolean deleted;
    private final Map<String, Object> properties = new LinkedHashMap<String, Object>();

    public ArtifactBase(String sdmName) {
        this.sdmName = sdmName;
    }

    public void load(Uuid uuid, String path, long revision, boolean deleted) {
        this.uuid = uuid;
        this.path = path;
        this.revision = revision;
        this.deleted = deleted;
    }

    public Uuid get_uuid() {
        return uuid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String get_artifactSdmName() {
        return sdmName;
    }

    public String get_domainId() {
        return "defaultDomain";
    }

    public Long get_revision() {
        return revision;
    }

    public boolean is_deleted() {
        return deleted;
    }

    public String get_path() {
        return path;
    }

    public Map<String, Object> getProperties() {
        return properties;
    }

    public Object getProperty(String property) {
        return properties.get(property);
    }

    public void setProperty(String property, Object value) {
        properties.put(property, value);
    }

    /** A name XInverse lists the artifacts whose property X or group XGroup points at this one. */
    public List<?> getMultiRelationProperty(String property) {
        if (property.endsWith("Inverse")) {
            return HostStore.get().inverseRelations(uuid, property.substring(0, property.length() - "Inverse".length()));
        }
        return (List<?>) properties.get(property);
    }
}
