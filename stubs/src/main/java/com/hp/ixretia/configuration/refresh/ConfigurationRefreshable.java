// Stand-in of the host platform's marker for beans whose annotated fields follow the configuration.
package com.hp.ixretia.configuration.refresh;

public interface ConfigurationRefreshable {
}
