/*
 * Builds the UI views of virtual machines, either one by UID or a list narrowed by system and
 * storage container. The shorter overloads pass null for whatever they leave out, and null means
 * no narrowing. Each view is built in the caller's capacity unit.
 */
package com.hp.tpd.provisioning.uiview.logic.tpd;

import com.hp.tpd.provisioning.logic.util.ArrayObjectUtil;
import com.hp.tpd.provisioning.logic.util.VvolUtil;
import com.hp.tpd.provisioning.uiview.logic.interfaces.VirtualMachineViewLogic;
import com.hp.tpd.provisioning.uiview.v1.model.virtualmachine.VirtualMachineViewV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;
import com.tpd.inform.data.vvol.TPDVirtualMachine;

import java.net.URI;
import java.util.List;
import java.util.stream.Collectors;

public class VirtualMachineViewLogicImpl implements VirtualMachineViewLogic
{
    @Override
    public List<VirtualMachineViewV1> getVirtualMachineWrappers(URI baseUri, String sessionToken, CapacityUnit unit)
            throws BaseException
    {
        return getVirtualMachineWrappers(baseUri, sessionToken, null, null, unit);
    }

    @Override
    public List<VirtualMachineViewV1> getVirtualMachineWrappers(URI baseUri, String sessionToken, String systemWWN,
            CapacityUnit unit) throws BaseException
    {
        return getVirtualMachineWrappers(baseUri, sessionToken, systemWWN, null, unit);
    }

    @Override
    public List<VirtualMachineViewV1> getVirtualMachineWrappers(URI baseUri, String sessionToken, String systemWWN,
            String scUID, CapacityUnit unit) throws BaseException
    {
        if (scUID != null)
        {
            // The container's result is not used. The lookup is made so that an unknown container
            // UID fails before the list is built, rather than giving an empty list.
            VvolUtil.container(baseUri, sessionToken, systemWWN, scUID);
        }
        // The domain argument is null, so every virtual machine the session sees on the system is
        // listed. The container filter runs on the built views and uses their storage container
        // UIDs, so a machine is kept when any of its containers matches.
        return ArrayObjectUtil.list(TPDVirtualMachine.class, baseUri, sessionToken, systemWWN, null).stream()
                .map(vm -> new VirtualMachineViewV1(vm, unit))
                .filter(vm -> scUID == null || vm.getStorageContainerUIDs().contains(scUID))
                .collect(Collectors.toList());
    }

    @Override
    public VirtualMachineViewV1 getVirtualMachineWrapper(URI baseUri, String sessionToken, String systemWWN,
            String vmUID, CapacityUnit unit) throws BaseException
    {
        return new VirtualMachineViewV1(ArrayObjectUtil.get(TPDVirtualMachine.class, baseUri, sessionToken,
                systemWWN, vmUID), unit);
    }
}
