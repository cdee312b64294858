/*
 * Holds what is read from an assertion's source XML: its QName, the source mimetypes and QNames it
 * applies to, and the taxonomies it uses.
 */
package com.ixretia.policy.sdm;

import java.util.HashSet;
import java.util.Set;

import javax.xml.namespace.QName;

/**
 * Class represents data that was serialized from assertion source xml.
 */
class AssertionData {

    private String assertionQName;

    /**
     * The getters return these sets themselves, not copies, so callers see and can change the
     * stored values.
     */
    private Set applicableSourceMimetypes = new HashSet();

    private Set applicableSourceQNames = new HashSet();

    private Set<String> usedTaxonomies = new HashSet<String>();

    public String getAssertionQName() {
        return assertionQName;
    }

    public Set getApplicableSourceMimetypes() {
        return applicableSourceMimetypes;
    }

    public Set getApplicableSourceQNames() {
        return applicableSourceQNames;
    }

    public void setAssertionQName(QName assertionQName) {
        // A QName is stored as the string {namespace}localPart. For example, namespace urn:x with
        // local part a becomes {urn:x}a, and a null QName clears the field.
        if (assertionQName != null)
            this.assertionQName = '{' + assertionQName.getNamespaceURI()
                    + '}' + assertionQName.getLocalPart();
        else
            this.assertionQName = null;
    }

    public void addApplicableSourceMimetype(String value) {
        applicableSourceMimetypes.add(value);
    }

    public void addApplicableSourceQName(QName value) {
        applicableSourceQNames.add('{' + value.getNamespaceURI() + '}'
                + value.getLocalPart());
    }

    public Set<String> getUsedTaxonomies() {
        return usedTaxonomies;
    }

    public void addUsedTaxonomy(String taxonomy) {
        this.usedTaxonomies.add(taxonomy);
    }
}
