/*
 * Holds the edits to a share: a new comment and a map from setting name to new value. Both stay
 * null until set, and the map is held as given.
 */
package com.hp.tpd.provisioning.web.v1.model.fileshare;

import java.util.Map;

/**
 * The changes to a share: its comment, and the protocol settings (as in its create model) to change by name.
 */
public class FileShareModifyV1
{
    private String comment;
    /**
     * The values are typed as Object, so one map can carry the settings of any protocol.
     */
    private Map<String, Object> settings;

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
