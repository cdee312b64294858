/*
 * Job that runs validation over every policy report artifact not marked deleted. process pushes
 * the injected admin security context, queries the repository for the reports, and for each one
 * builds a policy-report validation request and hands it to the validation API, counting how many
 * were submitted. A stop request is checked before each report and ends the run early with a
 * message carrying the count so far. The context is popped in a finally block, so the push and pop
 * stay paired whether the run completes, stops or fails.
 */
package com.hp.ixretia.policy.tool;

import com.hp.ixretia.repository.RepositoryService;
import com.hp.ixretia.repository.command.FindCommand;
import com.hp.ixretia.repository.criteria.filtering.PropertyFilter;
import com.hp.ixretia.repository.sdm.ArtifactBase;
import com.hp.ixretia.repository.sdm.properties.Uuid;
import com.hp.ixretia.repository.structures.ArtifactPartSelector;
import com.hp.ixretia.security.SecurityManagerImpl;
import com.hp.ixretia.security.auth.SecurityContext;
import com.ixretia.platform.tool.ToolException;
import com.ixretia.platform.tool.job.AbstractJob;
import com.ixretia.platform.tool.job.Job;
import com.ixretia.policy.PmExtensionScL10n;
import com.ixretia.policy.validation.ValidationApi;
import com.ixretia.policy.validation.ValidationRequest;
import com.ixretia.policy.validation.ValidationType;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.ixretia.policy.validation.ValidationException;

public class PolicyReportValidationJob extends AbstractJob {

    @Autowired
    private RepositoryService repositoryService;

    @Autowired
    private ValidationApi validationApi;
    
    /**
     * Context injected under the security.adminContext qualifier; it is pushed for the whole run,
     * so both the find and the validation calls run under it.
     */
    @Autowired @Qualifier("security.adminContext")
    private SecurityContext ADMIN_SECURITY_CONTEXT;

    /**
     * {@inheritDoc}
     */
    public Job.Result process(List<Job.JobParameter> jobParameters, Iterable<Uuid> selectedArtifactsUuids) throws ToolException {

        // Push admin security context
        pushAdminSecurityContext();

        // Any failure, including one from a single report, ends the loop and is rethrown wrapped
        // in ToolException, so later reports are not attempted.
        try {
            // Find (not deleted) policy reports
            List<ArtifactBase> policyReports = findPolicyReports();

            // Iterate over policy reports and validate them
            int processedCount = 0;
            for (ArtifactBase policyReport : policyReports) {
                // Checked before each report, so processedCount equals the number already
                // submitted; for example, a stop after two submissions reports 2, with a status
                // code distinct from the normal one.
                if (isStopped()) {
                    return new Job.Result(3, new PmExtensionScL10n("policyReportValidationJob.resultMsgStopped").arg(processedCount).getString());
                }
                
                validatePolicyReport(policyReport.get_uuid());
                processedCount++;
            }

            // If job has not been stopped, it processes ok
            return new Job.Result(111, new PmExtensionScL10n("policyReportValidationJob.resultMsgNormal").arg(processedCount).getString());
            
        } catch (Throwable e) {
            throw new ToolException(e);
        } finally {
            popSecurityContext();
        }
    }

    
    private List<ArtifactBase> findPolicyReports() {
        // Selects artifacts of the policy report type whose _deleted property is false.
        // NO_PROPERTIES limits what is loaded, since only each result's uuid is used.
        FindCommand fc = new FindCommand("hpsoaPolicyReportArtifact", new PropertyFilter("_deleted", Boolean.FALSE),
                ArtifactPartSelector.NO_PROPERTIES);
        return repositoryService.findArtifacts(fc);
    }

    private ValidationApi.ValidationEntry validatePolicyReport(Uuid policyReportUuid) throws ValidationException {

        // The report is identified by its uuid in string form. The entry this method returns is
        // not used by process.
        ValidationRequest validationRequest = validationApi.createRequest(ValidationType.VALIDATE_POLICY_REPORT);
        validationRequest.setPolicyReportUuid(policyReportUuid.toString());

        return validationApi.startValidation(validationRequest);
    }
    
    private void pushAdminSecurityContext() {
        SecurityManagerImpl.instance().pushSecurityContext(ADMIN_SECURITY_CONTEXT);
    }
    
    /**
     * Must run once for each push, which process ensures from its finally block.
     */
    private void popSecurityContext() {
        SecurityManagerImpl.instance().popSecurityContext();
    }

}
