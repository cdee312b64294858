// Stand-in of the host platform's job contract, run by its job runner.
package com.ixretia.platform.tool.job;

import com.hp.ixretia.repository.sdm.properties.Uuid;
import com.ixretia.platform.tool.ToolException;

import java.util.List;

public interface Job {

    Result process(List<JobParameter> jobParameters, Iterable<Uuid> selectedArtifactsUuids) throws ToolException;

    class Result {
        private final int code;
        private final String message;

        public Result(int code, String message) {
            this.code = code;
            this.message = message;
        }

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }

    class JobParameter {
    }
}
