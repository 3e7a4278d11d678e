// Stand-in for the sign-in service. The Authorization header is the session token: any non-blank
// token is a session that has selected every array in the store, may do every operation on them,
// and reaches each array's own domains. A missing or blank token is refused with 401, a system
// that is not in the store with 404 and a domain that is not on the array with 403.
package com.hp.tpd.foundation.intercomm;

import com.hp.tpd.foundation.web.v1.model.session.SessionContextV1;
import com.hp.tpd.share.BaseException;
import com.tpd.inform.api.TPDOperation;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.datastore.TPDDataStore;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class SessionCommunicator
{
    private static final String NO_DOMAIN = "DOMAIN_###_NONE";

    private SessionCommunicator()
    {
    }

    public static SessionContextV1 getSessionContext(URI requestUri, String sessionToken) throws BaseException
    {
        if (sessionToken == null || sessionToken.trim().isEmpty())
        {
            throw new BaseException("Invalid Session Token", 401);
        }
        List<String> systems = new ArrayList<>();
        for (TPDStorageArray array : TPDDataStore.getInstance().list(TPDStorageArray.class, null))
        {
            systems.add(array.getUid());
        }
        return new SessionContextV1(systems);
    }

    public static Collection<String> getAccessibleDomains(URI requestUri, String sessionToken, String arrayWWN)
            throws BaseException
    {
        return new ArrayList<>(array(requestUri, sessionToken, arrayWWN).getDomains());
    }

    public static void validateSystemAccessible(URI requestUri, String sessionToken, String systemWWN)
            throws BaseException
    {
        array(requestUri, sessionToken, systemWWN);
    }

    /** Refuses a session that cannot reach the system or the domain; the UIDs and operation are all allowed. */
    public static void checkUserPermissions(URI requestUri, String sessionToken, String systemWWN, String domain,
            List<String> uids, TPDOperation operation) throws BaseException
    {
        getSessionContext(requestUri, sessionToken);
        if (systemWWN == null)
        {
            return;
        }
        TPDStorageArray array = array(requestUri, sessionToken, systemWWN);
        if (domain != null && !domain.isEmpty() && !NO_DOMAIN.equals(domain) && !array.getDomains().contains(domain))
        {
            throw new BaseException("The domain " + domain + " is not accessible", 403);
        }
    }

    public static boolean validateUserPermissions(URI requestUri, String sessionToken, String systemWWN,
            String domain, List<String> uids, TPDOperation operation)
    {
        try
        {
            checkUserPermissions(requestUri, sessionToken, systemWWN, domain, uids, operation);
            return true;
        }
        catch (BaseException e)
        {
            return false;
        }
    }

    public static boolean isOperationAuthorized(URI requestUri, String sessionToken, TPDOperation operation)
    {
        return validateUserPermissions(requestUri, sessionToken, null, null, null, operation);
    }

    public static boolean isOperationAuthorized(URI requestUri, String sessionToken, String systemWWN,
            TPDOperation operation)
    {
        return validateUserPermissions(requestUri, sessionToken, systemWWN, null, null, operation);
    }

    public static boolean isOperationAuthorized(URI requestUri, String sessionToken, String systemWWN,
            String domain, TPDOperation operation)
    {
        return validateUserPermissions(requestUri, sessionToken, systemWWN, domain, null, operation);
    }

    public static boolean isAnyOperationAuthorized(URI requestUri, String sessionToken, TPDOperation... operations)
    {
        return isOperationAuthorized(requestUri, sessionToken, (TPDOperation) null);
    }

    public static boolean isOperationAuthorizedAnySystem(URI requestUri, String sessionToken, TPDOperation operation)
    {
        return !getAuthorizedSystems(requestUri, sessionToken, operation).isEmpty();
    }

    public static Collection<String> getAuthorizedSystems(URI requestUri, String sessionToken, TPDOperation operation)
    {
        try
        {
            return getSessionContext(requestUri, sessionToken).getSelectedSystems();
        }
        catch (BaseException e)
        {
            return new ArrayList<>();
        }
    }

    private static TPDStorageArray array(URI requestUri, String sessionToken, String systemWWN) throws BaseException
    {
        getSessionContext(requestUri, sessionToken);
        Object array = TPDDataStore.getInstance().get(systemWWN);
        if (!(array instanceof TPDStorageArray))
        {
            throw new BaseException("Unknown system " + systemWWN, 404);
        }
        return (TPDStorageArray) array;
    }
}
