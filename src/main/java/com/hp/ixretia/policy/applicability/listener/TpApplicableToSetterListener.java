/*
 * Keeps a technical policy artifact's list of applicable-source QNames in step with its content
 * after the artifact is created or updated. The repository calls onEvent after the change. The
 * artifact comes from the event on CREATE and from the update command on UPDATE. updateArtifact
 * then asks the resolver for the QNames, stores them on the artifact and writes it back through
 * the repository service. During that write, the listeners named in KNOWN_TP_LISTENERS are
 * switched off in the shared call context.
 */
package com.hp.ixretia.policy.applicability.listener;

import com.hp.ixretia.policy.applicability.service.TpApplicableToResolver;
import com.hp.ixretia.repository.RepositoryService;
import com.hp.ixretia.repository.command.UpdateCommand;
import com.hp.ixretia.repository.events.EventListenerAbstract;
import com.hp.ixretia.repository.events.EventListenerDescriptor;
import com.hp.ixretia.repository.events.EventPlacement;
import com.hp.ixretia.repository.events.EventType;
import com.hp.ixretia.repository.events.RepositoryEvent;
import com.hp.ixretia.repository.exceptions.RepositoryException;
import com.hp.ixretia.repository.sdm.generated.artifacts.sys.HpsoaTechnicalPolicyArtifact;
import com.hp.ixretia.repository.structures.RepositoryCallContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Required;

/**
 * TechnicalPolicy Applicable-to listener.
 * 
 */
@EventListenerDescriptor(
		types = {EventType.CREATE, EventType.UPDATE, EventType.SET_PROPERTY}, placement = EventPlacement.POST)
public class TpApplicableToSetterListener extends EventListenerAbstract {
	/**
	 * Logger.
	 */
	private static final Log log = LogFactory.getLog(TpApplicableToSetterListener.class);


	/**
	 * Names of technical policy listeners disabled while the artifact is being updated.
	 */
	private static final List<String> KNOWN_TP_LISTENERS = Arrays.asList(
			"applicableToSetterListener",
			"technicalPolicyListener");

	/**
	 * {@code RepositoryService} dependency.
	 */
	@Autowired
	private RepositoryService repositoryService;

	/**
	 * {@code TpApplicableToResolver} service. This is the core service for this listener.
	 */
	private TpApplicableToResolver tpApplicableToResolver;


	/**
	 * Sets TpApplicableToResolver service.
	 *
	 * @param tpApplicableToResolver TpApplicableToResolver service
	 */
	@Required
	public void setTpApplicableToResolver(TpApplicableToResolver tpApplicableToResolver) {
		this.tpApplicableToResolver = tpApplicableToResolver;
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
    public RepositoryEvent onEvent(RepositoryEvent repositoryEvent) throws RepositoryException {
        // Only CREATE and UPDATE are handled; for SET_PROPERTY and any other type the event passes
        // through unchanged.
        if (repositoryEvent.getType() == EventType.CREATE) {
			if (repositoryEvent.getArtifact() instanceof HpsoaTechnicalPolicyArtifact) {
				HpsoaTechnicalPolicyArtifact htpa = (HpsoaTechnicalPolicyArtifact) repositoryEvent.getArtifact();
				updateArtifact(htpa);
			}
        } else if (repositoryEvent.getType() == EventType.UPDATE) {
            final UpdateCommand uc = repositoryEvent.getUpdateCommand();

            // The null checks skip update commands that carry no artifact, and artifacts of other
            // types are ignored.
            if (uc != null && uc.getArtifact() != null && uc.getArtifact() instanceof HpsoaTechnicalPolicyArtifact) {
                HpsoaTechnicalPolicyArtifact htpa = (HpsoaTechnicalPolicyArtifact) uc.getArtifact();
                updateArtifact(htpa);
            }
        }

        // The event is returned as received; nothing here alters it.
        return repositoryEvent;
    }


	/**
	 * Updates TechnicalPolicyArtifact with applicableTo property.
	 *
	 * @param htpa TechnicalPolicyArtifact to update
	 */
	private void updateArtifact(HpsoaTechnicalPolicyArtifact htpa) {
		// A deleted artifact is left alone, so no write is made for it.
		if (htpa.is_deleted()) {
			return;
		}
		RepositoryCallContext context = repositoryService.getRepositoryCallContext();
		// The handlers are disabled before the write below because that write raises its own
		// repository events; without this, the handlers named in the list could run again on the
		// artifact this method is saving.
		context.disableEventHandlers(KNOWN_TP_LISTENERS);
		try {
			// The resolver returns a set, so the QNames are copied into a list whose order follows
			// the set's iteration and is not fixed.
			List<String> applicableSourceQNames = new ArrayList<String>(
					tpApplicableToResolver.collectApplicableSourceQNameForTechnicalPolicy(htpa.get_uuid()));
			htpa.setApplicableSourceQNameGroup(applicableSourceQNames);
			repositoryService.updateArtifact(new UpdateCommand(htpa, true));
		} finally {
			// Re-enabling sits in finally so the named handlers come back on even if resolving or
			// the update throws.
			context.enableEventHandlers(KNOWN_TP_LISTENERS);
		}
	}

}
