/*
 * Request body with one free string action; nothing here checks it against the allowed values.
 */
package com.hp.tpd.provisioning.web.v1.model.antivirus;

/**
 * What to do with the quarantined files: RESCAN them, or DELETE them.
 */
public class AntivirusQuarantineManageV1
{
    private String action;

    public String getAction()
    {
        return action;
    }

    public void setAction(String action)
    {
        this.action = action;
    }
}
