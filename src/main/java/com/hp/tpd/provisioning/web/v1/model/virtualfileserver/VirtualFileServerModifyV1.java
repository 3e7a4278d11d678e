/*
 * Request body for editing a virtual file server. Each member is a reference type, so a member
 * left out of the request stays null. The antivirus and retention policies are nested request
 * objects of their own.
 */
package com.hp.tpd.provisioning.web.v1.model.virtualfileserver;

import com.hp.tpd.provisioning.web.v1.model.antivirus.AntivirusPolicyV1;
import com.hp.tpd.provisioning.web.v1.model.worm.RetentionPolicyV1;

/**
 * The settings of a virtual file server an edit changes; a member left out keeps its value.
 */
public class VirtualFileServerModifyV1
{
    /**
     * Null means the comment is not changed, which differs from an empty string.
     */
    private String comment;
    /**
     * Nested policy bodies, each null when that policy is not part of the edit.
     */
    private AntivirusPolicyV1 antivirusPolicy;
    private RetentionPolicyV1 retentionPolicy;
    /**
     * Boxed, so a missing grace time stays null and is not mistaken for 0.
     */
    private Integer graceTime;

    public String getComment()
    {
        return comment;
    }

    public void setComment(String comment)
    {
        this.comment = comment;
    }

    public AntivirusPolicyV1 getAntivirusPolicy()
    {
        return antivirusPolicy;
    }

    public void setAntivirusPolicy(AntivirusPolicyV1 antivirusPolicy)
    {
        this.antivirusPolicy = antivirusPolicy;
    }

    public RetentionPolicyV1 getRetentionPolicy()
    {
        return retentionPolicy;
    }

    public void setRetentionPolicy(RetentionPolicyV1 retentionPolicy)
    {
        this.retentionPolicy = retentionPolicy;
    }

    public Integer getGraceTime()
    {
        return graceTime;
    }

    public void setGraceTime(Integer graceTime)
    {
        this.graceTime = graceTime;
    }
}
