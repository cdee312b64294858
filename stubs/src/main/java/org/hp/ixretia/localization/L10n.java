// Stand-in of the host platform's localized message: formats its key from the bundle with its arguments.
package org.hp.ixretia.localization;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

public class L10n implements Serializable {
    private static final long serialVersionUID = 1L;
    private final String key;
    private final List<Object> arguments = new ArrayList<Object>();

    public L10n(String key) {
        this(key, null);
    }

    public L10n(String key, Object[] arguments) {
        this.key = key;
        if (arguments != null) {
            this.arguments.addAll(Arrays.asList(arguments));
        }
    }

    public L10n arg(Object argument) {
        arguments.add(argument);
        return this;
    }

    protected ResourceBundle getBundle(Locale locale) {
        return getDefaultBundle();
    }

    protected ResourceBundle getDefaultBundle() {
        return null;
    }

    public String getString() {
        ResourceBundle bundle = getBundle(Locale.getDefault());
        String pattern = bundle != null && bundle.containsKey(key) ? bundle.getString(key) : key;
        return MessageFormat.format(pattern, arguments.toArray());
    }

    @Override
    public String toString() {
        return getString();
    }
}
