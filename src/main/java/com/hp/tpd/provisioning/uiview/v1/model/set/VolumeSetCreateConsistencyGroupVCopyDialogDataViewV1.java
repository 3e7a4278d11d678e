/*
 * Dialog data for a virtual copy of volume sets. The domains map is fixed at construction, and
 * failure messages are set afterwards when the selected sets cannot be copied.
 */
package com.hp.tpd.provisioning.uiview.v1.model.set;

import com.hp.tpd.provisioning.uiview.v1.model.volume.CreateEditVolumeDomainV1;

import java.util.List;
import java.util.Map;

/**
 * The dialog data of a virtual copy of volume sets: the domains of each system (by WWN) whose sets
 * can be chosen, and why the selected sets cannot be copied.
 */
public class VolumeSetCreateConsistencyGroupVCopyDialogDataViewV1
{
    /**
     * Keyed by system WWN.
     */
    private final Map<String, List<CreateEditVolumeDomainV1>> domains;
    /**
     * Reads null until setFailureMessages is called.
     */
    private List<String> failureMessages;

    public VolumeSetCreateConsistencyGroupVCopyDialogDataViewV1(Map<String, List<CreateEditVolumeDomainV1>> domains)
    {
        this.domains = domains;
    }

    public Map<String, List<CreateEditVolumeDomainV1>> getDomains()
    {
        return domains;
    }

    public List<String> getFailureMessages()
    {
        return failureMessages;
    }

    public void setFailureMessages(List<String> failureMessages)
    {
        this.failureMessages = failureMessages;
    }
}
