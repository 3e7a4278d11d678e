// Stand-in for the array client's template types: a template of virtual volumes (VV).
package com.tpd.inform.data.provisioning;

public enum TPDTemplateType
{
    VV
}
