// Stand-in for the array client's data-retention (WORM) policy: its mode (NONE, ENTERPRISE, or
// COMPLIANCE, which is never turned off) and the days a file is retained when no date is named.
package com.tpd.inform.data.file;

public class TPDRetentionPolicy
{
    private String mode = "NONE";
    private int defaultRetentionDays;

    public String getMode()
    {
        return mode;
    }

    public void setMode(String mode)
    {
        this.mode = mode;
    }

    public int getDefaultRetentionDays()
    {
        return defaultRetentionDays;
    }

    public void setDefaultRetentionDays(int defaultRetentionDays)
    {
        this.defaultRetentionDays = defaultRetentionDays;
    }
}
