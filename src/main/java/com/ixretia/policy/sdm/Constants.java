/*
 * String and QName constants shared by the policy code: repository collection and artifact type
 * names, property names, XML namespaces with their preferred prefixes, and the qualified names of
 * elements and attributes. The listener looks up assertion artifacts by artifact type
 * ASSERTION_ARTIFACT and property ASSERTION_NAME. Helper writes unqualified attributes with the
 * NAME_VALUE_PAIR_* names. Helper also builds element and attribute names from a QName as
 * prefix:localPart, which is why each QName declared here carries a prefix. The nested Attribute
 * and Element classes keep attribute names apart from element names.
 */
package com.ixretia.policy.sdm;

import javax.xml.namespace.QName;

/**
 * A final holder of static final constants only, with no state or behaviour.
 */
public final class Constants {
    
    // Technical Policy specific
    public static final String TECHNICAL_POLICIES_COLLECTION = "hpsoaTechnicalPolicies";
    public static final String ASSERTION_COLLECTION = "assertions";
    public static final String ASSERTION_ARTIFACT = "assertionArtifact";
    public static final String TECHNICAL_POLICY_ARTIFACT = "hpsoaTechnicalPolicyArtifact";
    /**
     * Wildcard MIME type that matches any type and any subtype.
     */
    public static final String MIME_TYPE_ANY = "*/*";
    
    // Policy Manager specific
    public static final String POLICY_NS = "http://ixretia.com/2005/10/soa/policy";
    public static final String POLICY_PREFIX = "pm";

    // WS-Policy specific
    public static final String WS_POLICY_NS = "http://schemas.xmlsoap.org/ws/2004/09/policy";
    public static final String WS_POLICY_PREFIX = "wsp";
        
    // Assertion Property Meta model names
    public static final String ASSERTION_NAME = "assertionQName";
    public static final String ASSERTION_APPLICABLE_SOURCE_MIME_TYPE_GROUP = "applicableSourceMimetypeGroup";
    public static final String ASSERTION_APPLICABLE_SOURCE_MIME_TYPE = "applicableSourceMimetype";
    public static final String ASSERTION_APPLICABLE_SOURCE_NAME_GROUP = "applicableSourceQNameGroup";
    public static final String ASSERTION_APPLICABLE_SOURCE_NAME = "applicableSourceQName";
    
    // Repository specific
    public static final String REPOSITORY_NS = "http://ixretia.com/2005/05/repository";
    public static final String ASSERTION_DESCRIPTOR = "descriptor";

    // XLink specific
    public static final String XLINK_NS="http://www.w3.org/1999/xlink";
    public static final String XLINK_PREFIX = "xlink";
    
    /**
     * Unqualified attribute names as plain strings, plus QNames for the attributes that belong to
     * a namespace.
     */
    final public static class Attribute {
        // Policy Manager specific
        public static final String PM_ARTIFACT_TYPE = "Type";
        public static final String PM_ARTIFACT_PATH = "Path";
        public static final String PM_PROPERTY_NAME = "Name";
        public static final String PM_PROPERTY_NAMESPACE = "NamespaceURI";
        public static final String PM_PROPERTY_VALUE = "Value";
        public static final String ASSERTION_VALIDATION_SOURCE_TYPE = "SourceType";
        
        // Global
        public static final QName XSI_TYPE = new QName("http://www.w3.org/2001/XMLSchema-instance", "type", "xsi");

        // Custom Property Type specific
        public static final String NAME_VALUE_PAIR_NAME = "name";
        public static final String NAME_VALUE_PAIR_VALUE = "value";

        // Xlink specific
        public static final QName XLINK_HREF = new QName(Constants.XLINK_NS, Constants.Attribute.LocalName.HREF, Constants.XLINK_PREFIX);
        final public static class LocalName {
            public static final String HREF = "href";
        }
    }

    /**
     * Element QNames. Each one carries a prefix because Helper.createElementFromQName builds the
     * qualified name as prefix:localPart.
     */
    final public static class Element {
        
        // WS-Policy specific
        public static final QName WSP_APPLIES_TO = new QName(Constants.WS_POLICY_NS, "AppliesTo", Constants.WS_POLICY_PREFIX);

        // Policy Manager specific
        public static final QName PM_RESOURCE_SET = new QName(Constants.POLICY_NS, "ResourceSet", Constants.POLICY_PREFIX);
        public static final QName PM_ARTIFACTS = new QName(Constants.POLICY_NS, "Artifacts", Constants.POLICY_PREFIX);
        public static final QName PM_PROPERTY = new QName(Constants.POLICY_NS, "Property", Constants.POLICY_PREFIX);
        public static final QName PM_EXCEPT = new QName(Constants.POLICY_NS, "Except", Constants.POLICY_PREFIX);
        public static final QName PM_ARTIFACT = new QName(Constants.POLICY_NS, "Artifact", Constants.POLICY_PREFIX);
        public static final QName PM_ASSERTION = new QName(Constants.POLICY_NS, "Assertion", Constants.POLICY_PREFIX);
        public static final QName PM_ASSERTION_TEMPLATE = new QName(Constants.POLICY_NS, "Template", Constants.POLICY_PREFIX);
        public static final QName PM_ASSERTION_VALIDATION = new QName(Constants.POLICY_NS, "Validation", Constants.POLICY_PREFIX);

