/*
 * Finds where a taxonomy's category values are used by assertion artifacts and by the technical
 * policies that reference those assertions, and collects one AffectedResult per used parameter
 * value into a single shared set. The entry point builds a map from category value to name, then
 * searches the assertions that record the taxonomy as used, under the admin security context when
 * the caller may write the taxonomy. Each assertion's XML is parsed to find its parameter
 * definitions bound to the taxonomy, and these are kept by template QName. The referencing
 * policies are then parsed, and each matching assertion instance in them is checked with the same
 * definitions. Retrieval and XML parse failures are logged for the artifact concerned, which is
 * then skipped.
 */
package com.ixretia.policy.rest.resource.taxonomy;

import com.hp.ixretia.annotation.NotNull;
import com.hp.ixretia.annotation.Nullable;
import com.hp.ixretia.repository.IdentifierResolver;
import com.hp.ixretia.repository.RepositoryService;
import com.hp.ixretia.repository.TaxonomyService;
import com.hp.ixretia.repository.command.FindCommand;
import com.hp.ixretia.repository.criteria.filtering.PropertyFilter;
import com.hp.ixretia.repository.sdm.ArtifactBase;
import com.hp.ixretia.repository.sdm.properties.Relation;
import com.hp.ixretia.repository.sdm.properties.Uuid;
import com.hp.ixretia.repository.sdm.propertytypes.Category;
import com.hp.ixretia.repository.structures.ArtifactData;
import com.hp.ixretia.repository.structures.ArtifactPartSelector;
import com.hp.ixretia.security.auth.SecurityContext;
import com.ixretia.platform.rest.resource.taxonomy.AffectedResult;
import com.ixretia.platform.rest.resource.taxonomy.TaxonomyUsageProvider;
import com.ixretia.policy.PmExtensionScL10n;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import javax.xml.namespace.QName;

