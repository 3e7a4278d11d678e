/*
 * Request body for creating volumes. It also serves edits and, through TemplateCreateEditVolumeV1,
 * templates. Every member is a reference type, so any member left out stays null.
 */
package com.hp.tpd.provisioning.web.v1.model.volume;

import java.util.Map;

/**
 * New volumes on a system, or the changes of an edit (name, size and copy CPG): their name (with
 * count above 1, the name of each is name.0, name.1, ...), CPGs by name (the copy CPG is the user
 * CPG when none is given), size in MiB, provisioning (BASE or TPVV), dedup and compression, count,
 * the ID of the first (the next free ones when none is given) and snapshot schedules (name to
 * recurrence).
 */
public class VolumeCreateV1
{
    /**
     * With count 3 and name "vol", the volumes are vol.0, vol.1 and vol.2. With count 1 or null,
     * the name is used as is.
     */
    private String name;
    private String userCpgName;
    /**
     * Null means the copy CPG is the same as the user CPG.
     */
    private String copyCpgName;
    /**
     * A Long, so sizes beyond the int range in MiB fit.
     */
    private Long sizeMiB;
    /**
     * BASE or TPVV as plain text; nothing here checks it.
     */
    private String provisioning;
    private Boolean dedup;
    private Boolean compression;
    /**
     * Null or 1 creates a single volume.
     */
    private Integer count;
    /**
     * The ID of the first volume. The others take the following free IDs, and null lets all IDs be
     * chosen from the free ones.
     */
    private Integer id;
    /**
     * Maps each schedule's name to its recurrence text. Null means no snapshot schedules.
     */
    private Map<String, String> snapshotSchedules;

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getUserCpgName()
    {
        return userCpgName;
    }

    public void setUserCpgName(String userCpgName)
    {
        this.userCpgName = userCpgName;
    }

    public String getCopyCpgName()
    {
        return copyCpgName;
    }

    public void setCopyCpgName(String copyCpgName)
    {
        this.copyCpgName = copyCpgName;
    }

    public Long getSizeMiB()
    {
        return sizeMiB;
    }

    public void setSizeMiB(Long sizeMiB)
    {
        this.sizeMiB = sizeMiB;
    }

    public String getProvisioning()
    {
        return provisioning;
    }

    public void setProvisioning(String provisioning)
    {
        this.provisioning = provisioning;
    }

    public Boolean getDedup()
    {
        return dedup;
    }

    public void setDedup(Boolean dedup)
    {
        this.dedup = dedup;
    }

    public Boolean getCompression()
    {
        return compression;
    }

    public void setCompression(Boolean compression)
    {
        this.compression = compression;
    }

    public Integer getCount()
    {
        return count;
    }

    public void setCount(Integer count)
    {
        this.count = count;
    }

    public Integer getId()
    {
        return id;
    }

    public void setId(Integer id)
    {
        this.id = id;
    }

    public Map<String, String> getSnapshotSchedules()
    {
        return snapshotSchedules;
    }

    public void setSnapshotSchedules(Map<String, String> snapshotSchedules)
    {
        this.snapshotSchedules = snapshotSchedules;
    }
}
