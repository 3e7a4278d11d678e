// Stand-in for the array client's licence of a storage array: which licensed features it enables.
package com.tpd.inform.data.array;

public class TPDLicense
{
    private boolean qosEnabled;
    private boolean aoEnabled;
    private boolean fileEnabled;

    public boolean isQOSEnabled()
    {
        return qosEnabled;
    }

    public boolean isAOEnabled()
    {
        return aoEnabled;
    }

    public boolean isFileEnabled()
    {
        return fileEnabled;
    }
}
