// Stand-in for the array client's virtual volume: a base volume or a copy of another, with its
// provisioning, the CPGs its user and copy space come from (by UID), its size and the space it uses
// in MiB, dedup and compression, its snapshot schedules (name to recurrence), the state of a
// physical copy and of its last tune (with the CPG an interrupted tune moves to), and whether it is
// one of the array's own system volumes or may be exported to one host only (none is made through
// this program). The sets it is in, its VLUNs and its copies are looked up in the data store.
package com.tpd.inform.data.provisioning;

import com.tpd.inform.data.objset.TPDObjectSet;
import com.tpd.inform.datastore.TPDDataStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TPDVolume extends TPDVolumeSettings
{
    public enum PhysicalCopyState
    {
        STARTED, STOPPED, RESYNCED, PROMOTED
    }

    public enum TuneState
    {
        COMPLETED, INTERRUPTED, ROLLED_BACK
    }

    private int id;
    private TPDVolumeType type = TPDVolumeType.BASE;
    private long usedMiB;
    private String copyOfUID;
    private Map<String, String> snapshotSchedules = new LinkedHashMap<>();
    private PhysicalCopyState physicalCopyState;
    private TuneState tuneState;
    private String tuneTargetCpgUID;
    private boolean policySystem;
    private boolean policyOneHost;

    public int getId()
    {
        return id;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public TPDVolumeType getType()
    {
        return type;
    }

    public void setType(TPDVolumeType type)
    {
        this.type = type;
    }

    public long getUsedMiB()
    {
        return usedMiB;
    }

    public void setUsedMiB(long usedMiB)
    {
        this.usedMiB = usedMiB;
    }

    /** Whether a VLUN template exports it or one of its sets. */
    public boolean isExported()
    {
        return !TPDVlun.exporting(this).isEmpty();
    }

    /** The UID of the volume this one is a copy of; null for a base volume. */
    public String getCopyOfUID()
    {
        return copyOfUID;
    }

    public void setCopyOfUID(String copyOfUID)
    {
        this.copyOfUID = copyOfUID;
    }

    public Map<String, String> getSnapshotSchedules()
    {
        return snapshotSchedules;
    }

    public PhysicalCopyState getPhysicalCopyState()
    {
        return physicalCopyState;
    }

    public void setPhysicalCopyState(PhysicalCopyState physicalCopyState)
    {
        this.physicalCopyState = physicalCopyState;
    }

    public TuneState getTuneState()
    {
        return tuneState;
    }

    public void setTuneState(TuneState tuneState)
    {
        this.tuneState = tuneState;
    }

    public String getTuneTargetCpgUID()
    {
        return tuneTargetCpgUID;
    }

    public void setTuneTargetCpgUID(String tuneTargetCpgUID)
    {
        this.tuneTargetCpgUID = tuneTargetCpgUID;
    }

    public boolean isPolicySystem()
    {
        return policySystem;
    }

    public boolean isPolicyOneHost()
    {
        return policyOneHost;
    }

    /** The names of the volume sets of its array that hold it. */
    public List<String> getSetNames()
    {
        List<String> names = new ArrayList<>();
        for (TPDObjectSet set : TPDDataStore.getInstance().list(TPDObjectSet.class, getArrayUID()))
        {
            if ("VOLUME".equals(set.getType()) && set.getMemberNames().contains(getName()))
            {
                names.add(set.getName());
            }
        }
        return names;
    }

    /** The volumes that are copies of this one. */
    public List<TPDVolume> getCopies()
    {
        List<TPDVolume> copies = new ArrayList<>();
        for (TPDVolume volume : TPDDataStore.getInstance().list(TPDVolume.class, getArrayUID()))
        {
            if (getUid().equals(volume.getCopyOfUID()))
            {
                copies.add(volume);
            }
        }
        return copies;
    }
}
