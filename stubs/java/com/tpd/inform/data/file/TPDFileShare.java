// Stand-in for the array client's file share: a directory of a file store shared over one
// protocol, with that protocol's settings by name.
package com.tpd.inform.data.file;

import java.util.LinkedHashMap;
import java.util.Map;

public class TPDFileShare extends TPDFileObject
{
    private TPDFileShareProtocol protocol;
    private String directory;
    private String comment;
    private Map<String, Object> settings = new LinkedHashMap<>();

    public TPDFileShareProtocol getProtocol()
    {
        return protocol;
    }

    public void setProtocol(TPDFileShareProtocol protocol)
    {
        this.protocol = protocol;
    }

    public String getDirectory()
    {
        return directory;
    }

    public void setDirectory(String directory)
    {
        this.directory = directory;
    }

    public String getComment()
    {
        return comment;
    }

    public void setComment(String comment)
    {
        this.comment = comment;
    }

    public Map<String, Object> getSettings()
    {
        return settings;
    }

    public void setSettings(Map<String, Object> settings)
    {
        this.settings = settings;
    }
}
