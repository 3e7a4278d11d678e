// Stand-in for the array client's VLUN: a volume, or a volume set, presented at a LUN ID to a host,
// a host set, or every host seen on a port (optionally only through that port). The store keeps the
// templates (inactive VLUNs); an active VLUN is a template's presentation of one volume through one
// host path (its lpid) seen on a port. Names of sets are given as "set:" and the set's name.
package com.tpd.inform.data.provisioning;

import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.objset.TPDObjectSet;
import com.tpd.inform.datastore.TPDDataStore;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class TPDVlun extends TPDBaseObject
{
    private String volumeUID;
    private String hostUID;
    private String portPos;
    private int lun;
    private boolean active;
    private String lpid;

    /** The UID of the volume or volume set. */
    public String getVolumeUID()
    {
        return volumeUID;
    }

    public void setVolumeUID(String volumeUID)
    {
        this.volumeUID = volumeUID;
    }

    /** The UID of the host or host set; null for a VLUN to the hosts of a port. */
    public String getHostUID()
    {
        return hostUID;
    }

    public void setHostUID(String hostUID)
    {
        this.hostUID = hostUID;
    }

    public String getVolumeName()
    {
        return nameOf(volumeUID);
    }

    public String getHostName()
    {
        return hostUID == null ? null : nameOf(hostUID);
    }

    public String getPortPos()
    {
        return portPos;
    }

    public void setPortPos(String portPos)
    {
        this.portPos = portPos;
    }

    public int getLun()
    {
        return lun;
    }

    public void setLun(int lun)
    {
        this.lun = lun;
    }

    public boolean isActive()
    {
        return active;
    }

    public void setActive(boolean active)
    {
        this.active = active;
    }

    /** The host path of an active VLUN; null for a template. */
    public String getLpid()
    {
        return lpid;
    }

    public void setLpid(String lpid)
    {
        this.lpid = lpid;
    }

    /** The VLUN templates that export the volume (itself or through its sets) or the volume set. */
    public static List<TPDVlun> exporting(TPDBaseObject volumeOrSet)
    {
        List<String> uids = uids(volumeOrSet, "VOLUME");
        return list(volumeOrSet, vlun -> uids.contains(vlun.volumeUID));
    }

    /** The VLUN templates to the host (itself or through its sets) or the host set. */
    public static List<TPDVlun> exportedTo(TPDBaseObject hostOrSet)
    {
        List<String> uids = uids(hostOrSet, "HOST");
        return list(hostOrSet, vlun -> uids.contains(vlun.hostUID));
    }

    private static List<TPDVlun> list(TPDBaseObject object, Predicate<TPDVlun> kept)
    {
        return TPDDataStore.getInstance().list(TPDVlun.class, object.getArrayUID()).stream().filter(kept)
                .collect(Collectors.toList());
    }

    /** The object's UID and, for an object that is not a set, those of the sets of this type that hold it. */
    private static List<String> uids(TPDBaseObject object, String setType)
    {
        List<String> uids = new ArrayList<>();
        uids.add(object.getUid());
        for (TPDObjectSet set : TPDDataStore.getInstance().list(TPDObjectSet.class, object.getArrayUID()))
        {
            if (!(object instanceof TPDObjectSet) && setType.equals(set.getType())
                    && set.getMemberNames().contains(object.getName()))
            {
                uids.add(set.getUid());
            }
        }
        return uids;
    }

    private static String nameOf(String uid)
    {
        TPDBaseObject object = TPDDataStore.getInstance().get(uid);
        return object instanceof TPDObjectSet ? "set:" + object.getName() : object.getName();
    }
}
