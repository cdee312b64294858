package com.ixretia.policy;

import java.util.Locale;
import java.util.ResourceBundle;

import org.hp.ixretia.localization.L10n;

/**
 * Policy Management Extension server-side message wrapper.
 * 
 */
public final class PmExtensionScL10n extends L10n {

    private static final long serialVersionUID = 2908741826830973127L;

    /**
     * Resolves to PmExtensionScMessages in this class's own package, so the properties files must
     * sit beside the class.
     */
    private static final String BUNDLE_NAME = PmExtensionScL10n.class.getPackage().getName() + ".PmExtensionScMessages"; //$NON-NLS-1$ 

    /**
     * Default locale related message bundle. Default .properties file without language suffix
     */
    private static ResourceBundle defaultBundle = ResourceBundle.getBundle(BUNDLE_NAME);

    /**
     * Create object with message just by message key
     * 
     * @param key message key.
     */
    public PmExtensionScL10n(String key) {
        super(key);
    }

    /**
     * Create object with parametrized message.
     * 
     * @param key message key.
     * @param arguments message parameters.
     */
    public PmExtensionScL10n(String key, Object[] arguments) {
        super(key, arguments);
    }
    
    protected ResourceBundle getBundle(Locale locale) {
        // Looked up on each call; ResourceBundle caches loaded bundles and falls back to the
        // default file when the locale has none.
        return ResourceBundle.getBundle(BUNDLE_NAME, locale);
    }
    
    /**
     * Factory method. Create object with parametrized message
     * 
     * @param key message key
     * @param arguments message parameters
     */
    public static PmExtensionScL10n getMessage(String key, Object... arguments) {
        // Varargs shortcut; called with no arguments it passes an empty array, not null.
        return new PmExtensionScL10n(key, arguments);
    }

    protected ResourceBundle getDefaultBundle() {
        return defaultBundle;
    } 
    
}
