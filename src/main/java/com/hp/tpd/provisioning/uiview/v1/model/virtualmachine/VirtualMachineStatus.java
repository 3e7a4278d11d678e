/*
 * getVmState in VirtualMachineViewV1 picks one of these, checking the cases in a fixed order.
 */
package com.hp.tpd.provisioning.uiview.v1.model.virtualmachine;

/** The state of a virtual machine as its vVols show it. */
public enum VirtualMachineStatus
{
    PoweredOn, Bound, Unbound, Unknown
}
