// Stand-in of the host platform's composite message: its parts joined in order.
package org.hp.ixretia.localization;

import java.util.ArrayList;
import java.util.List;

public class CompositeL10n extends L10n {
    private static final long serialVersionUID = 1L;
    private final List<L10n> messages = new ArrayList<L10n>();

    public CompositeL10n() {
        super(null);
    }

    public void addMessage(L10n message) {
        messages.add(message);
    }

    @Override
    public String getString() {
        StringBuilder sb = new StringBuilder();
        for (L10n message : messages) {
            sb.append(message.getString());
        }
        return sb.toString();
    }
}
