/*
 * MTU settings dialog data, built entirely by FsMTUSettingsV1 from the file services config.
 */
package com.hp.tpd.provisioning.uiview.v1.model.fileservices;

import com.hp.tpd.provisioning.web.v1.model.fileservice.FsMTUSettingsV1;
import com.tpd.inform.data.file.TPDFileServicesConfig;

public class ConfigureMTUSettingsDialogDataViewV1 extends FsMTUSettingsV1
{
    public ConfigureMTUSettingsDialogDataViewV1(TPDFileServicesConfig config)
    {
        super(config);
    }
}
