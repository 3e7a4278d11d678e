/*
 * Creates a virtual copy of every volume in one or more volume sets as a single request. For each
 * set UID, the set is looked up and the session's right to create copies on that set's system and
 * domain is checked. The set validator may then refuse the set. All of this happens before any
 * copy is made. The members of every set are gathered into one list, and VolumeLogicImpl.vcopies
 * turns that list into a single application task that is returned.
 */
package com.hp.tpd.provisioning.logic.tpd;

import com.hp.tpd.foundation.intercomm.SessionCommunicator;
import com.hp.tpd.provisioning.logic.interfaces.VolumeSetLogic;
import com.hp.tpd.provisioning.logic.util.ArrayObjectUtil;
import com.hp.tpd.provisioning.logic.util.SetUtils;
import com.hp.tpd.provisioning.logic.util.VolumeSetVCopyValidator;
import com.hp.tpd.provisioning.web.v1.model.volume.VCopyCreateV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.converters.JsonActionParameters;
import com.tpd.inform.api.TPDOperation;
import com.tpd.inform.data.objset.TPDObjectSet;
import com.tpd.inform.data.provisioning.TPDVolume;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VolumeSetLogicImpl implements VolumeSetLogic
{
    /**
     * A virtual copy of each volume of the sets, named from the copy-name template; a name without
     * placeholders is followed by "." and the volume's position among all the sets' volumes.
     */
    @Override
    public Object createVolumeSetVCopy(URI baseUri, String sessionToken, JsonActionParameters<VCopyCreateV1> parameters,
            URI requestPath) throws BaseException
    {
        VCopyCreateV1 create = parameters.convert(VCopyCreateV1.class);
        // A null or empty list of set UIDs is a 400 before any set is looked up.
        if (create.getVolumeSetUIDs() == null || create.getVolumeSetUIDs().isEmpty())
        {
            throw ArrayObjectUtil.missing("volumeSetUIDs");
        }
        // Volumes are added in set order, then member order. Positions therefore run on across
        // sets rather than restarting for each set.
        List<TPDVolume> volumes = new ArrayList<>();
        for (String uid : create.getVolumeSetUIDs())
        {
            TPDObjectSet set = SetUtils.set(SetUtils.VOLUME_SET, baseUri, sessionToken, null, uid);
            SessionCommunicator.checkUserPermissions(baseUri, sessionToken, set.getArrayUID(), set.getDomain(),
                    Collections.singletonList(uid), TPDOperation.VCOPY_CREATE);
            // The validator returns the exception instead of throwing it. A non-null result stops
            // the whole request, so no copy is made even for sets that already passed.
            BaseException refusal = VolumeSetVCopyValidator.refusal(set);
            if (refusal != null)
            {
                throw refusal;
            }
            volumes.addAll(SetUtils.members(set, TPDVolume.class));
        }
        String template = create.getCopyName();
        // For example, a template "snap" becomes "snap.@count@". A template that already holds
        // "@", such as "snap.@count@", is passed unchanged, and so is null.
        return VolumeLogicImpl.vcopies(baseUri, volumes, template == null || template.contains("@") ? template
                : template + ".@count@").getApplicationTask();
    }
}
