// Stand-in for the platform filter that reads the client's preference headers into
// ClientSessionDataStore for the request.
package com.hp.tpd.foundation.web;

import com.hp.tpd.share.resteasy.filters.ClientSessionDataStore;
import com.hp.tpd.share.resteasy.filters.ClientSessionDataStore.SessionData;

import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.container.ContainerRequestFilter;

public class ClientPreferencesSessionDataFilter implements ContainerRequestFilter
{
    @Override
    public void filter(ContainerRequestContext request)
    {
        SessionData data = new SessionData();
        data.setNoExtraFields(Boolean.parseBoolean(request.getHeaderString("X-No-Extra-Fields")));
        String preferences = request.getHeaderString("X-Client-Preferences");
        if (preferences != null)
        {
            for (String pair : preferences.split(";"))
            {
                int eq = pair.indexOf('=');
                if (eq > 0)
                {
                    data.getPreferences().put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
                }
            }
        }
        ClientSessionDataStore.INSTANCE.setSessionData(data);
    }
}
