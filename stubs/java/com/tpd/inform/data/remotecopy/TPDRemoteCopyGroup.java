// Stand-in for the array client's remote copy group: volumes of an array copied together to
// another array. Only the seed makes them (it holds none).
package com.tpd.inform.data.remotecopy;

import com.tpd.inform.data.base.TPDBaseObject;

public class TPDRemoteCopyGroup extends TPDBaseObject
{
}