import org.apache.commons.lang.Validate;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.transaction.annotation.Transactional;
import org.ixretia.policy.assertion.AssertionDataDeserializer;
import org.ixretia.policy.assertion.ParameterDefinition;
import org.ixretia.policy.technical.TechnicalPolicyDataDeserializer;
import org.ixretia.xml.DOMHelper;
import org.ixretia.xml.XMLException;
import org.ixretia.xml.XPointer;
import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class PmTaxonomyUsageProvider implements TaxonomyUsageProvider {
	private static final Log cat = LogFactory.getLog(PmTaxonomyUsageProvider.class);

	private RepositoryService repositoryService;
	private TaxonomyService taxonomyService;
	private IdentifierResolver identifierResolver;
	private AssertionDataDeserializer assertionDataDeserializer;
	private TechnicalPolicyDataDeserializer tpDataDeserializer;
	/**
	 * Security context the whole assertion and policy search runs under when the caller has write
	 * permission on the taxonomy.
	 */
	private SecurityContext adminSecurityContext;

	@Required
	public void setRepositoryService(RepositoryService repositoryService) {
		this.repositoryService = repositoryService;
	}

	@Required
	public void setTaxonomyService(TaxonomyService taxonomyService) {
		this.taxonomyService = taxonomyService;
	}

	@Required
	public void setIdentifierResolver(IdentifierResolver identifierResolver) {
		this.identifierResolver = identifierResolver;
	}

	@Required
	public void setAssertionDataDeserializer(AssertionDataDeserializer assertionDataDeserializer) {
		this.assertionDataDeserializer = assertionDataDeserializer;
	}

	@Required
	public void setTpDataDeserializer(TechnicalPolicyDataDeserializer tpDataDeserializer) {
		this.tpDataDeserializer = tpDataDeserializer;
	}

	@Required
	public void setAdminSecurityContext(SecurityContext adminSecurityContext) {
		this.adminSecurityContext = adminSecurityContext;
	}

	/**
	 * Runs in one read-only transaction and returns an empty set when no assertion uses the
	 * taxonomy. Assertion and policy results go into one HashSet, so results that are equal by
	 * AffectedResult's equals are kept only once.
	 */
	@Transactional(readOnly = true)
	public Set<AffectedResult> searchTaxonomyUsages(final String taxonomyId, boolean currentUserHasTaxonomyWritePermission) {
		Validate.notNull(taxonomyId);

		final Set<AffectedResult> results = new HashSet<AffectedResult>();
		// Built once before the search and passed down, so every result can carry the category
		// name for the value it found.
		final Map<String, String> categoryValueToNameMap = createCategoryValueToNameMap(taxonomyId);

		if (currentUserHasTaxonomyWritePermission) {
			try {
				// Users with write permission to the taxonomy search with admin rights.
				SecurityContext.doAs(this.adminSecurityContext, new Callable<Object>() {
							public Object call() throws Exception {
								searchInAssertionParameters(taxonomyId, results, categoryValueToNameMap);
								return null;
							}
						}
				);
			} catch (Exception e) {
				// Any exception from the privileged search, checked or unchecked, is rethrown as a
				// RuntimeException that keeps its message and has the original as its cause.
				throw new RuntimeException(e.getMessage(), e);
			}
		} else {
			// Without write permission the same search runs under the current security context.
			searchInAssertionParameters(taxonomyId, results, categoryValueToNameMap);
		}
		return results;
	}

	/**
	 * Maps each category value in the taxonomy's flat list to its name. If two categories share a
	 * value, the later one in the list wins.
	 */
	private Map<String, String> createCategoryValueToNameMap(String taxonomyId) {
		Map<String, String> map = new HashMap<String, String>();
		for (Category category : taxonomyService.getFlatCategoryList(taxonomyId)) {
			map.put(category.getVal(), category.getName());
		}
		return map;
	}

	/**
	 * Searches assertions first, then policies. Policy instances are checked only with the
	 * definitions collected in this first pass, so the order matters.
	 */
	private void searchInAssertionParameters(String taxonomyId, Set<AffectedResult> results, Map<String, String> categoryValueToNameMap) {
		String assertionArtifactType = "assertionArtifact";
		String RELATION_PROPERTY = "r_referencedAssertionInverse";

		// Selects non-deleted assertion artifacts whose r_usedTaxonomy equals the id. It also
		// loads the inverse relation property, so the referencing policies are known without
		// another lookup.
		FindCommand findCommand = new FindCommand(assertionArtifactType,
				new PropertyFilter("r_usedTaxonomy", taxonomyId)
						.combineAnd(new PropertyFilter("_deleted", Boolean.FALSE)),
						new ArtifactPartSelector(RELATION_PROPERTY)
		);

		List<ArtifactBase> assertions = repositoryService.findArtifacts(findCommand);

		Set<Uuid> policyUuids = new HashSet<Uuid>();
		Map<QName, List<ParameterDefinition>> parameterDefinitionMap = new HashMap<QName, List<ParameterDefinition>>();

		for (ArtifactBase assertion : assertions) {

			List<Relation> relations = (List<Relation>) assertion.getMultiRelationProperty(RELATION_PROPERTY);

			// The source of each inverse relation is an artifact that references this assertion.
			// These ids are collected before the data check below, so the policies are still
			// searched when this assertion's own data cannot be read.
			for (Relation relation : relations) {
				policyUuids.add(relation.getSourceId());
			}

			Uuid artifactUuid = assertion.get_uuid();
			String artifactName = assertion.getName();
			String artifactPath = identifierResolver.getArtifactPath(assertion.get_uuid());
			String artifactSdmName = assertion.get_artifactSdmName();
			String artifactRevision = assertion.get_revision().toString();
			// Null means retrieval failed and was already logged. Such an assertion adds no result
			// and no parameter definitions.
			ArtifactData data = getArtifactData(artifactUuid);
			if (data == null) {
				continue;
			}
			try {
				Element dataElem = DOMHelper.parse(new InputSource(data.getInputStream()), null);
				// The parse result's template element is passed to addResultForAssertionParameter
				// in the same way policy instance elements are, so values set in the assertion's
				// own template are reported too.
				AssertionDataDeserializer.ParseResult parseResult = assertionDataDeserializer.deserialize(dataElem, artifactUuid.toString());
				Set<AffectedResult> assertionResults = new HashSet<AffectedResult>();
				List<ParameterDefinition> taxonomyRelatedDefs = new ArrayList<ParameterDefinition>();
				for (ParameterDefinition def : parseResult.getParameterDefinitions()) {
					// Only definitions whose taxonomy equals this exact id are kept.
					if (!taxonomyId.equals(def.getTaxonomy())) {
						continue;
					}
					taxonomyRelatedDefs.add(def);
					addResultForAssertionParameter(def, parseResult.getTemplate(), artifactName, artifactPath, artifactSdmName, artifactRevision, assertionResults, categoryValueToNameMap);
				}
				// Stored even when the list is empty, in which case policy instances of this
				// template add nothing. A later assertion with the same template QName replaces
				// this entry.
				parameterDefinitionMap.put(parseResult.getTemplateQName(), taxonomyRelatedDefs);

				// If no taxonomy parameter of the template holds a non-empty value, a result with
				// empty key fields is added so that the assertion is still listed as affected.
				if (assertionResults.isEmpty()) {
					assertionResults.add(new AffectedResult(artifactName, artifactSdmName, artifactPath, "", "", "", artifactRevision, false));
				}
				results.addAll(assertionResults);
			} catch (XMLException e) {
				cat.warn(new PmExtensionScL10n("taxonomy-usage.data-parse-failure").arg(artifactUuid), e);
			}
		}

		addResultsForTechnicalPolicies(policyUuids, parameterDefinitionMap, results, categoryValueToNameMap);
	}

	/**
	 * Adds a result for every taxonomy-bound parameter value found in assertion instances inside
	 * the given policies. All policies are fetched in one call without properties, and null
	 * entries and deleted policies are skipped.
	 */
	private void addResultsForTechnicalPolicies(Set<Uuid> policyUuids, Map<QName, List<ParameterDefinition>> parameterDefinitionMap, Set<AffectedResult> results, Map<String, String> categoryValueToNameMap) {
		List<ArtifactBase> policies = repositoryService.getArtifacts(new ArrayList<Uuid>(policyUuids), ArtifactPartSelector.NO_PROPERTIES);
		for (ArtifactBase policy : policies) {
			if (policy == null || policy.is_deleted()) {
				continue;
			}
			Uuid artifactUuid = policy.get_uuid();
			String artifactPath = identifierResolver.getArtifactPath(policy.get_uuid());
			String artifactName = policy.getName();
			String artifactSdmName = policy.get_artifactSdmName();
			String artifactRevision = policy.get_revision().toString();
			ArtifactData data = getArtifactData(artifactUuid);
			if (data == null) {
				continue;
			}
			try {
				Element dataElem = DOMHelper.parse(new InputSource(data.getInputStream()), null);
				TechnicalPolicyDataDeserializer.ParseResult parseResult = tpDataDeserializer.deserialize(dataElem, policy.get_uuid().toString());
				List<TechnicalPolicyDataDeserializer.AssertionInstanceParseInfo> instances = parseResult.getAssertionInstances();
				for (TechnicalPolicyDataDeserializer.AssertionInstanceParseInfo instance : instances) {
					// Instances whose QName was not recorded from a parsed assertion contribute
					// nothing.
					List<ParameterDefinition> parameterDefinitions = parameterDefinitionMap.get(instance.getQName());
					if (parameterDefinitions == null) {
						continue;
					}
					for (ParameterDefinition def : parameterDefinitions) {
						addResultForAssertionParameter(def, instance.getElement(), artifactName, artifactPath, artifactSdmName, artifactRevision, results, categoryValueToNameMap);
					}
				}
			} catch (XMLException e) {
				cat.warn(new PmExtensionScL10n("taxonomy-usage.data-parse-failure").arg(artifactUuid), e);
			}
		}
	}

	/**
	 * Turns a runtime failure while reading one artifact's data into a logged warning and a null
	 * return, so that the search continues.
	 */
	private ArtifactData getArtifactData(Uuid artifactUuid) {
		try {
			return repositoryService.getArtifactData(artifactUuid);
		} catch (RuntimeException e) {
			cat.warn(new PmExtensionScL10n("taxonomy-usage.data-retrieval-failure").arg(artifactUuid), e);
			return null;
		}
	}

	private void addResultForAssertionParameter(
			ParameterDefinition definition,
			Element assertionInstanceElement,
			String artifactName,
			String artifactPath,
			String artifactSdmName,
			String artifactRevision,
			Set<AffectedResult> results, Map<String, String> categoryValueToNameMap) throws XMLException {
		TechnicalPolicyDataDeserializer.ParameterValueInfo parameterValue =
				tpDataDeserializer.getAssertionParameterValue(definition, assertionInstanceElement);
		// A missing or empty value does not count as a usage.
		if (parameterValue == null || "".equals(parameterValue.getValue())) {
			return;
		}
		// keyName is null when the stored value is not a category value of this taxonomy.
		String keyName = categoryValueToNameMap.get(parameterValue.getValue());
		String keyValuePointer = getPointerToAssertionParameter(parameterValue.getValueNode());
		results.add(new AffectedResult(artifactName, artifactSdmName, artifactPath, keyName, parameterValue.getValue(), keyValuePointer, artifactRevision, false));
	}

	@Nullable
	private static String getPointerToAssertionParameter(@NotNull Node valueNode) {
		switch (valueNode.getNodeType()) {
			case Node.TEXT_NODE:
				return null;
			case Node.ELEMENT_NODE:
				return  new XPointer((Element) valueNode).getXPointer();
			case Node.ATTRIBUTE_NODE:
				return new XPointer((Attr) valueNode).getXPointer();
			default:
				return null;
		}
	}
}
