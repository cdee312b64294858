/*
 * Builds queries over one artifact type that keep only rows whose _deleted is false and order them
 * by _revisionTime. Each row is turned into an entry by createEntry, which subclasses override to
 * read more columns.
 */
package com.ixretia.policy.db.platform;

import com.ixretia.platform.rdbms.runtime.query.SingleQuery;

import java.util.Collections;
import java.util.Map;

/**
 * Builds queries over the non-deleted resources of one artifact type, newest first.
 */
public class ResourceQueryBuilder {

    protected SingleQuery createQuery(String artifactType) {
        SingleQuery query = new SingleQuery(artifactType);
        query.addCondition("_deleted", Collections.singleton(Boolean.FALSE));
        query.setOrderBy("_revisionTime", true);
        // The method reference binds to this object, so an overriding createEntry in a subclass is
        // the one called for each row.
        query.setRowMapper(this::createEntry);
        return query;
    }

    protected ResourceEntry createEntry(Map<String, Object> row) {
        return new ResourceEntry(row);
    }

    public static class ResourceEntry {
        private final String path;
        private final int revision;
        private final long revisionTime;

        /**
         * The row must carry _path, _revision and _revisionTime; a missing number throws
         * NullPointerException, and a value that is not a Number throws ClassCastException.
         */
        public ResourceEntry(Map<String, Object> row) {
            this.path = (String) row.get("_path");
            // intValue truncates a revision that does not fit into an int.
            this.revision = ((Number) row.get("_revision")).intValue();
            this.revisionTime = ((Number) row.get("_revisionTime")).longValue();
        }

        public String getPath() {
            return path;
        }

        public int getRevision() {
            return revision;
        }

        public long getRevisionTime() {
            return revisionTime;
        }
    }
}