        // Building Blocks specific
        public static final QName BP_ARTIFACT_TYPE_SELECTOR = new QName("http://ixretia.com/2005/05/soa/model/property", "artifactTypeSelector", "p");
        public static final QName BP_INCLUDED_PROP_SELECTOR_GROUP = new QName("http://ixretia.com/2005/05/soa/model/propertyGroup", "includedPropertySelectorGroup", "g");
        public static final QName BP_INCLUDED_PROP_SELECTOR = new QName("http://ixretia.com/2005/05/soa/model/property", "includedPropertySelector", "p");
        public static final QName BP_EXCLUDED_PROP_SELECTOR_GROUP = new QName("http://ixretia.com/2005/05/soa/model/propertyGroup", "excludedPropertySelectorGroup", "g");
        public static final QName BP_EXCLUDED_PROP_SELECTOR = new QName("http://ixretia.com/2005/05/soa/model/property", "excludedPropertySelector", "p");
        public static final QName BP_INCLUDED_ARTIFACT_SELECTOR_GROUP = new QName("http://ixretia.com/2005/05/soa/model/propertyGroup", "includedArtifactSelectorGroup", "g");
        public static final QName BP_INCLUDED_ARTIFACT_SELECTOR = new QName("http://ixretia.com/2005/05/soa/model/property", "includedArtifactSelector", "p");
        public static final QName BP_EXCLUDED_ARTIFACT_SELECTOR_GROUP = new QName("http://ixretia.com/2005/05/soa/model/propertyGroup", "excludedArtifactSelectorGroup", "g");
        public static final QName BP_EXCLUDED_ARTIFACT_SELECTOR = new QName("http://ixretia.com/2005/05/soa/model/property", "excludedArtifactSelector", "p");
        
        // Assertion Property Meta model names
        public static final QName ASSERTION_ASSERTION_QNAME = new QName("http://ixretia.com/2005/05/soa/model/property", Constants.ASSERTION_NAME, "p");
        public static final QName ASSERTION_APPLICABLE_SOURCE_MIMETYPE_GROUP = new QName("http://ixretia.com/2005/05/soa/model/propertyGroup", Constants.ASSERTION_APPLICABLE_SOURCE_MIME_TYPE_GROUP, "g");
        public static final QName ASSERTION_APPLICABLE_SOURCE_MIMETYPE = new QName("http://ixretia.com/2005/05/soa/model/property", Constants.ASSERTION_APPLICABLE_SOURCE_MIME_TYPE, "p");
        public static final QName ASSERTION_APPLICABLE_SOURCE_QNAME_GROUP = new QName("http://ixretia.com/2005/05/soa/model/propertyGroup", Constants.ASSERTION_APPLICABLE_SOURCE_NAME_GROUP, "g");
        public static final QName ASSERTION_APPLICABLE_SOURCE_QNAME = new QName("http://ixretia.com/2005/05/soa/model/property", Constants.ASSERTION_APPLICABLE_SOURCE_NAME, "p");
        public static final QName ASSERTION_USED_TAXONOMY_GROUP = new QName("http://ixretia.com/2005/05/soa/model/propertyGroup", "r_usedTaxonomyGroup", "g");
        public static final QName ASSERTION_USED_TAXONOMY = new QName("http://ixretia.com/2005/05/soa/model/property", "r_usedTaxonomy", "p");
        
        // Technical Policy specific
        public static final QName BP_APPLIED_TECHNICAL_POLICY_GROUP = new QName("http://ixretia.com/2005/05/soa/model/propertyGroup", "r_appliedTechnicalPolicyGroup", "g");
        public static final QName BP_APPLIED_TECHNICAL_POLICY = new QName("http://ixretia.com/2005/05/soa/model/property", "r_appliedTechnicalPolicy", "p");
        public static final QName TP_REFERENCED_TECHNICAL_POLICY_GROUP = new QName("http://ixretia.com/2005/05/soa/model/propertyGroup", "r_referencedTechnicalPolicyGroup", "g");
        public static final QName TP_REFERENCED_TECHNICAL_POLICY = new QName("http://ixretia.com/2005/05/soa/model/property", "r_referencedTechnicalPolicy", "p");
        public static final QName TP_REFERENCED_ASSERTION_GROUP = new QName("http://ixretia.com/2005/05/soa/model/propertyGroup", "r_referencedAssertionGroup", "g");
        public static final QName TP_REFERENCED_ASSERTION = new QName("http://ixretia.com/2005/05/soa/model/property", "r_referencedAssertion", "p");
    }
}
