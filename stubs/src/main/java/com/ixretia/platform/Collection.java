// Stand-in of the host platform's collection: the old platform door over the in-memory store.
// Adding or updating a document runs the BEFORE_ handlers registered on the collection, stores the
// descriptor they leave and the data, then runs the AFTER_ handlers; an exception leaves the
// store as it was.
package com.ixretia.platform;

import com.ixretia.platform.handlers.Event;
import com.ixretia.platform.handlers.EventHandler;
import com.ixretia.platform.standin.HostStore;

import org.ixretia.platform.ClientExceptionCodes;

public class Collection {
    private final String name;

    public Collection(String name) {
        this.name = name;
    }

    private String child(String childName) {
        return name.isEmpty() ? childName : name + "/" + childName;
    }

    public boolean containsCollection(String collection) {
        return HostStore.get().hasCollection(child(collection));
    }

    public Collection getCollection(String collection) {
        return new Collection(child(collection));
    }

    public Collection addCollection(String collection) {
        HostStore.get().handlers(child(collection));
        return getCollection(collection);
    }

    public void addHandler(EventHandler handler) {
        HostStore.get().handlers(name).add(handler);
    }

    public void addHandler(EventHandler handler, int precedence) {
        java.util.List<EventHandler> handlers = HostStore.get().handlers(name);
        handlers.add(Math.min(Math.max(precedence, 0), handlers.size()), handler);
    }

    public void removeHandler(EventHandler handler) {
        HostStore.get().handlers(name).remove(handler);
    }

    public DocumentResource getDocument(String documentName) throws RepositoryException {
        HostStore.Record record = HostStore.get().byPath(child(documentName));
        if (record == null) {
            throw new RepositoryException(ClientExceptionCodes.RESOURCE_NOT_FOUND, child(documentName));
        }
        return new DocumentResource(meta(record));
    }

    private static Meta meta(HostStore.Record record) {
        return new Meta(record.uuid.toString(), "/" + record.getPath(), record.sdmName, HostStore.descriptor(record));
    }

    public DocumentResource addDocument(String documentName, byte[] data) throws RepositoryException {
        HostStore store = HostStore.get();
        HostStore.Record record = store.newRecord(store.typeOfCollection(name).getSdmName(), documentName);
        return store(record, data, Event.Type.BEFORE_ADD_DOCUMENT, Event.Type.AFTER_ADD_DOCUMENT);
    }

    public DocumentResource updateDocument(String documentName, byte[] data) throws RepositoryException {
        HostStore.Record record = HostStore.get().byPath(child(documentName));
        if (record == null) {
            throw new RepositoryException(ClientExceptionCodes.RESOURCE_NOT_FOUND, child(documentName));
        }
        return store(record.copy(), data, Event.Type.BEFORE_UPDATE_DOCUMENT, Event.Type.AFTER_UPDATE_DOCUMENT);
    }

    private DocumentResource store(HostStore.Record record, byte[] data, Event.Type before, Event.Type after)
            throws RepositoryException {
        HostStore store = HostStore.get();
        return store.atomically(() -> {
            Meta meta = meta(record);
            fire(new Event(before, meta.getPath(), meta, new DocumentData(data, false)));
            HostStore.setDescriptor(record, meta.getDescriptor());
            store.put(record, data);
            Meta stored = meta(record);
            fire(new Event(after, stored.getPath(), stored, new DocumentData(data, false)));
            return new DocumentResource(stored);
        });
    }

    private void fire(Event event) throws RepositoryException {
        for (EventHandler handler : HostStore.get().handlers(name)) {
            handler.onEvent(event);
        }
    }
}
