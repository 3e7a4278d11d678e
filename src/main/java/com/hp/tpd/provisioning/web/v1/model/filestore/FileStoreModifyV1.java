/*
 * Carries a file store edit: a comment, soft and hard quota limits as Doubles, and antivirus and
 * retention policies held as their own models. Each member stays null until set, and that null is
 * how a member left out is marked. FileStoreCreateV1 extends it with the name and security mode.
 */
package com.hp.tpd.provisioning.web.v1.model.filestore;

import com.hp.tpd.provisioning.web.v1.model.antivirus.AntivirusPolicyV1;
import com.hp.tpd.provisioning.web.v1.model.worm.RetentionPolicyV1;

/**
 * The settings of a file store an edit changes, its quota limits in the file capacity unit among them; a member
 * left out keeps its value.
 */
public class FileStoreModifyV1
{
    private String comment;
    /**
     * The limits are Doubles, so they can be fractional amounts of the capacity unit. Nothing in
     * this class checks the soft limit against the hard limit.
     */
    private Double softLimit;
    private Double hardLimit;
    /**
     * The policy models are held as given; a null policy means it was left out.
     */
    private AntivirusPolicyV1 antivirusPolicy;
    private RetentionPolicyV1 retentionPolicy;

    public String getComment()
    {
        return comment;
    }

    public void setComment(String comment)
    {
        this.comment = comment;
    }

    public Double getSoftLimit()
    {
        return softLimit;
    }

    public void setSoftLimit(Double softLimit)
    {
        this.softLimit = softLimit;
    }

    public Double getHardLimit()
    {
        return hardLimit;
    }

    public void setHardLimit(Double hardLimit)
    {
        this.hardLimit = hardLimit;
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
}
