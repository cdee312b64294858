// Stand-in of the policy library's server-side locator: reads a REST URI back from the stand-in
// host's store. The path starts at the first segment that is an artifact collection; the parts
// flags are 1 data, 2 descriptor, 4 metadata.
package com.ixretia.policy.validation;

import com.ixretia.platform.Session;
import com.ixretia.platform.rest.service.RestRevision;
import com.ixretia.platform.rest.service.ServerRest;
import com.ixretia.platform.standin.HostStore;

import java.net.URI;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.hp.ixretia.http.CredentialsList;
import org.ixretia.platform.rest.AccessMode;
import org.ixretia.policy.validation.ResourceLocator;
import org.w3c.dom.Document;

public class ServerResourceLocatorImpl implements ResourceLocator {

    public ServerResourceLocatorImpl(CredentialsList credentials, Date timestamp, boolean serverSide) {
    }

    public void setKeepResourceUri(boolean keepResourceUri) {
    }

    public Document getResource(String uri) throws Exception {
        URI parsed = URI.create(uri);
        List<String> segments = Arrays.asList(parsed.getPath().split("/"));
        String path = null;
        for (int i = 0; i < segments.size() - 1 && path == null; i++) {
            if (HostStore.get().typeOfCollection(segments.get(i)) != null) {
                path = String.join("/", segments.subList(i, segments.size()));
            }
        }
        int parts = 7;
        if (parsed.getQuery() != null) {
            for (String param : parsed.getQuery().split("&")) {
                if (param.startsWith("parts=")) {
                    parts = Integer.parseInt(param.substring(6));
                }
            }
        }
        int mode = ((parts & 1) != 0 ? AccessMode.DATA : 0) | ((parts & 2) != 0 ? AccessMode.DESCRIPTOR : 0)
                | ((parts & 4) != 0 ? AccessMode.METADATA : 0);
        Session session = new Session(HostStore.get().getAdminContext());
        return ServerRest.getInstance().getResource(session, String.valueOf(path), AccessMode.getAccessMode(mode),
                new RestRevision(0), uri).getDocument();
    }
}
