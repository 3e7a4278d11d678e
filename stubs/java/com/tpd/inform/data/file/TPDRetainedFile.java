// Stand-in for the array client's retention of one file of a file store: the file's path in the
// store is its name; it is kept until its expiry date (yyyy-MM-dd) and, under a legal hold, past it.
package com.tpd.inform.data.file;

public class TPDRetainedFile extends TPDFileObject
{
    private String expiryDate;
    private boolean legalHold;

    public String getExpiryDate()
    {
        return expiryDate;
    }

    public void setExpiryDate(String expiryDate)
    {
        this.expiryDate = expiryDate;
    }

    public boolean isLegalHold()
    {
        return legalHold;
    }

    public void setLegalHold(boolean legalHold)
    {
        this.legalHold = legalHold;
    }
}
