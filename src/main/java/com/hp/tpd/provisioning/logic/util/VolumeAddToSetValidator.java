/*
 * validate walks the UIDs once, looks each volume up through VolumeValidator.volume, and files
 * each into passingUids or failureMessages, which the getters expose as live lists. The lists only
 * grow, so a second validate adds every result again.
 */
package com.hp.tpd.provisioning.logic.util;

import com.hp.tpd.share.BaseException;
import com.tpd.inform.data.provisioning.TPDVolume;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Sorts the volumes to add to a volume set into those that can go into one set together and those
 * that cannot, with why: a set holds volumes of one system and one domain, so a volume passes only
 * when it is on the system and in the domain of the first one that passed.
 */
public class VolumeAddToSetValidator
{
    private final URI baseUri;
    private final String sessionToken;
    private final List<String> volumeUIDs;
    private final List<String> passingUids = new ArrayList<>();
    private final List<String> failureMessages = new ArrayList<>();

    public VolumeAddToSetValidator(URI baseUri, String sessionToken, List<String> volumeUIDs)
    {
        this.baseUri = baseUri;
        this.sessionToken = sessionToken;
        this.volumeUIDs = volumeUIDs;
    }

    public void validate() throws BaseException
    {
        // The first volume that is found, not the first UID; it always passes itself, and every
        // later volume is compared with it.
        TPDVolume first = null;
        for (String uid : volumeUIDs)
        {
            TPDVolume volume;
            try
            {
                volume = VolumeValidator.volume(baseUri, sessionToken, uid);
            }
            catch (BaseException e)
            {
                // A 401 ends the run; any other lookup error, such as the 403 for a volume the
                // session does not see, is reported as not found and leaves first unchanged.
                if (e.getHttpStatusCode() == 401)
                {
                    throw e;
                }
                failureMessages.add("Volume " + uid + " not found");
                continue;
            }
            if (first == null)
            {
                first = volume;
            }
            // Domains go through Objects.equals, so two volumes with no domain match each other.
            if (!volume.getArrayUID().equals(first.getArrayUID()) || !Objects.equals(volume.getDomain(),
                    first.getDomain()))
            {
                failureMessages.add("Volume " + volume.getName() + " is not on the system and in the domain of "
                        + first.getName());
                continue;
            }
            passingUids.add(uid);
        }
    }

    public List<String> getPassingUids()
    {
        return passingUids;
    }

    public List<String> getFailureMessages()
    {
        return failureMessages;
    }
}
