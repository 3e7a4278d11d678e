/*
 * A subclass supplies refusal for a found volume. throwFirstError looks the volume up first, so a
 * volume outside the session's selected systems raises 403 before refusal runs, and only then
 * throws what refusal returns. The static volume and copying are also used by
 * VolumeAddToSetValidator and VolumeSetVCopyValidator, which call them without an instance.
 */
package com.hp.tpd.provisioning.logic.util;

import com.hp.tpd.foundation.intercomm.SessionCommunicator;
import com.hp.tpd.share.BaseException;
import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.provisioning.TPDVolume;
import com.tpd.inform.data.provisioning.TPDVolume.PhysicalCopyState;
import com.tpd.inform.data.provisioning.TPDVolumeType;
import com.tpd.inform.datastore.TPDDataStore;

import java.net.URI;
import java.util.Collection;

/**
 * Checks, for the dialog of an action, that a volume's state allows the action: a volume the
 * session does not see is refused with 403 Volumes.0012, one whose state forbids the action with
 * the error of that state.
 */
public abstract class VolumeValidator
{
    private final URI baseUri;
    private final String sessionToken;
    private final String volumeUID;

    protected VolumeValidator(URI baseUri, String sessionToken, String volumeUID)
    {
        this.baseUri = baseUri;
        this.sessionToken = sessionToken;
        this.volumeUID = volumeUID;
    }

    /** The error of a volume whose state forbids the action; null when it allows it. */
    protected abstract BaseException refusal(TPDVolume volume) throws BaseException;

    public void throwFirstError() throws BaseException
    {
        // Nothing is cached: every call looks the volume up again and runs refusal again.
        BaseException error = refusal(volume(baseUri, sessionToken, volumeUID));
        if (error != null)
        {
            throw error;
        }
    }

    protected URI getBaseUri()
    {
        return baseUri;
    }

    protected String getSessionToken()
    {
        return sessionToken;
    }

    /** The volume with this UID on one of the session's systems; 403 Volumes.0012 when there is none. */
    public static TPDVolume volume(URI baseUri, String sessionToken, String uid) throws BaseException
    {
        // A volume counts only when its array UID is among the session's selected systems; an
        // object of another kind under the UID is refused the same way.
        Collection<String> systems = SessionCommunicator.getSessionContext(baseUri, sessionToken)
                .getSelectedSystems();
        TPDBaseObject object = TPDDataStore.getInstance().get(uid);
        if (!(object instanceof TPDVolume) || !systems.contains(object.getArrayUID()))
        {
            throw new BaseException("Volume not found").setExtendedErrorMessage("Volumes.0012").setHttpStatusCode(403);
        }
        return (TPDVolume) object;
    }

    /** 409 for a physical copy whose copy is running (started or resynchronizing); else null. */
    protected static BaseException copying(TPDVolume volume)
    {
        PhysicalCopyState state = volume.getPhysicalCopyState();
        // Any state other than STOPPED, null included, counts as running; a volume of any other
        // type never conflicts.
        return volume.getType() == TPDVolumeType.PHYS_COPY && state != PhysicalCopyState.STOPPED
                ? ArrayObjectUtil.conflict("The physical copy " + volume.getName() + " is being copied",
                        volume.getName())
                : null;
    }
}
