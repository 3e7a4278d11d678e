/*
 * A subclass supplies refusal for one UID; validate runs it over the UIDs in order and files each
 * into validatedUids or failureMessages, which the getters expose. Both lists only grow, so
 * validate is meant to run once per instance, and the getters return the live lists, not copies.
 * The static helpers give subclasses ready refusal texts for export and unexport selections.
 */
package com.hp.tpd.provisioning.logic.util;

import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.web.model.base.BaseHypermedia;
import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.provisioning.TPDVlun;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/**
 * Sorts the UIDs of a dialog's selection into those whose object allows the action and why the
 * others do not (an object that is not found, or whose state refuses). A dialog may send it back as
 * its answer.
 */
public abstract class SelectionValidator extends BaseHypermedia
{
    protected final URI baseUri;
    protected final String sessionToken;
    /**
     * Kept as given; a UID listed twice is checked, and filed, twice.
     */
    private final List<String> uids;
    private final List<String> validatedUids = new ArrayList<>();
    private final List<String> failureMessages = new ArrayList<>();

    protected SelectionValidator(URI baseUri, String sessionToken, List<String> uids)
    {
        this.baseUri = baseUri;
        this.sessionToken = sessionToken;
        this.uids = uids;
    }

    /** Why the object of the UID refuses the action; null when it allows it. */
    protected abstract String refusal(String uid) throws BaseException;

    public void validate() throws BaseException
    {
        for (String uid : uids)
        {
            String refusal;
            try
            {
                refusal = refusal(uid);
            }
            catch (BaseException e)
            {
                // A 401 ends the whole run and reaches the caller; any other BaseException, such
                // as the not-found error of SetUtils.set, becomes that UID's failure message.
                if (e.getHttpStatusCode() == 401)
                {
                    throw e;
                }
                refusal = e.getMessage();
            }
            if (refusal == null)
            {
                validatedUids.add(uid);
            }
            else
            {
                failureMessages.add(refusal);
            }
        }
    }

    public List<String> getValidatedUids()
    {
        return validatedUids;
    }

    public List<String> getFailureMessages()
    {
        return failureMessages;
    }

    /** Why the volume or volume set cannot be exported, or null. */
    protected static String exportRefusal(TPDBaseObject volumeOrSet)
    {
        return HostUtil.exportable(volumeOrSet) ? null : volumeOrSet.getName() + " cannot be exported";
    }

    /** Why the volume or volume set has no VLUN template of its own to remove, or null. */
    protected static String unexportRefusal(TPDBaseObject volumeOrSet)
    {
        // Only a VLUN whose volume UID is the object's own counts; a VLUN that reaches a volume
        // through its volume set does not give that volume anything to remove.
        return TPDVlun.exporting(volumeOrSet).stream().anyMatch(vlun -> vlun.getVolumeUID().equals(
                volumeOrSet.getUid())) ? null : volumeOrSet.getName() + " has no VLUN to remove";
    }
}
