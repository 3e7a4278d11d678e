/*
 * The constant names must match the role strings that VvolsViewV1 passes to valueOf.
 */
package com.hp.tpd.provisioning.uiview.v1.model.virtualmachine;

/** The remote copy role of a vVol: not copied, or the source or the target of a copy. */
public enum RemoteCopyStatus
{
    None, Primary, Secondary
}
