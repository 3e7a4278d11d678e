/*
 * Fills the inherited object-access enabled flag and port from a TPDFileServicesConfig, through
 * the parent's setters.
 */
package com.hp.tpd.provisioning.web.v1.model.fileservice;

import com.tpd.inform.data.file.TPDFileServicesConfig;

public class ObjectProfileV1 extends ConfigureObjectProfileV1
{
    public ObjectProfileV1(TPDFileServicesConfig config)
    {
        setEnabled(config.isObjectAccessEnabled());
        setPort(config.getObjectPort());
    }
}
