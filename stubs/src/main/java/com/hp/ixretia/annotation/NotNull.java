// Stand-in of the host platform's nullness annotation.
package com.hp.ixretia.annotation;

public @interface NotNull {
}
