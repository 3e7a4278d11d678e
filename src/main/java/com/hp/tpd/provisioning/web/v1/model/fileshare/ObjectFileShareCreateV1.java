/*
 * Adds a single URL path string to the common share settings for object shares; it stays null
 * until set.
 */
package com.hp.tpd.provisioning.web.v1.model.fileshare;

/**
 * A new object share: the URL path it answers under.
 */
public class ObjectFileShareCreateV1 extends FileShareCreateV1
{
    private String urlPath;

    public String getUrlPath()
    {
        return urlPath;
    }

    public void setUrlPath(String urlPath)
    {
        this.urlPath = urlPath;
    }
}
