// Stand-in of the host platform's query paging: a 1-based start and a count.
package com.ixretia.platform.rdbms.runtime.query;

public class Paging {
    private final int start;
    private final int count;

    public Paging(int start, int count) {
        this.start = start;
        this.count = count;
    }

    public int getStart() {
        return start;
    }

    public int getCount() {
        return count;
    }
}
