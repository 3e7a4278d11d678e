/*
 * Declares the virtual machine view reads: three list overloads and a single read, each keyed by
 * base URI and session token with a capacity unit, and each may throw BaseException.
 */
package com.hp.tpd.provisioning.uiview.logic.interfaces;

import com.hp.tpd.provisioning.uiview.v1.model.virtualmachine.VirtualMachineViewV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;

import java.net.URI;
import java.util.List;

public interface VirtualMachineViewLogic
{
    /**
     * The overloads add first a system WWN and then a storage container UID; the widest one
     * carries the rule for null.
     */
    List<VirtualMachineViewV1> getVirtualMachineWrappers(URI baseUri, String sessionToken, CapacityUnit unit)
            throws BaseException;

    List<VirtualMachineViewV1> getVirtualMachineWrappers(URI baseUri, String sessionToken, String systemWWN,
            CapacityUnit unit) throws BaseException;

    /** The virtual machines on a system (all when it is null) with vVols in the storage container (any when null). */
    List<VirtualMachineViewV1> getVirtualMachineWrappers(URI baseUri, String sessionToken, String systemWWN,
            String scUID, CapacityUnit unit) throws BaseException;

    /**
     * The single read names one virtual machine by system WWN and VM UID.
     */
    VirtualMachineViewV1 getVirtualMachineWrapper(URI baseUri, String sessionToken, String systemWWN, String vmUID,
            CapacityUnit unit) throws BaseException;
}
