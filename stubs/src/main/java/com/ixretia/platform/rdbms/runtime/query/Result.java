// Stand-in of the host platform's query result.
package com.ixretia.platform.rdbms.runtime.query;

import java.util.List;

public class Result {
    private final List<Object> data;
    private final ListDescription listDescription;

    public Result(List<Object> data, ListDescription listDescription) {
        this.data = data;
        this.listDescription = listDescription;
    }

    public List<Object> getData() {
        return data;
    }

    public ListDescription getListDescription() {
        return listDescription;
    }
}
