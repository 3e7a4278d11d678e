/*
 * Builds the UI view lists of VVols: the base VVols of one system or of all the session's systems,
 * optionally narrowed to one virtual machine or storage container, a single VVol, or the snapshots
 * of one VVol. The two shorter list overloads pass null for the missing systemWWN and ownerUID to
 * the five-argument one. Objects are fetched through ArrayObjectUtil, except snapshots, which are
 * read from the TPDDataStore singleton. Each kept TPDVvol is wrapped in a VvolViewV1 with the
 * caller's capacity unit.
 */
package com.hp.tpd.provisioning.uiview.logic.tpd;

import com.hp.tpd.provisioning.logic.util.ArrayObjectUtil;
import com.hp.tpd.provisioning.logic.util.VvolUtil;
import com.hp.tpd.provisioning.uiview.logic.interfaces.VvolViewLogic;
import com.hp.tpd.provisioning.uiview.v1.model.vvol.VvolViewV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;
import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.objset.TPDObjectSet;
import com.tpd.inform.data.vvol.TPDVirtualMachine;
import com.tpd.inform.data.vvol.TPDVvol;
import com.tpd.inform.datastore.TPDDataStore;

import java.net.URI;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class VvolViewLogicImpl implements VvolViewLogic
{
    @Override
    public List<VvolViewV1> getVvolWrappers(URI baseUri, String sessionToken, CapacityUnit unit) throws BaseException
    {
        return getVvolWrappers(baseUri, sessionToken, null, null, unit);
    }

    @Override
    public List<VvolViewV1> getVvolWrappers(URI baseUri, String sessionToken, String systemWWN, CapacityUnit unit)
            throws BaseException
    {
        return getVvolWrappers(baseUri, sessionToken, systemWWN, null, unit);
    }

    /** The owner is looked up across the session's systems when systemWWN is null; 404 when it is neither. */
    @Override
    public List<VvolViewV1> getVvolWrappers(URI baseUri, String sessionToken, String systemWWN, String ownerUID,
            CapacityUnit unit) throws BaseException
    {
        // The default filter accepts every VVol, so with a null ownerUID all non-snapshot VVols of
        // the chosen systems are returned.
        Predicate<TPDVvol> owned = vvol -> true;
        if (ownerUID != null)
        {
            // Fetched as the base type because the owner can be either kind, and the branch below
            // decides which filter applies.
            TPDBaseObject owner = ArrayObjectUtil.get(TPDBaseObject.class, baseUri, sessionToken, systemWWN, ownerUID);
            if (owner instanceof TPDVirtualMachine)
            {
                // A VVol belongs to a virtual machine when its recorded virtual machine UID equals
                // ownerUID exactly.
                owned = vvol -> ownerUID.equals(vvol.getVirtualMachineUID());
            }
            else if (VvolUtil.isContainer(owner))
            {
                // Container membership is decided by name: a VVol is kept when its name appears
                // among the container's member names.
                owned = vvol -> ((TPDObjectSet) owner).getMemberNames().contains(vvol.getName());
            }
            else
            {
                // An owner that exists but is neither a virtual machine nor a container gets the
                // same not-found error as a missing one.
                throw ArrayObjectUtil.notFound("Storage container or virtual machine", ownerUID);
            }
        }
        // The lambda below needs an effectively final variable, and owned is reassigned above, so
        // it is copied here first.
        Predicate<TPDVvol> test = owned;
        // VVols with a copyOfUID are snapshots of another VVol; they are dropped here and served
        // by getSnapWrappers instead.
        return ArrayObjectUtil.list(TPDVvol.class, baseUri, sessionToken, systemWWN, null).stream()
                .filter(vvol -> vvol.getCopyOfUID() == null && test.test(vvol))
                .map(vvol -> new VvolViewV1(vvol, unit)).collect(Collectors.toList());
    }

    @Override
    public VvolViewV1 getVvolWrapper(URI baseUri, String sessionToken, String systemWWN, String vvolUID,
            CapacityUnit unit) throws BaseException
    {
        return new VvolViewV1(ArrayObjectUtil.get(TPDVvol.class, baseUri, sessionToken, systemWWN, vvolUID), unit);
    }

    /**
     * Returns the direct snapshots of one VVol, an empty list when it has none.
     */
    @Override
    public List<VvolViewV1> getSnapWrappers(URI baseUri, String sessionToken, String systemWWN, String vvolUID,
            CapacityUnit unit) throws BaseException
    {
        // Fetched first so its array UID is known, and so a missing VVol fails before any listing.
        TPDVvol vvol = ArrayObjectUtil.get(TPDVvol.class, baseUri, sessionToken, systemWWN, vvolUID);
        // Snapshots are listed on the parent's own system, so this works even when systemWWN is
        // null; a VVol counts as a snapshot of vvolUID only when its copyOfUID equals it exactly.
        return TPDDataStore.getInstance().list(TPDVvol.class, vvol.getArrayUID()).stream()
                .filter(snap -> vvolUID.equals(snap.getCopyOfUID())).map(snap -> new VvolViewV1(snap, unit))
                .collect(Collectors.toList());
    }
}
