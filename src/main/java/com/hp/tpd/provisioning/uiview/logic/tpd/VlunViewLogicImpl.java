/*
 * Serves the VLUN dialogs of the UI on top of the inherited VLUN logic. It wraps each VLUN as its
 * view, proposes and checks LUN ids for a new export, and lists the VLUN templates of a host or
 * host set. Both LUN id methods follow one path. They look up the system, resolve the volumes and
 * hosts, count the slots needed, and compare the ids against the LUNs already in use for those
 * targets on the port.
 */
package com.hp.tpd.provisioning.uiview.logic.tpd;

import com.hp.tpd.foundation.logic.util.dialogdata.v1.model.StorageSystemViewV1;
import com.hp.tpd.provisioning.logic.tpd.VlunLogicImpl;
import com.hp.tpd.provisioning.logic.util.ArrayObjectUtil;
import com.hp.tpd.provisioning.logic.util.HostUtil;
import com.hp.tpd.provisioning.logic.util.SetUtils;
import com.hp.tpd.provisioning.uiview.logic.interfaces.VlunViewLogic;
import com.hp.tpd.provisioning.uiview.v1.model.vlun.VlunLunIdViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.vlun.VlunTemplateViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.vlun.VlunViewV1;
import com.hp.tpd.provisioning.web.v1.model.vlun.VlunV1;
import com.hp.tpd.share.BaseException;
import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.exception.TPDException;
import com.tpd.inform.data.host.TPDHost;
import com.tpd.inform.data.objset.TPDObjectSet;
import com.tpd.inform.data.provisioning.TPDVlun;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public class VlunViewLogicImpl extends VlunLogicImpl implements VlunViewLogic
{
    @Override
    protected VlunV1 wrap(TPDVlun vlun)
    {
        // Every VLUN that the inherited logic wraps comes back as this view type.
        return new VlunViewV1(vlun);
    }

    @Override
    public List<StorageSystemViewV1> getDialogDataForVlunCreate(URI baseUri, String sessionToken)
            throws BaseException
    {
        // VLUN creation offers the same systems and domains as host set creation, so that dialog
        // data is reused.
        return new HostSetViewLogicImpl().getDialogDataForHostSetCreate(baseUri, sessionToken);
    }

    @Override
    public VlunLunIdViewV1 getDialogDataForVlunCreateLunIds(URI baseUri, String sessionToken, String systemWWN,
            List<String> volumeUIDs, int numberOfVolumes, List<String> hostUIDs, String portName,
            List<TPDException> exceptions) throws BaseException
    {
        // The array is not kept. The call checks the system before any volume or host is looked
        // up.
        ArrayObjectUtil.array(baseUri, sessionToken, systemWWN);
        List<TPDBaseObject> volumes = new ArrayList<>();
        List<TPDBaseObject> targets = new ArrayList<>();
        // A null volume list means the volumes are not created yet, so numberOfVolumes gives the
        // count. A failed lookup is added to the caller's exceptions list instead of being thrown.
        // One bad UID therefore leaves the others resolved, and an id proposal is still made.
        for (String uid : volumeUIDs == null ? Collections.<String>emptyList() : volumeUIDs)
        {
            try
            {
                volumes.add(volume(baseUri, sessionToken, systemWWN, uid));
            }
            catch (BaseException e)
            {
                exceptions.add(new TPDException(e.getMessage()));
            }
        }
        // Hosts are resolved the same way, and their failures are collected rather than thrown.
        for (String uid : hostUIDs)
        {
            try
            {
                targets.add(target(baseUri, sessionToken, systemWWN, uid));
            }
            catch (BaseException e)
            {
                exceptions.add(new TPDException(e.getMessage()));
            }
        }
        int slots = volumeUIDs == null ? numberOfVolumes : slots(volumes);
        long first = firstFree(usedLuns(systemWWN, targets, portName), slots);
        List<Long> lunIds = new ArrayList<>();
        // The ids run consecutively from the first free one. If the run starts at 10 and three
        // slots are needed, the ids are 10, 11 and 12. Zero slots gives an empty list.
        for (long id = first; id < first + slots; id++)
        {
            lunIds.add(id);
        }
        return new VlunLunIdViewV1(lunIds);
    }

    @Override
    public List<Long> validateLunIds(URI baseUri, String sessionToken, String systemWWN, List<String> volumeUIDs,
            int numberOfVolumes, List<String> hostUIDs, String portName, String lunIds) throws BaseException
    {
        ArrayObjectUtil.array(baseUri, sessionToken, systemWWN);
        // Here a failing volume or host lookup throws, unlike in the dialog data above.
        int slots = volumeUIDs == null ? numberOfVolumes : slots(volumes(baseUri, sessionToken, systemWWN,
                volumeUIDs));
        Set<Long> used = usedLuns(systemWWN, targets(baseUri, sessionToken, systemWWN, hostUIDs, portName),
                portName);
        List<Long> ids = new ArrayList<>();
        // lunIds is a comma-separated list. An empty or non-numeric entry, or any id below 0 or
        // above MAX_LUN, makes the whole list invalid, and the error reports the full text.
        for (String id : lunIds.split(","))
        {
            try
            {
                ids.add(Long.valueOf(id.trim()));
            }
            catch (NumberFormatException e)
            {
                throw ArrayObjectUtil.invalid("lunIds", lunIds);
            }
            if (ids.get(ids.size() - 1) < 0 || ids.get(ids.size() - 1) > MAX_LUN)
            {
                throw ArrayObjectUtil.invalid("lunIds", lunIds);
            }
        }
        // A short list is padded with consecutive ids after the last one given, so "5" with three
        // slots becomes 5, 6 and 7. A list longer than the slot count is kept whole.
        while (ids.size() < slots)
        {
            ids.add(ids.get(ids.size() - 1) + 1);
        }
        // The result holds only the ids already in use on these targets, in list order. An empty
        // result means nothing clashes.
        return ids.stream().filter(used::contains).collect(Collectors.toList());
    }

    @Override
    public List<VlunTemplateViewV1> getVlunTemplatesForHost(URI baseUri, String sessionToken, String systemWWN,
            String hostUID, boolean exportsFromVolSet) throws BaseException
    {
        return templates(ArrayObjectUtil.get(TPDHost.class, baseUri, sessionToken, systemWWN, hostUID),
                exportsFromVolSet);
    }

    @Override
    public List<VlunTemplateViewV1> getVlunTemplatesForHostSet(URI baseUri, String sessionToken, String systemWWN,
            String hostSetUID, boolean exportsFromVolSet) throws BaseException
    {
        return templates(HostUtil.hostSet(baseUri, sessionToken, systemWWN, hostSetUID), exportsFromVolSet);
    }

    /** The templates to the host (itself or through its sets) or host set, of volume sets or of volumes. */
    private static List<VlunTemplateViewV1> templates(TPDBaseObject hostOrSet, boolean ofVolumeSets)
    {
        // A volume name that starts with "set:" marks a volume set export. Comparing that test
        // with the flag keeps either the set exports or the plain volume exports.
        return TPDVlun.exportedTo(hostOrSet).stream()
                .filter(vlun -> vlun.getVolumeName().startsWith("set:") == ofVolumeSets)
                .map(VlunTemplateViewV1::new).collect(Collectors.toList());
    }

    @Override
    public void validateVolumeSetExportToHostOrSet(URI baseUri, String sessionToken, String systemWWN,
            String volumeSetUID, List<String> exportToUIDs) throws BaseException
    {
        ArrayObjectUtil.array(baseUri, sessionToken, systemWWN);
        TPDObjectSet set = SetUtils.set(SetUtils.VOLUME_SET, baseUri, sessionToken, systemWWN, volumeSetUID);
        // The one set is checked as a single-element list against the targets, which are resolved
        // with no port.
        check(Collections.singletonList(set), targets(baseUri, sessionToken, systemWWN, exportToUIDs, null));
    }
}
