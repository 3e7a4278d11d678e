/*
 * Extends the share row with SMB settings, which a Jackson mapper converts once from the share's
 * settings into SmbFileShareCreateV1. Permissions and clients are read from that converted object
 * and hidden from JSON output. The two table fields are what gets serialized instead; callers fill
 * them through the setters, and both stay null until set.
 */
package com.hp.tpd.provisioning.uiview.v1.model.fileshare;

import com.hp.tpd.provisioning.web.v1.model.fileshare.SmbClientV1;
import com.hp.tpd.provisioning.web.v1.model.fileshare.SmbFileShareCreateV1;
import com.hp.tpd.provisioning.web.v1.model.fileshare.SmbPermitV1;
import com.hp.tpd.share.collections.FilterableViewCollection;
import com.hp.tpd.share.web.wrappers.util.WebUtil;
import com.tpd.inform.data.file.TPDFileShare;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnore;

/**
 * The summary of an SMB share: its view, with its permissions and clients also as tables.
 */
public class SmbSummaryViewV1 extends FileShareGridViewV1
{
    private final SmbFileShareCreateV1 smb;
    private FilterableViewCollection<SmbPermitV1> permissionsTable;
    private FilterableViewCollection<SmbClientV1> clientsTable;

    public SmbSummaryViewV1(TPDFileShare share)
    {
        super(share);
        // Converted once here into a new object, so later changes to the share's settings don't
        // reach this view.
        smb = WebUtil.initResolverObjectMapper().convertValue(share.getSettings(), SmbFileShareCreateV1.class);
    }

    /**
     * Hidden from JSON so that the permissions appear only through permissionsTable. A missing
     * list becomes an empty one, never null.
     */
    @JsonIgnore
    public List<SmbPermitV1> getPermissions()
    {
        // The empty list is created fresh on each call, so adding to it changes nothing in smb.
        return smb.getPermissions() == null ? new ArrayList<>() : smb.getPermissions();
    }

    /**
     * Follows the same rule as permissions: hidden from JSON, and a null client list becomes a new
     * empty list on each call.
     */
    @JsonIgnore
    public List<SmbClientV1> getClientList()
    {
        return smb.getClientList() == null ? new ArrayList<>() : smb.getClientList();
    }

    public FilterableViewCollection<SmbPermitV1> getPermissionsTable()
    {
        return permissionsTable;
    }

    public void setPermissionsTable(FilterableViewCollection<SmbPermitV1> permissionsTable)
    {
        this.permissionsTable = permissionsTable;
    }

    public FilterableViewCollection<SmbClientV1> getClientsTable()
    {
        return clientsTable;
    }

    public void setClientsTable(FilterableViewCollection<SmbClientV1> clientsTable)
    {
        this.clientsTable = clientsTable;
    }
}
