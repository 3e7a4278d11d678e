// Stand-in for the array client's volume types: a base volume, or a physical or virtual copy of
// another volume.
package com.tpd.inform.data.provisioning;

public enum TPDVolumeType
{
    BASE, PHYS_COPY, VIRT_COPY
}
