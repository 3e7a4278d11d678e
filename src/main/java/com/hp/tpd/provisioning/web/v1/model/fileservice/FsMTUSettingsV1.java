/*
 * Reports the current MTU, copied from the file services configuration.
 */
package com.hp.tpd.provisioning.web.v1.model.fileservice;

import com.tpd.inform.data.file.TPDFileServicesConfig;

public class FsMTUSettingsV1 extends ConfigureMTUSettingsV1
{
    public FsMTUSettingsV1(TPDFileServicesConfig config)
    {
        setMtu(config.getMtu());
    }
}
