// Stand-in for the array client's virtual machine: a virtual machine that a hypervisor made on the
// array, known by its UID and name; its vVols (TPDVvol) name it. Only the seed makes them.
package com.tpd.inform.data.vvol;

import com.tpd.inform.data.base.TPDBaseObject;

public class TPDVirtualMachine extends TPDBaseObject
{
}
