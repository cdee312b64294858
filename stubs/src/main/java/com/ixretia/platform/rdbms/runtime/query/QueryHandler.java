// Stand-in of the host platform's query runner over the in-memory store.
package com.ixretia.platform.rdbms.runtime.query;

import com.ixretia.platform.standin.HostStore;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class QueryHandler {
    private QueryHandler() {
    }

    public static Result executeQueryStatic(SingleQuery query) {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (HostStore.Record record : HostStore.get().records()) {
            if (!record.sdmName.equals(query.getArtifactType())) {
                continue;
            }
            Map<String, Object> row = new HashMap<String, Object>(record.properties);
            row.put("_uuid", record.uuid.toString());
            row.put("_path", record.getPath());
            row.put("_name", record.name);
            row.put("_revision", record.revision);
            row.put("_revisionTime", record.revisionTime);
            row.put("_deleted", record.deleted);
            if (query.getConditions().stream().allMatch(c -> ((Collection<?>) c[1]).stream()
                    .anyMatch(v -> String.valueOf(v).equals(String.valueOf(row.get(c[0])))))) {
                rows.add(row);
            }
        }
        Comparator<Map<String, Object>> order = Comparator.comparing(row -> String.valueOf(row.get(query.getOrderBy())));
        if ("_revisionTime".equals(query.getOrderBy()) || "_revision".equals(query.getOrderBy())) {
            order = Comparator.comparing(row -> (Long) row.get(query.getOrderBy()));
        }
        rows.sort(query.isDescending() ? order.reversed() : order);
        int head = query.getPaging() != null ? query.getPaging().getStart() : 1;
        int end = query.getPaging() != null ? Math.min(rows.size(), head - 1 + query.getPaging().getCount()) : rows.size();
        List<Object> data = new ArrayList<Object>();
        for (int i = head - 1; i < end; i++) {
            data.add(query.getRowMapper().apply(rows.get(i)));
        }
        return new Result(data, new ListDescription(rows.size(), data.size(), head));
    }
}
