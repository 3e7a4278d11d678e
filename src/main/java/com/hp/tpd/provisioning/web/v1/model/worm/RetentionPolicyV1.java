/*
 * Carries a retention policy in both directions. The no-argument constructor and the setters let a
 * request body be bound into it, and the second constructor copies mode and default days from the
 * array's policy. Both fields are references, so a member that was never set stays null.
 */
package com.hp.tpd.provisioning.web.v1.model.worm;

import com.tpd.inform.data.file.TPDRetentionPolicy;

/**
 * The data-retention (WORM) policy of a virtual file server or file store: its mode (NONE, ENTERPRISE, or
 * COMPLIANCE, which is never turned off) and the days a file is retained when no date is given. In an edit, a
 * member left out keeps its value.
 */
public class RetentionPolicyV1
{
    private String mode;
    /**
     * Integer rather than int, so an absent value reads as null instead of 0.
     */
    private Integer defaultRetentionDays;

    public RetentionPolicyV1()
    {
    }

    public RetentionPolicyV1(TPDRetentionPolicy policy)
    {
        mode = policy.getMode();
        defaultRetentionDays = policy.getDefaultRetentionDays();
    }

    public String getMode()
    {
        return mode;
    }

    public void setMode(String mode)
    {
        this.mode = mode;
    }

    public Integer getDefaultRetentionDays()
    {
        return defaultRetentionDays;
    }

    public void setDefaultRetentionDays(Integer defaultRetentionDays)
    {
        this.defaultRetentionDays = defaultRetentionDays;
    }
}
