/*
 * Carries an antivirus policy both ways. The no-argument constructor and setters let a request
 * body be filled in, and the TPDAntivirusPolicy constructor copies a stored policy for a response.
 */
package com.hp.tpd.provisioning.web.v1.model.antivirus;

import com.tpd.inform.data.file.TPDAntivirusPolicy;

/**
 * The antivirus policy of a virtual file server or file store: whether its files are scanned, and what happens to
 * a file that cannot be scanned (ALLOW or DENY). In an edit, a member left out keeps its value.
 */
public class AntivirusPolicyV1
{
    /**
     * Boxed, so an edit request can leave it out as null, which is not the same as false.
     */
    private Boolean enabled;
    /**
     * A free string; nothing here checks it against ALLOW or DENY.
     */
    private String unscannableFilePolicy;

    public AntivirusPolicyV1()
    {
    }

    public AntivirusPolicyV1(TPDAntivirusPolicy policy)
    {
        enabled = policy.isEnabled();
        unscannableFilePolicy = policy.getUnscannableFilePolicy();
    }

    public Boolean getEnabled()
    {
        return enabled;
    }

    public void setEnabled(Boolean enabled)
    {
        this.enabled = enabled;
    }

    public String getUnscannableFilePolicy()
    {
        return unscannableFilePolicy;
    }

    public void setUnscannableFilePolicy(String unscannableFilePolicy)
    {
        this.unscannableFilePolicy = unscannableFilePolicy;
    }
}
