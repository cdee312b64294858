// Stand-in of the host platform's list of HTTP credentials; the in-memory host needs none.
package org.hp.ixretia.http;

public class CredentialsList {
}
