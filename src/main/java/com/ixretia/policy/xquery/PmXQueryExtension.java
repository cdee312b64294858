/*
 * Turns an artifact name into the collection recorded in its descriptor, looking the descriptor up
 * through the shared SdmReflection instance, and exposes a fixed namespace for this XQuery
 * extension.
 */
package com.ixretia.policy.xquery;

import com.ixretia.platform.RepositoryException;
import com.ixretia.platform.sdm.SdmReflection;
import com.ixretia.platform.sdm.xsd.ArtifactDescriptor;
import com.ixretia.policy.validation.validator.XQueryExtension;

import javax.xml.xpath.XPathException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class PmXQueryExtension implements XQueryExtension {
	public static final String NAMESPACE = "http://vendor.example/2010/07/policy";

	private final static Log log = LogFactory
			.getLog(PmXQueryExtension.class);

	public String getNamespace() {
		return NAMESPACE;
	}

	/**
	 * Returns null, rather than throwing, when the name is null or empty.
	 */
	public static String getArtifactCollection(String artifact)
			throws XPathException {
		if ((artifact != null) && (artifact.length() >= 1)) {
			try {
				ArtifactDescriptor ad;
				// a qualified name contains a prefix, otherwise look up by local name
				if (artifact.indexOf(":") != -1) {
					ad = SdmReflection.getInstance().getArtifact(artifact);
				} else {
					ad = SdmReflection.getInstance().getArtifactDescriptorForLocalName(artifact);
				}
				return ad.getCollection();
			} catch (RepositoryException e) {
				// Repository failures come back as XPathException, the only checked exception this
				// method declares, with the original cause kept.
				throw new XPathException(e);
			}
		} else {
			return null;
		}
	}
}
