// Stand-in of the policy library's technical policy store, reading the stand-in host's store.
package org.ixretia.policy.technical;

import com.hp.ixretia.repository.sdm.properties.Uuid;
import com.ixretia.platform.standin.HostStore;
import com.ixretia.policy.util.RestException;

import java.io.ByteArrayInputStream;

import org.ixretia.policy.StoreException;
import org.ixretia.xml.DOMHelper;
import org.ixretia.xml.XMLException;
import org.xml.sax.InputSource;

public class TechnicalPolicyStore {

    public static TechnicalPolicyStore getInstance() throws StoreException {
        return new TechnicalPolicyStore();
    }

    public TechnicalPolicy get(Uuid uuid) throws StoreException, XMLException {
        return read(HostStore.get().byUuid(uuid), uuid.toString());
    }

    public TechnicalPolicy getByPath(String path) throws StoreException, XMLException {
        HostStore.Record record = HostStore.get().byPath(path.startsWith("../") ? path.substring(3) : path);
        return record != null ? read(record, path) : null;
    }

    private static TechnicalPolicy read(HostStore.Record record, String id) throws StoreException, XMLException {
        if (record == null || record.deleted || !"hpsoaTechnicalPolicyArtifact".equals(record.sdmName) || record.data(null) == null) {
            throw new StoreException(RestException.Code.DOCUMENT_NOT_FOUND, "Technical policy " + id + " not found");
        }
        return new TechnicalPolicy(new TechnicalPolicy.Metadata(record.uuid.toString(), record.name),
                new TechnicalPolicyDataDeserializer().deserialize(
                        DOMHelper.parse(new InputSource(new ByteArrayInputStream(record.data(null))), null), id));
    }
}
