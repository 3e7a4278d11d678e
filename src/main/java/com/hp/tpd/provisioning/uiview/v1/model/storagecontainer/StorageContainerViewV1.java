/*
 * Builds a storage container's view from a TPD object set. VvolUtil finds the vVols in the
 * container, and they are handed with the unit to VvolsViewV1; the container's id, domain and
 * comment are copied over. The vVol and virtual machine counts are worked out from those vVols on
 * each call. The three permission flags start false and are set afterwards through the enable
 * methods.
 */
package com.hp.tpd.provisioning.uiview.v1.model.storagecontainer;

import com.hp.tpd.provisioning.logic.util.VvolUtil;
import com.hp.tpd.provisioning.uiview.v1.model.vvol.VvolsViewV1;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;
import com.tpd.inform.data.objset.TPDObjectSet;
import com.tpd.inform.data.vvol.TPDVvol;

import java.util.Objects;

/**
 * A storage container: its domain, comment, vVols and virtual machines, and whether the session may
 * create, edit and delete containers.
 */
public class StorageContainerViewV1 extends VvolsViewV1
{
    private final String domain;
    private final String comment;
    /**
     * False until enableCreate is called with true; the edit and delete flags below work the same
     * way.
     */
    private boolean createEnabled;
    private boolean editEnabled;
    private boolean deleteEnabled;

    public StorageContainerViewV1(TPDObjectSet container, CapacityUnit unit)
    {
        super(container, VvolUtil.vvolsIn(container), unit);
        setId(container.getId());
        domain = container.getDomain();
        comment = container.getComment();
    }

    public String getDomain()
    {
        return domain;
    }

    public String getComment()
    {
        return comment;
    }

    public int getNumVvols()
    {
        // Reads the vvols field inherited from VvolsViewV1.
        return vvols.size();
    }

    public long getNumVirtualMachines()
    {
        // Counts distinct non-null virtual machine UIDs, so vVols whose UIDs are a, a, b and null
        // give 2; a vVol without a virtual machine adds nothing.
        return vvols.stream().map(TPDVvol::getVirtualMachineUID).filter(Objects::nonNull).distinct().count();
    }

    public boolean isCreateEnabled()
    {
        return createEnabled;
    }

    public void enableCreate(boolean enabled)
    {
        createEnabled = enabled;
    }

    public boolean isEditEnabled()
    {
        return editEnabled;
    }

    public void enableEdit(boolean enabled)
    {
        editEnabled = enabled;
    }

    public boolean isDeleteEnabled()
    {
        return deleteEnabled;
    }

    public void enableDelete(boolean enabled)
    {
        deleteEnabled = enabled;
    }
}
