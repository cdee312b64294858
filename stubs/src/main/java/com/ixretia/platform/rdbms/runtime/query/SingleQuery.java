// Stand-in of the host platform's query over the artifacts of one SDM type. A row holds the
// columns _uuid, _path, _name, _revision, _revisionTime, _deleted and every property; conditions
// are "column IN values" and a row mapper turns each row into a result entry.
package com.ixretia.platform.rdbms.runtime.query;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public class SingleQuery {
    private final String artifactType;
    private final List<Object[]> conditions = new ArrayList<Object[]>();
    private String orderBy = "_path";
    private boolean descending;
    private Function<Map<String, Object>, Object> rowMapper = row -> row;
    private Paging paging;

    public SingleQuery(String artifactType) {
        this.artifactType = artifactType;
    }

    public void addCondition(String column, Collection<?> values) {
        conditions.add(new Object[] {column, values});
    }

    public void setOrderBy(String column, boolean descending) {
        this.orderBy = column;
        this.descending = descending;
    }

    public void setRowMapper(Function<Map<String, Object>, Object> rowMapper) {
        this.rowMapper = rowMapper;
    }

    public void setPaging(Paging paging) {
        this.paging = paging;
    }

    public String getArtifactType() {
        return artifactType;
    }

    public List<Object[]> getConditions() {
        return conditions;
    }

    public String getOrderBy() {
        return orderBy;
    }

    public boolean isDescending() {
        return descending;
    }

    public Function<Map<String, Object>, Object> getRowMapper() {
        return rowMapper;
    }

    public Paging getPaging() {
        return paging;
    }
}
