/*
 * Holds what a volume set create or edit dialog needs, filled in field by field after
 * construction. Every field starts null and nothing is checked. The systems, capacity unit,
 * current system and comment-only flag have plain void setters. The setters for the current set's
 * name, domain, UID, members, comment and member info return this, so a caller describing an
 * existing set can chain them.
 */
package com.hp.tpd.provisioning.uiview.v1.wrappers.set;

import com.hp.tpd.foundation.logic.util.dialogdata.v1.model.StorageSystemViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.set.DialogSetInfoV1;
import com.hp.tpd.share.web.model.base.BaseHypermedia;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;

import java.util.List;

/**
 * The dialog data of a volume set's creation or edit: the systems and their domains, the user's
 * capacity unit and, for an edit, the set as it is and whether only its comment may change.
 */
public class VolumeSetCreateEditDialogDataViewWrapperV1 extends BaseHypermedia
{
    /**
     * Systems offered in the dialog, stored by reference as given.
     */
    private List<StorageSystemViewV1> systems;
    private CapacityUnit capacityUnit;
    /**
     * These two name the system of the set being edited. Nothing here ties the WWN to the name, so
     * the caller must set both to match.
     */
    private String currentSystemWWN;
    private String currentSystemName;
    /**
     * Boxed, so it has three states: null when never set, or true or false once set. A reader must
     * handle null before unboxing it.
     */
    private Boolean onlyCommentEditable;
    private String currentSetName;
    private String currentDomain;
    private String currentSetUID;
    /**
     * Names of the set's members, separate from memberInfo, which holds DialogSetInfoV1 entries.
     * The two lists are set on their own, and nothing keeps them the same length or order.
     */
    private List<String> currentMemberNames;
    private String comment;
    private List<DialogSetInfoV1> memberInfo;

    public List<StorageSystemViewV1> getSystems()
    {
        return systems;
    }

    public void setSystems(List<StorageSystemViewV1> systems)
    {
        this.systems = systems;
    }

    public CapacityUnit getCapacityUnit()
    {
        return capacityUnit;
    }

    public void setCapacityUnit(CapacityUnit capacityUnit)
    {
        this.capacityUnit = capacityUnit;
    }

    public String getCurrentSystemWWN()
    {
        return currentSystemWWN;
    }

    public void setCurrentSystemWWN(String currentSystemWWN)
    {
        this.currentSystemWWN = currentSystemWWN;
    }

    public String getCurrentSystemName()
    {
        return currentSystemName;
    }

    public void setCurrentSystemName(String currentSystemName)
    {
        this.currentSystemName = currentSystemName;
    }

    /**
     * May return null when the setter was never called; unboxing that null would throw.
     */
    public Boolean getOnlyCommentEditable()
    {
        return onlyCommentEditable;
    }

    public void setOnlyCommentEditable(Boolean onlyCommentEditable)
    {
        this.onlyCommentEditable = onlyCommentEditable;
    }

    public String getCurrentSetName()
    {
        return currentSetName;
    }

    /**
     * From here on the setters return this, so an edit's current-set fields can be set in one
     * chained expression. The void setters above cannot be chained.
     */
    public VolumeSetCreateEditDialogDataViewWrapperV1 setCurrentSetName(String currentSetName)
    {
        this.currentSetName = currentSetName;
        return this;
    }

    public String getCurrentDomain()
    {
        return currentDomain;
    }

    public VolumeSetCreateEditDialogDataViewWrapperV1 setCurrentDomain(String currentDomain)
    {
        this.currentDomain = currentDomain;
        return this;
    }

    public String getCurrentSetUID()
    {
        return currentSetUID;
    }

    public VolumeSetCreateEditDialogDataViewWrapperV1 setCurrentSetUID(String currentSetUID)
    {
        this.currentSetUID = currentSetUID;
        return this;
    }

    public List<String> getCurrentMemberNames()
    {
        return currentMemberNames;
    }

    /**
     * The list is stored by reference, so the caller must not change it after handing it over.
     */
    public VolumeSetCreateEditDialogDataViewWrapperV1 setCurrentMemberNames(List<String> currentMemberNames)
    {
        this.currentMemberNames = currentMemberNames;
        return this;
    }

    public String getComment()
    {
        return comment;
    }

    public VolumeSetCreateEditDialogDataViewWrapperV1 setComment(String comment)
    {
        this.comment = comment;
        return this;
    }

    public List<DialogSetInfoV1> getMemberInfo()
    {
        return memberInfo;
    }

    public VolumeSetCreateEditDialogDataViewWrapperV1 setMemberInfo(List<DialogSetInfoV1> memberInfo)
    {
        this.memberInfo = memberInfo;
        return this;
    }
}
