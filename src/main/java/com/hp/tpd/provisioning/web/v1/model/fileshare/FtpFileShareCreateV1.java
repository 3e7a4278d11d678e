/*
 * Adds a single FTP options string to the common share settings; it stays null until set.
 */
package com.hp.tpd.provisioning.web.v1.model.fileshare;

/**
 * A new FTP share: its FTP options.
 */
public class FtpFileShareCreateV1 extends FileShareCreateV1
{
    private String options;

    public String getOptions()
    {
        return options;
    }

    public void setOptions(String options)
    {
        this.options = options;
    }
}
