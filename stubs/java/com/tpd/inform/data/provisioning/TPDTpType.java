// Stand-in for the array client's provisioning types: a fully provisioned volume (BASE) holds its
// whole size in its CPG, a thinly provisioned one (TPVV) only the space its data uses.
package com.tpd.inform.data.provisioning;

public enum TPDTpType
{
    BASE, TPVV
}
