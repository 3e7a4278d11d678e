/*
 * Shared base for vVol views. It holds the vVol list passed in and sets UID, WWN and name from the
 * owning object. Capacities are sums over the list converted to the unit on each call. Status
 * takes the worst state of the CPGs behind the vVols. The category and resource URI are set by the
 * caller, and the compaction ratio stays null until calcCompactionDedupData runs.
 */
package com.hp.tpd.provisioning.uiview.v1.model.vvol;

import com.hp.tpd.provisioning.uiview.v1.model.virtualmachine.RemoteCopyStatus;
import com.hp.tpd.provisioning.web.v1.model.cpg.CpgV1;
import com.hp.tpd.share.web.model.base.DeviceGet;
import com.hp.tpd.share.web.wrappers.base.AtlasState;
import com.hp.tpd.share.web.wrappers.base.OverallState;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;
import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.provisioning.TPDCpg;
import com.tpd.inform.data.vvol.TPDVvol;
import com.tpd.inform.datastore.TPDDataStore;

import java.util.List;

/**
 * A view of vVols (one vVol, or those of a virtual machine or a storage container): their space
 * in the capacity unit, their worst state, their remote copy status, and the category and
 * associated resource of the list that shows it.
 */
public class VvolsViewV1 extends DeviceGet
{
    protected final List<TPDVvol> vvols;
    private final CapacityUnit capacityUnit;
    private String category;
    private String associatedResourceUri;
    private Double compactionRatio;

    public VvolsViewV1(TPDBaseObject object, List<TPDVvol> vvols, CapacityUnit unit)
    {
        setUID(object.getUid());
        setSystemWWN(object.getArrayUID());
        setName(object.getName());
        this.vvols = vvols;
        capacityUnit = unit;
    }

    public CapacityUnit getCapacityUnit()
    {
        return capacityUnit;
    }

    public double getProvisionedCapacity()
    {
        // Sums MiB before converting, so only one rounding happens in fromMiB.
        return capacityUnit.fromMiB(vvols.stream().mapToLong(TPDVvol::getSizeMiB).sum());
    }

    public double getUsedCapacity()
    {
        return capacityUnit.fromMiB(vvols.stream().mapToLong(TPDVvol::getUsedMiB).sum());
    }

    /** The worst state of the CPGs the vVols' space comes from; OK without vVols. */
    public AtlasState getStatus()
    {
        OverallState worst = OverallState.NORMAL;
        for (TPDVvol vvol : vvols)
        {
            // Each vVol costs one data store lookup of its user CPG. CpgV1.stateOf's name is then
            // turned back into an OverallState.
            OverallState state = OverallState.valueOf(CpgV1.stateOf((TPDCpg) TPDDataStore.getInstance().get(
                    vvol.getUserCpgUID())));
            // Uses declaration order as severity: a later OverallState constant replaces an
            // earlier one.
            worst = state.compareTo(worst) > 0 ? state : worst;
        }
        switch (worst)
        {
            case NORMAL:
                return AtlasState.OK;
            case DEGRADED:
                return AtlasState.WARNING;
            case FAILED:
                return AtlasState.CRITICAL;
            // Any state other than the three mapped ones becomes UNKNOWN.
            default:
                return AtlasState.UNKNOWN;
        }
    }

    /** The remote copy role of the first vVol that has one. */
    public RemoteCopyStatus getRemoteCopyStatus()
    {
        // Only the first vVol with a role counts. valueOf throws IllegalArgumentException for a
        // role string that is not a RemoteCopyStatus name.
        return vvols.stream().filter(vvol -> vvol.getRemoteCopyRole() != null).findFirst()
                .map(vvol -> RemoteCopyStatus.valueOf(vvol.getRemoteCopyRole())).orElse(RemoteCopyStatus.None);
    }

    public String getCategory()
    {
        return category;
    }

    public void setCategory(String category)
    {
        this.category = category;
    }

    public String getAssociatedResourceUri()
    {
        return associatedResourceUri;
    }

    public void setAssociatedResourceUri(String associatedResourceUri)
    {
        this.associatedResourceUri = associatedResourceUri;
    }

    /** Null until calcCompactionDedupData figures it. */
    public Double getCompactionRatio()
    {
        return compactionRatio;
    }

    /**
     * Figures the compaction ratio: the space the vVols provide over the space they use. The stand-in
     * array reports no deduplication savings, so no dedup ratio is figured.
     */
    public void calcCompactionDedupData()
    {
        long used = vvols.stream().mapToLong(TPDVvol::getUsedMiB).sum();
        // With zero used space, no ratio is set and it stays null. This also avoids dividing by
        // zero.
        if (used > 0)
        {
            // Rounds to two decimals. For example, 1000 MiB size over 300 MiB used gives 333.33,
            // then 333, then 3.33. The 100.0 makes the division floating point.
            compactionRatio = Math.round(100.0 * vvols.stream().mapToLong(TPDVvol::getSizeMiB).sum() / used) / 100.0;
        }
    }
}
