// Stand-in for the sign-in platform's session context: the systems the session has selected.
package com.hp.tpd.foundation.web.v1.model.session;

import java.util.List;

public class SessionContextV1
{
    private final List<String> selectedSystems;

    public SessionContextV1(List<String> selectedSystems)
    {
        this.selectedSystems = selectedSystems;
    }

    public List<String> getSelectedSystems()
    {
        return selectedSystems;
    }
}
