/*
 * Read-only view of a TPDTemplate for a JSON response. UID and system WWN are copied once at
 * construction. The other values are read from the wrapped template when asked. CPG names are
 * resolved from their UIDs through the TPDDataStore singleton on every call. The size is converted
 * from MiB into whichever capacity unit is currently set.
 */
package com.hp.tpd.provisioning.web.v1.model.template;

import com.hp.tpd.share.web.model.base.BaseGet;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;
import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.provisioning.TPDTemplate;
import com.tpd.inform.data.provisioning.TPDTemplateType;
import com.tpd.inform.data.provisioning.TPDTpType;
import com.tpd.inform.datastore.TPDDataStore;

import org.codehaus.jackson.annotate.JsonIgnore;

/**
 * A template of a system: its type, its domain, and the volume settings it fixes, the size in its
 * capacity unit. A CPG that is gone has no name.
 */
public class TemplateV1 extends BaseGet
{
    /**
     * The wrapped template. Other getters read it at call time, so its later changes show.
     */
    private final TPDTemplate apiObject;
    /**
     * Not final: the setter can swap the unit after construction, and getSize follows the swap. It
     * must be non-null when getSize runs.
     */
    private CapacityUnit capacityUnit;

    public TemplateV1(TPDTemplate template, CapacityUnit unit)
    {
        apiObject = template;
        setUID(template.getUid());
        setSystemWWN(template.getArrayUID());
        capacityUnit = unit;
    }

    /**
     * Keeps the raw template out of the serialized JSON while server code can still reach it.
     */
    @JsonIgnore
    public TPDTemplate getApiObject()
    {
        return apiObject;
    }

    public String getName()
    {
        return apiObject.getName();
    }

    public TPDTemplateType getType()
    {
        return apiObject.getType();
    }

    public String getDomain()
    {
        return apiObject.getDomain();
    }

    public String getUserCpgName()
    {
        return cpgName(apiObject.getUserCpgUID());
    }

    public String getCopyCpgName()
    {
        return cpgName(apiObject.getCopyCpgUID());
    }

    /**
     * Looks the UID up in the data store each call. If nothing is stored under that UID, as for a
     * CPG that has been removed, the name is null.
     */
    private static String cpgName(String uid)
    {
        TPDBaseObject cpg = TPDDataStore.getInstance().get(uid);
        return cpg == null ? null : cpg.getName();
    }

    public CapacityUnit getCapacityUnit()
    {
        return capacityUnit;
    }

    public void setCapacityUnit(CapacityUnit capacityUnit)
    {
        this.capacityUnit = capacityUnit;
    }

    /**
     * Computed on every call from the stored MiB value, so changing the capacity unit changes the
     * result.
     */
    public double getSize()
    {
        return capacityUnit.fromMiB(apiObject.getSizeMiB());
    }

    public TPDTpType getProvisioning()
    {
        return apiObject.getProvisioning();
    }

    public boolean isDedup()
    {
        return apiObject.isDedup();
    }

    public boolean isCompression()
    {
        return apiObject.isCompression();
    }
}
