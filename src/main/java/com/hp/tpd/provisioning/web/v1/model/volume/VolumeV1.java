/*
 * Wraps an array volume for the REST layer. The constructor copies the volume's identity into the
 * DeviceGet fields and looks up its user CPG, copy CPG and parent volume once in the shared
 * TPDDataStore. Most getters read the live volume on every call. Capacities are converted from MiB
 * with a unit that can be replaced after construction, so size and used capacity follow whichever
 * unit was set last. The state is recomputed from the two CPGs on every read, and descendants and
 * their count stay null until a caller sets them.
 */
package com.hp.tpd.provisioning.web.v1.model.volume;

import com.hp.tpd.provisioning.web.v1.model.cpg.CpgV1;
import com.hp.tpd.share.web.model.base.DeviceGet;
import com.hp.tpd.share.web.wrappers.base.OverallState;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;
import com.tpd.inform.data.provisioning.TPDCpg;
import com.tpd.inform.data.provisioning.TPDTpType;
import com.tpd.inform.data.provisioning.TPDVolume;
import com.tpd.inform.data.provisioning.TPDVolumeType;
import com.tpd.inform.datastore.TPDDataStore;

import java.util.List;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonIgnore;

/**
 * A volume of a system: its type, provisioning, CPGs, capacities in its capacity unit, the volume
 * it is a copy of, its sets and snapshot schedules, the states of its physical copy and tune, and
 * its state. Its descendants (its copies, theirs and so on) are filled in when asked for.
 */
public class VolumeV1 extends DeviceGet
{
    private final TPDVolume apiObject;
    private final TPDCpg userCpg;
    private final TPDCpg copyCpg;
    private final TPDVolume copyOf;
    /**
     * Not final, because setCapacityUnit swaps it; every capacity getter uses whatever unit is
     * current.
     */
    private CapacityUnit capacityUnit;
    private List<VolumeV1> descendants;
    private Integer numDescendants;

    public VolumeV1(TPDVolume volume, CapacityUnit unit)
    {
        apiObject = volume;
        setUID(volume.getUid());
        setSystemWWN(volume.getArrayUID());
        setId(volume.getId());
        setName(volume.getName());
        // These three lookups happen once, here. If the data store later holds a different CPG or
        // parent object under the same UID, this instance keeps the one it found.
        userCpg = (TPDCpg) TPDDataStore.getInstance().get(volume.getUserCpgUID());
        copyCpg = (TPDCpg) TPDDataStore.getInstance().get(volume.getCopyCpgUID());
        copyOf = (TPDVolume) TPDDataStore.getInstance().get(volume.getCopyOfUID());
        capacityUnit = unit;
    }

    /** The worst state of the CPGs that its user and copy space come from. */
    public static String stateOf(TPDVolume volume)
    {
        // Looks both CPGs up again instead of using fields, since this static form receives only a
        // volume. Each CPG state string must name an OverallState constant, or valueOf throws
        // IllegalArgumentException.
        OverallState user = OverallState.valueOf(CpgV1.stateOf((TPDCpg) TPDDataStore.getInstance().get(
                volume.getUserCpgUID())));
        OverallState copy = OverallState.valueOf(CpgV1.stateOf((TPDCpg) TPDDataStore.getInstance().get(
                volume.getCopyCpgUID())));
        // Enum compareTo orders by declaration, so the constant declared later wins and a tie
        // returns the user CPG's state. For example, if the copy CPG's constant is declared after
        // the user CPG's, the copy CPG's name is returned.
        return (user.compareTo(copy) >= 0 ? user : copy).name();
    }

    @JsonIgnore
    public TPDVolume getApiObject()
    {
        return apiObject;
    }

    public String getDomain()
    {
        return apiObject.getDomain();
    }

    public TPDVolumeType getType()
    {
        return apiObject.getType();
    }

    public TPDTpType getProvisioning()
    {
        return apiObject.getProvisioning();
    }

    public boolean isDedup()
    {
        return apiObject.isDedup();
    }

    public boolean isCompression()
    {
        return apiObject.isCompression();
    }

    public Integer getUserCpgID()
    {
        return userCpg.getId();
    }

    public String getUserCpgName()
    {
        return userCpg.getName();
    }

    public Integer getCopyCpgID()
    {
        return copyCpg.getId();
    }

    public String getCopyCpgName()
    {
        return copyCpg.getName();
    }

    public CapacityUnit getCapacityUnit()
    {
        return capacityUnit;
    }

    public void setCapacityUnit(CapacityUnit capacityUnit)
    {
        this.capacityUnit = capacityUnit;
    }

    public double getSize()
    {
        // Reads MiB from the volume on each call and converts with the current unit, so a
        // setCapacityUnit between two calls changes the number returned for the same volume.
        return capacityUnit.fromMiB(apiObject.getSizeMiB());
    }

    public double getUsedCapacity()
    {
        return capacityUnit.fromMiB(apiObject.getUsedMiB());
    }

    public String getCopyOfUID()
    {
        return apiObject.getCopyOfUID();
    }

    public String getCopyOfName()
    {
        // Null-checked because the constructor's lookup of the parent may have produced null.
        return copyOf == null ? null : copyOf.getName();
    }

    /** The names of the volume sets it is in; null when it is in none. */
    public List<String> getSetNames()
    {
        List<String> names = apiObject.getSetNames();
        return names.isEmpty() ? null : names;
    }

    /** Whether it is one of the array's own system volumes. */
    public boolean isPolicySystem()
    {
        return apiObject.isPolicySystem();
    }

    public boolean isExported()
    {
        return apiObject.isExported();
    }

    /** Its snapshot schedules, each name with its recurrence. */
    public Map<String, String> getSnapshotSchedules()
    {
        return apiObject.getSnapshotSchedules();
    }

    public TPDVolume.PhysicalCopyState getPhysicalCopyState()
    {
        return apiObject.getPhysicalCopyState();
    }

    public TPDVolume.TuneState getTuneState()
    {
        return apiObject.getTuneState();
    }

    public String getState()
    {
        // Recomputed on each read, so it reflects the CPGs' states at the moment of the call, not
        // at construction.
        return stateOf(apiObject);
    }

    public List<VolumeV1> getDescendants()
    {
        return descendants;
    }

    public void setDescendants(List<VolumeV1> descendants)
    {
        // Stored as given, without a copy and without checking it against numDescendants; the
        // caller sets the two separately and must keep them consistent.
        this.descendants = descendants;
    }

    /** How many volumes descend from it; null until its descendants are filled in. */
    public Integer getNumDescendants()
    {
        return numDescendants;
    }

    public void setNumDescendants(Integer numDescendants)
    {
        this.numDescendants = numDescendants;
    }
}
