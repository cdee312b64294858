package com.hp.ixretia.policy.form.validation.config;

import com.hp.ixretia.lang.StringUtil;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * Cache key for cache of technical policies assigned to an artifact type.
 *
 */
public final class ArtifactTpCacheKey implements Serializable {
	/**
	 * Serial version UID.
	 */
	private static final long serialVersionUID = 1076206348531472326L;


	/**
	 * Artifact type.
	 */
	private String artifactType;


	/**
	 * Constructs new instance.
	 *
	 * @param artifactType artifact type
	 */
	ArtifactTpCacheKey(String artifactType) {
		// The constructor is package-private, so keys are created through
		// ArtifactTpCacheKeyFactory.
		this.artifactType = artifactType;
	}


	/**
	 * Returns artifact type.
	 *
	 * @return artifact type
	 */
	public String getArtifactType() {
		return artifactType;
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (obj == this) {
			return true;
		}
		// Subclass instances are never equal to this key, because the classes must match exactly.
		if (obj.getClass() != getClass()) {
			return false;
		}
		ArtifactTpCacheKey rhs = (ArtifactTpCacheKey) obj;
		// Two keys are equal exactly when their artifact types are equal, with two nulls counting
		// as equal, so each artifact type has one cache entry.
		return new EqualsBuilder().
				append(artifactType, rhs.artifactType).
				isEquals();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int hashCode() {
		// Must stay consistent with equals, so the hash uses only the artifact type.
		return new HashCodeBuilder().
				append(artifactType).
				toHashCode();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString() {
		return StringUtil.createToString(this);
	}

}
