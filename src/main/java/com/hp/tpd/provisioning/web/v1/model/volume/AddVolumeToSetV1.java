/*
 * Accessors for a request adding named volumes to a named volume set of one system.
 */
package com.hp.tpd.provisioning.web.v1.model.volume;

import java.util.List;

/**
 * The volumes, by name, to add to a volume set of a system.
 */
public interface AddVolumeToSetV1
{
    String getSystemWWN();

    String getVolumeSetName();

    List<String> getVolumesToAddNames();
}
