// Stand-in of the host platform's description of a query result list.
package com.ixretia.platform.rdbms.runtime.query;

public class ListDescription {
    private final int actualCount;
    private final int includeCount;
    private final int listHead;

    public ListDescription(int actualCount, int includeCount, int listHead) {
        this.actualCount = actualCount;
        this.includeCount = includeCount;
        this.listHead = listHead;
    }

    public int getActualCount() {
        return actualCount;
    }

    public int getIncludeCount() {
        return includeCount;
    }

    public int getListHead() {
        return listHead;
    }
}
