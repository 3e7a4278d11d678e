/*
 * Request body with one free string action naming the scan's new state; no value is checked here.
 */
package com.hp.tpd.provisioning.web.v1.model.antivirus;

/**
 * The new state of an antivirus scan: STOP, PAUSE or RESUME.
 */
public class AntivirusScanSetV1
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
