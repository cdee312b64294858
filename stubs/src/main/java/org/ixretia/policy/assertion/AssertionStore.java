// Stand-in of the policy library's assertion store, reading the stand-in host's store.
package org.ixretia.policy.assertion;

import com.ixretia.platform.standin.HostStore;

import java.io.ByteArrayInputStream;

import javax.xml.namespace.QName;

import org.ixretia.policy.StoreException;
import org.ixretia.xml.DOMHelper;
import org.ixretia.xml.XMLException;
import org.xml.sax.InputSource;

public class AssertionStore {

    public static AssertionStore getInstance() throws StoreException {
        return new AssertionStore();
    }

    /** The first stored assertion whose template has the QName, or null. */
    public Assertion getByQName(QName qname) {
        for (HostStore.Record record : HostStore.get().records()) {
            if (!"assertionArtifact".equals(record.sdmName) || record.deleted || record.data(null) == null) {
                continue;
            }
            try {
                AssertionDataDeserializer.ParseResult result = new AssertionDataDeserializerImpl().deserialize(
                        DOMHelper.parse(new InputSource(new ByteArrayInputStream(record.data(null))), null), record.uuid.toString());
                if (result.getTemplateQName().equals(qname)) {
                    return new Assertion(result);
                }
            } catch (XMLException unreadable) {
                // an assertion that cannot be read defines nothing
            }
        }
        return null;
    }
}
