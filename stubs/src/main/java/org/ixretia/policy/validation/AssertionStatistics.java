// Stand-in of the policy library's validation counts.
package org.ixretia.policy.validation;

public class AssertionStatistics {
    private final int okCount;
    private final int errorCount;

    public AssertionStatistics(int okCount, int errorCount) {
        this.okCount = okCount;
        this.errorCount = errorCount;
    }

    public int getOkCount() {
        return okCount;
    }

    public int getErrorCount() {
        return errorCount;
    }
}
