// Stand-in for the array client's antivirus policy of a virtual file server or store: whether
// files are scanned, and what happens to a file that cannot be scanned (ALLOW or DENY).
package com.tpd.inform.data.file;

public class TPDAntivirusPolicy
{
    private boolean enabled;
    private String unscannableFilePolicy = "ALLOW";

    public boolean isEnabled()
    {
        return enabled;
    }

    public void setEnabled(boolean enabled)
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
