/*
 * Holds the single action of a retention-scan request as a plain string; nothing here checks its
 * value.
 */
package com.hp.tpd.provisioning.web.v1.model.worm;

/**
 * What to do with the running retention scan of a file store: PAUSE or RESUME.
 */
public class RetentionScanV1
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
