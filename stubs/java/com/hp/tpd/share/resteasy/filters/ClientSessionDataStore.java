// Stand-in for the platform's per-request client data: what the client asked for in its headers.
package com.hp.tpd.share.resteasy.filters;

import java.util.HashMap;
import java.util.Map;

public enum ClientSessionDataStore
{
    INSTANCE;

    private final ThreadLocal<SessionData> sessionData = ThreadLocal.withInitial(SessionData::new);

    public SessionData getSessionData()
    {
        return sessionData.get();
    }

    public void setSessionData(SessionData data)
    {
        sessionData.set(data);
    }

    public void clear()
    {
        sessionData.remove();
    }

    public static class SessionData
    {
        private boolean noExtraFields;
        private Map<String, String> preferences = new HashMap<>();

        public boolean getNoExtraFields()
        {
            return noExtraFields;
        }

        public void setNoExtraFields(boolean noExtraFields)
        {
            this.noExtraFields = noExtraFields;
        }

        public Map<String, String> getPreferences()
        {
            return preferences;
        }
    }
}
