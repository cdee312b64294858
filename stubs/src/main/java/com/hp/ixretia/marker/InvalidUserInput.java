// Stand-in of the host platform's marker for errors caused by user input.
package com.hp.ixretia.marker;

public interface InvalidUserInput {
}
