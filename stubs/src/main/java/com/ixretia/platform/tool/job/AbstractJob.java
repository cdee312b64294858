// Stand-in of the host platform's job base: the job runner stops a job through its flag.
package com.ixretia.platform.tool.job;

public abstract class AbstractJob implements Job {
    private volatile boolean stopped;

    public void stop() {
        stopped = true;
    }

    public boolean isStopped() {
        return stopped;
    }
}
