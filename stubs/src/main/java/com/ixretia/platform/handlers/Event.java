// Stand-in of the host platform's collection event.
package com.ixretia.platform.handlers;

import com.ixretia.platform.DocumentData;
import com.ixretia.platform.Meta;

public class Event {
    public enum Type {
        BEFORE_ADD_DOCUMENT, BEFORE_UPDATE_DOCUMENT, BEFORE_UPDATE_META,
        AFTER_ADD_DOCUMENT, AFTER_UPDATE_DOCUMENT, AFTER_REMOVE_DOCUMENT
    }

    private final Type type;
    private final String path;
    private final Meta meta;
    private final DocumentData data;

    public Event(Type type, String path, Meta meta, DocumentData data) {
        this.type = type;
        this.path = path;
        this.meta = meta;
        this.data = data;
    }

    public Type getEventType() {
        return type;
    }

    public String getPath() {
        return path;
    }

    public String getResourceName() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public Meta getMeta() {
        return meta;
    }

    public DocumentData getData() {
        return data;
    }
}
