/*
 * Treats one vVol as a one-element VvolsViewV1, so the inherited totals and status cover only this
 * vVol. The constructor resolves the virtual machine and the first storage container once. Both
 * may be null, and their getters then return null.
 */
package com.hp.tpd.provisioning.uiview.v1.model.vvol;

import com.hp.tpd.provisioning.logic.util.VvolUtil;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;
import com.tpd.inform.data.objset.TPDObjectSet;
import com.tpd.inform.data.vvol.TPDVirtualMachine;
import com.tpd.inform.data.vvol.TPDVvol;
import com.tpd.inform.datastore.TPDDataStore;

import java.util.Collections;
import java.util.List;

/**
 * A vVol or a vVol's snapshot, with its type, its provisioning (snp for a snapshot), whether it is
 * bound, and the virtual machine and storage container it belongs to.
 */
public class VvolViewV1 extends VvolsViewV1
{
    private final TPDVvol vvol;
    private final TPDVirtualMachine virtualMachine;
    private final TPDObjectSet container;

    public VvolViewV1(TPDVvol vvol, CapacityUnit unit)
    {
        super(vvol, Collections.singletonList(vvol), unit);
        this.vvol = vvol;
        virtualMachine = (TPDVirtualMachine) TPDDataStore.getInstance().get(vvol.getVirtualMachineUID());
        List<TPDObjectSet> containers = VvolUtil.containersOf(vvol);
        // Only the first container is kept, even when containersOf returns several.
        container = containers.isEmpty() ? null : containers.get(0);
    }

    public String getType()
    {
        return vvol.getType();
    }

    public String getProvisioning()
    {
        // Any vVol with a copy-of UID reports "snp", whatever its own provisioning value is.
        return vvol.getCopyOfUID() == null ? vvol.getProvisioning() : "snp";
    }

    public String getCopyOfUID()
    {
        return vvol.getCopyOfUID();
    }

    public boolean isBound()
    {
        return vvol.isBound();
    }

    public String getVirtualMachineUID()
    {
        return virtualMachine == null ? null : virtualMachine.getUid();
    }

    public String getVirtualMachineName()
    {
        return virtualMachine == null ? null : virtualMachine.getName();
    }

    public String getStorageContainerUID()
    {
        return container == null ? null : container.getUid();
    }

    public String getStorageContainerName()
    {
        return container == null ? null : container.getName();
    }
}
