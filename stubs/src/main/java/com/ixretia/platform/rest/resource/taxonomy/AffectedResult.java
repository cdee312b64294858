// Stand-in of the host platform's taxonomy usage entry, equal by value.
package com.ixretia.platform.rest.resource.taxonomy;

import java.util.Arrays;

public class AffectedResult {
    private final Object[] values;

    public AffectedResult(String artifactName, String artifactSdmName, String artifactPath, String keyName,
            String keyValue, String keyValuePointer, String artifactRevision, boolean readOnly) {
        values = new Object[] {artifactName, artifactSdmName, artifactPath, keyName, keyValue, keyValuePointer,
                artifactRevision, readOnly};
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AffectedResult && Arrays.equals(((AffectedResult) o).values, values);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(values);
    }

    @Override
    public String toString() {
        return "AffectedResult[name=" + values[0] + ", type=" + values[1] + ", path=" + values[2] + ", keyName="
                + values[3] + ", keyValue=" + values[4] + ", pointer=" + values[5] + ", revision=" + values[6] + "]";
    }
}
