/*
 * Loads technical policies by UUID from the store returned by TechnicalPolicyStore.getInstance().
 * When asked, it has TechnicalPolicyRefResolver resolve their references before returning them.
 * Store failures become localized runtime exceptions. The single lookup returns null when the
 * store reports a missing document, and the batch lookup builds on it by dropping those nulls. The
 * resolver must be injected before any lookup that requests resolution.
 */
package com.hp.ixretia.policy.form.validation.policy;

import com.hp.ixretia.annotation.Nullable;
import com.hp.ixretia.repository.sdm.properties.Uuid;
import com.ixretia.policy.PmExtensionScL10n;
import com.ixretia.policy.util.RestException;

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

import org.apache.commons.lang.Validate;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hp.ixretia.localization.LocalizedRuntimeException;
import org.springframework.beans.factory.annotation.Required;
import org.ixretia.policy.StoreException;
import org.ixretia.policy.technical.TechnicalPolicy;
import org.ixretia.policy.technical.TechnicalPolicyStore;
import org.ixretia.xml.XMLException;

public class TechnicalPolicyGetter {

    private static final Log log = LogFactory.getLog(TechnicalPolicyGetter.class);

    /**
     * Set through the required setter and used only when a caller passes resolveReferences as
     * true.
     */
    private TechnicalPolicyRefResolver technicalPolicyRefResolver;

    @Required
    public void setTechnicalPolicyRefResolver(TechnicalPolicyRefResolver technicalPolicyRefResolver) {
        this.technicalPolicyRefResolver = technicalPolicyRefResolver;
    }

    @Nullable
    public TechnicalPolicy getTechnicalPolicy(Uuid tpUuid, boolean resolveReferences) {
        // A null UUID is rejected with IllegalArgumentException before the store is touched.
        Validate.notNull(tpUuid);
        // The store is obtained outside the try, so a failure to get it is wrapped by
        // getTechnicalPolicyStore rather than by the catch blocks below.
        TechnicalPolicyStore technicalPolicyStore = getTechnicalPolicyStore(tpUuid);
        try {
            TechnicalPolicy technicalPolicy = technicalPolicyStore.get(tpUuid);
            if (resolveReferences) {
                technicalPolicyRefResolver.resolveReferences(technicalPolicy);
            }
            return technicalPolicy;
        } catch (StoreException e) {
            // Only a store error whose code equals DOCUMENT_NOT_FOUND counts as absence; any other
            // code becomes a localized exception naming the UUID.
            QName qName = e.getCode();
            if (!RestException.Code.DOCUMENT_NOT_FOUND.equals(qName)) {
                throw new LocalizedRuntimeException(PmExtensionScL10n.getMessage("policies.technicalPolicy.getFailure", tpUuid.toString()), e);
            }
            // A missing policy is logged and reported as null instead of thrown, so one stale UUID
            // in the configuration does not abort the lookup.
            log.warn("Technical policy with uuid " + tpUuid + " was not found. Please fix form validation configuration.");
            return null;
        } catch (XMLException e) {
            throw new LocalizedRuntimeException(PmExtensionScL10n.getMessage("policies.technicalPolicy.getFailure", tpUuid.toString()), e);
        }
    }

    /**
     * Keeps input order and drops policies that were not found, so three UUIDs with the second
     * missing give a two-element list; any other failure propagates at the first failing UUID and
     * discards what was gathered.
     */
    public List<TechnicalPolicy> getTechnicalPolicies(Iterable<Uuid> tpUuids, boolean resolveReferences) {
        List<TechnicalPolicy> technicalPolicies = new ArrayList<TechnicalPolicy>();
        for (Uuid uuid : tpUuids) {
            TechnicalPolicy technicalPolicy = getTechnicalPolicy(uuid, resolveReferences);
            if (technicalPolicy != null) {
                technicalPolicies.add(technicalPolicy);
            }
        }
        return technicalPolicies;
    }

    /**
     * A failure to get the store instance is reported with the same getFailure message as a failed
     * read, naming the UUID being looked up.
     */
    private static TechnicalPolicyStore getTechnicalPolicyStore(Uuid tpUuid) {
        try {
            return TechnicalPolicyStore.getInstance();
        } catch (StoreException e) {
            throw new LocalizedRuntimeException(PmExtensionScL10n.getMessage("policies.technicalPolicy.getFailure", tpUuid.toString()), e);
        }
    }
}
