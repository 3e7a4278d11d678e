/*
 * Carries the add-to-set dialog's data. Possible sets arrive at construction, wrapped in a
 * FilterableCollection. The passing UIDs and the failure messages are filled in afterwards through
 * the setters, and they stay null until then.
 */
package com.hp.tpd.provisioning.uiview.v1.model.volume;

import com.hp.tpd.share.collections.FilterableCollection;
import com.hp.tpd.share.web.model.base.BaseHypermedia;

import java.util.List;

/**
 * The volume sets of a system (and domain) that volumes can be added to, and which of the
 * selected volumes can be added and why the others cannot.
 */
public class AddVolumeToSetDialogDataV1 extends BaseHypermedia
{
    private final String systemWWN;
    private final FilterableCollection<SelectorDataV1> possibleSets;
    private List<String> passingUids;
    private List<String> failureMessages;

    public AddVolumeToSetDialogDataV1(String systemWWN, List<SelectorDataV1> possibleSets)
    {
        this.systemWWN = systemWWN;
        // A null list stays null instead of becoming an empty collection, so callers must check
        // for null.
        this.possibleSets = possibleSets == null ? null
                : new FilterableCollection<>(possibleSets, SelectorDataV1.class);
    }

    public String getSystemWWN()
    {
        return systemWWN;
    }

    public FilterableCollection<SelectorDataV1> getPossibleSets()
    {
        return possibleSets;
    }

    public List<String> getPassingUids()
    {
        return passingUids;
    }

    public void setPassingUids(List<String> passingUids)
    {
        this.passingUids = passingUids;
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
