// Stand-in host: the one in-memory store behind every door of the host platform (repository
// service, old platform API, queries, REST, policy stores). The Spring bean made last is the one
// that the static doors reach.
package com.ixretia.platform.standin;

import com.hp.ixretia.repository.criteria.filtering.PropertyFilter;
import com.hp.ixretia.repository.sdm.ArtifactBase;
import com.hp.ixretia.repository.sdm.desc.ArtifactDescriptor;
import com.hp.ixretia.repository.sdm.generated.artifacts.sys.AssertionArtifact;
import com.hp.ixretia.repository.sdm.generated.artifacts.sys.HpsoaTechnicalPolicyArtifact;
import com.hp.ixretia.repository.sdm.properties.Relation;
import com.hp.ixretia.repository.sdm.properties.Uuid;
import com.hp.ixretia.security.auth.SecurityContext;
import com.ixretia.platform.handlers.EventHandler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class HostStore {
    public static final String ARTIFACT_NS = "http://ixretia.com/2005/05/soa/model/artifact";
    public static final String PROPERTY_NS = "http://ixretia.com/2005/05/soa/model/property";
    public static final String GROUP_NS = "http://ixretia.com/2005/05/soa/model/propertyGroup";

    private static volatile HostStore current;

    private final Map<String, ArtifactDescriptor> types = new LinkedHashMap<String, ArtifactDescriptor>();
    private final SecurityContext adminContext;
    private final Map<String, List<EventHandler>> handlers = new LinkedHashMap<String, List<EventHandler>>();
    private Map<Uuid, Record> records = new LinkedHashMap<Uuid, Record>();
    private long lastRevisionTime;

    public HostStore(List<ArtifactDescriptor> types, SecurityContext adminContext) {
        for (ArtifactDescriptor type : types) {
            this.types.put(type.getSdmName(), type);
        }
        this.adminContext = adminContext;
        current = this;
    }

    public static HostStore get() {
        return current;
    }

    public SecurityContext getAdminContext() {
        return adminContext;
    }

    /** One stored artifact; its data is kept per revision. */
    public static final class Record {
        public Uuid uuid;
        public String sdmName;
        public String collection;
        public String name;
        public long revision;
        public long revisionTime;
        public boolean deleted;
        public TreeMap<Long, byte[]> data = new TreeMap<Long, byte[]>();
        public Map<String, Object> properties = new LinkedHashMap<String, Object>();

        public String getPath() {
            return collection + "/" + name;
        }

        public byte[] data(Long atRevision) {
            Map.Entry<Long, byte[]> entry = atRevision == null ? data.lastEntry() : data.floorEntry(atRevision);
            return entry != null ? entry.getValue() : null;
        }

        public Record copy() {
            Record copy = new Record();
            copy.uuid = uuid;
            copy.sdmName = sdmName;
            copy.collection = collection;
            copy.name = name;
            copy.revision = revision;
            copy.revisionTime = revisionTime;
            copy.deleted = deleted;
            copy.data = new TreeMap<Long, byte[]>(data);
            copy.properties = copyProperties(properties);
            return copy;
        }
    }

    static Map<String, Object> copyProperties(Map<String, Object> properties) {
        Map<String, Object> copy = new LinkedHashMap<String, Object>();
        for (Map.Entry<String, Object> e : properties.entrySet()) {
            copy.put(e.getKey(), e.getValue() instanceof List ? new ArrayList<Object>((List<?>) e.getValue()) : e.getValue());
        }
        return copy;
    }

    // ---- types and collections

    public ArtifactDescriptor type(String sdmName) {
        return types.get(sdmName);
    }

    public List<ArtifactDescriptor> types() {
        return new ArrayList<ArtifactDescriptor>(types.values());
    }

    public ArtifactDescriptor typeOfCollection(String collection) {
        for (ArtifactDescriptor type : types.values()) {
            if (type.getCollection().equals(collection)) {
                return type;
            }
        }
        return null;
    }

    public synchronized boolean hasCollection(String collection) {
        return handlers.containsKey(collection);
    }

    /** The handlers registered on a collection; the collection is made on first use. */
    public synchronized List<EventHandler> handlers(String collection) {
        return handlers.computeIfAbsent(collection, c -> new CopyOnWriteArrayList<EventHandler>());
    }

    // ---- records

    public synchronized Record byUuid(Uuid uuid) {
        return records.get(uuid);
    }

    public synchronized Record byPath(String path) {
        String relative = path.startsWith("/") ? path.substring(1) : path;
        for (Record record : records.values()) {
            if (record.getPath().equals(relative)) {
                return record;
            }
        }
        return null;
    }

    public synchronized List<Record> records() {
        return new ArrayList<Record>(records.values());
    }

    public Record newRecord(String sdmName, String name) {
        Record record = new Record();
        record.uuid = new Uuid(UUID.randomUUID().toString());
        record.sdmName = sdmName;
        record.collection = type(sdmName).getCollection();
        record.name = name;
        return record;
    }

    /**
     * Stores a new revision of the record, at a revision time later than any before it; without
     * new data the previous data stays.
     */
    public synchronized void put(Record record, byte[] data) {
        record.revision++;
        lastRevisionTime = Math.max(System.currentTimeMillis(), lastRevisionTime + 1);
        record.revisionTime = lastRevisionTime;
        if (data != null) {
            record.data.put(record.revision, data);
        }
        records.put(record.uuid, record);
    }

    /** Work of one door: on any exception the store is left as it was before. */
    public interface Work<T, E extends Exception> {
        T run() throws E;
    }

    public <T, E extends Exception> T atomically(Work<T, E> work) throws E {
        Map<Uuid, Record> snapshot = new LinkedHashMap<Uuid, Record>();
        synchronized (this) {
            for (Record record : records.values()) {
                snapshot.put(record.uuid, record.copy());
            }
        }
        try {
            return work.run();
        } catch (Exception | Error e) {
            synchronized (this) {
                records = snapshot;
            }
            throw e;
        }
    }

    public List<Relation> inverseRelations(Uuid target, String property) {
        List<Relation> relations = new ArrayList<Relation>();
        PropertyFilter pointsAtTarget = new PropertyFilter(property, target);
        for (Record record : records()) {
            if (pointsAtTarget.matches(record.properties, record.deleted)) {
                relations.add(new Relation(record.uuid));
            }
        }
        return relations;
    }

    // ---- the two views of a record: an ArtifactBase and a descriptor

    public ArtifactBase toArtifact(Record record) {
        ArtifactBase artifact = "assertionArtifact".equals(record.sdmName) ? new AssertionArtifact()
                : "hpsoaTechnicalPolicyArtifact".equals(record.sdmName) ? new HpsoaTechnicalPolicyArtifact()
                : new ArtifactBase(record.sdmName);
        artifact.load(record.uuid, "/" + record.getPath(), record.revision, record.deleted);
        artifact.setName(record.name);
        artifact.getProperties().putAll(copyProperties(record.properties));
        return artifact;
    }

    public void apply(ArtifactBase artifact, Record record) {
        record.name = artifact.getName();
        record.deleted = artifact.is_deleted();
        record.properties = copyProperties(artifact.getProperties());
    }

    /** The descriptor: p:name, then each property as p:X with its text, each group as g:X with p: children. */
    public static Element descriptor(Record record) {
        Document doc = newDocument();
        Element root = doc.createElementNS(ARTIFACT_NS, "a:" + record.sdmName);
        root.setAttribute("xmlns:p", PROPERTY_NS);
        root.setAttribute("xmlns:g", GROUP_NS);
        doc.appendChild(root);
        appendProperty(root, "name", record.name);
        for (Map.Entry<String, Object> e : record.properties.entrySet()) {
            if (e.getValue() instanceof List) {
                Element group = doc.createElementNS(GROUP_NS, "g:" + e.getKey());
                String member = e.getKey().endsWith("Group") ? e.getKey().substring(0, e.getKey().length() - 5) : e.getKey();
                for (Object value : (List<?>) e.getValue()) {
                    appendProperty(group, member, value);
                }
                root.appendChild(group);
            } else if (e.getValue() != null) {
                appendProperty(root, e.getKey(), e.getValue());
            }
        }
        return root;
    }

    private static void appendProperty(Element parent, String name, Object value) {
        Element property = parent.getOwnerDocument().createElementNS(PROPERTY_NS, "p:" + name);
        property.setTextContent(String.valueOf(value));
        parent.appendChild(property);
    }

    public static void setDescriptor(Record record, Element descriptor) {
        Map<String, Object> properties = new LinkedHashMap<String, Object>();
        for (Node n = descriptor.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (!(n instanceof Element)) {
                continue;
            }
            if (GROUP_NS.equals(n.getNamespaceURI())) {
                List<Object> values = new ArrayList<Object>();
                for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling()) {
                    if (c instanceof Element) {
                        values.add(c.getTextContent().trim());
                    }
                }
                properties.put(n.getLocalName(), values);
            } else if ("name".equals(n.getLocalName())) {
                record.name = n.getTextContent().trim();
            } else {
                properties.put(n.getLocalName(), n.getTextContent().trim());
            }
        }
        record.properties = properties;
    }

    public static Document newDocument() {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            return factory.newDocumentBuilder().newDocument();
        } catch (ParserConfigurationException e) {
            throw new IllegalStateException(e);
        }
    }
}
