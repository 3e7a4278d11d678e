/*
 * Collects every vVol on the machine's array whose virtual machine UID equals this machine's UID.
 * It hands them to VvolsViewV1, which derives capacity, status and remote copy role from that
 * list. The methods here add a container list, a vVol count and a power state, all computed from
 * the same list on every call.
 */
package com.hp.tpd.provisioning.uiview.v1.model.virtualmachine;

import com.hp.tpd.provisioning.logic.util.VvolUtil;
import com.hp.tpd.provisioning.uiview.v1.model.vvol.VvolsViewV1;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;
import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.vvol.TPDVirtualMachine;
import com.tpd.inform.data.vvol.TPDVvol;

import java.util.List;
import java.util.stream.Collectors;

/**
 * A virtual machine with its vVols' space and state, and the storage containers that hold them.
 */
public class VirtualMachineViewV1 extends VvolsViewV1
{
    public VirtualMachineViewV1(TPDVirtualMachine vm, CapacityUnit unit)
    {
        // equals is called on the machine's UID, so vVols with a null machine UID are simply left
        // out.
        super(vm, VvolUtil.vvols(vm.getArrayUID(), vvol -> vm.getUid().equals(vvol.getVirtualMachineUID())), unit);
    }

    public List<String> getStorageContainerUIDs()
    {
        // distinct keeps each container UID once, in the order it is first met. Two vVols in
        // container C yield C a single time.
        return vvols.stream().flatMap(vvol -> VvolUtil.containersOf(vvol).stream()).map(TPDBaseObject::getUid)
                .distinct().collect(Collectors.toList());
    }

    public int getNumVvols()
    {
        return vvols.size();
    }

    /** Powered on while its swap vVol is bound (a hypervisor binds it at power-on), else as its vVols are bound. */
    public VirtualMachineStatus getVmState()
    {
        // With no vVols there is nothing to judge, so the state is Unknown rather than Unbound.
        if (vvols.isEmpty())
        {
            return VirtualMachineStatus.Unknown;
        }
        // The swap check must come first. A machine with a bound swap vVol and other bound vVols
        // is PoweredOn, not Bound.
        if (vvols.stream().anyMatch(vvol -> "Swap".equals(vvol.getType()) && vvol.isBound()))
        {
            return VirtualMachineStatus.PoweredOn;
        }
        return vvols.stream().anyMatch(TPDVvol::isBound) ? VirtualMachineStatus.Bound : VirtualMachineStatus.Unbound;
    }
}
