/*
 * Reports the current bond mode, copied from the file services configuration into the request
 * type's field.
 */
package com.hp.tpd.provisioning.web.v1.model.fileservice;

import com.tpd.inform.data.file.TPDFileServicesConfig;

public class FileServiceBondModeV1 extends ConfigureFsBondModeV1
{
    public FileServiceBondModeV1(TPDFileServicesConfig config)
    {
        setBondMode(config.getBondMode());
    }
}
