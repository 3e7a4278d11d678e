// Stand-in for the array client's template: named settings that the new objects of its type take.
// A volume template (VV) fixes a volume's settings; its domain is its user CPG's.
package com.tpd.inform.data.provisioning;

public class TPDTemplate extends TPDVolumeSettings
{
    private TPDTemplateType type;

    public TPDTemplateType getType()
    {
        return type;
    }

    public void setType(TPDTemplateType type)
    {
        this.type = type;
    }
}
