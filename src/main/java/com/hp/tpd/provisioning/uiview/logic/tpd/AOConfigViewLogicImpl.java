/*
 * Builds the UI data for adaptive optimization configurations on top of the inherited
 * AOConfigLogicImpl: the device map around one configuration, and the dialog data for creating,
 * scheduling and editing one. Objects come either through ArrayObjectUtil with the base URI and
 * session token, or straight from the TPDDataStore singleton by UID, where stored checks their
 * type before use. tiers collects a configuration's tier CPGs, and tierCandidates offers the CPGs
 * of a system that are free or already belong to the configuration being edited, so a CPG that
 * another configuration uses is left out.
 */
package com.hp.tpd.provisioning.uiview.logic.tpd;

import com.hp.tpd.foundation.map.DeviceMapIndex;
import com.hp.tpd.logic.util.SystemUtil;
import com.hp.tpd.provisioning.logic.tpd.AOConfigLogicImpl;
import com.hp.tpd.provisioning.logic.tpd.CpgLogicImpl;
import com.hp.tpd.provisioning.logic.util.ArrayObjectUtil;
import com.hp.tpd.provisioning.uiview.logic.interfaces.AOConfigViewLogic;
import com.hp.tpd.provisioning.uiview.v1.model.ao.AOConfigScheduleDialogDataViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.ao.AOConfigSystemViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.ao.AOConfigUpdateDialogDataViewV1;
import com.hp.tpd.provisioning.uiview.v1.model.cpg.AoCpgsCombosViewV1;
import com.hp.tpd.provisioning.web.v1.model.ao.AOConfigV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.preferences.UserPreferences;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.provisioning.TPDAOConfig;
import com.tpd.inform.data.provisioning.TPDCpg;
import com.tpd.inform.datastore.TPDDataStore;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.ws.rs.core.UriInfo;

public class AOConfigViewLogicImpl extends AOConfigLogicImpl implements AOConfigViewLogic
{
    /** The configuration with its system, its domain and its tier CPGs. */
    @Override
    public DeviceMapIndex getAoConfigMapIndex(UriInfo uriInfo, String sessionToken, String systemWWN,
            String aoConfigUID, Integer childLimit, CapacityUnit unit) throws BaseException
    {
        // The configuration is read before the system, so when both are wrong its error is the one
        // raised.
        TPDAOConfig config = ArrayObjectUtil.get(TPDAOConfig.class, uriInfo.getBaseUri(), sessionToken, systemWWN,
                aoConfigUID);
        TPDStorageArray array = ArrayObjectUtil.array(uriInfo.getBaseUri(), sessionToken, systemWWN);
        DeviceMapIndex index = new DeviceMapIndex("ao-config", config.getUid(), config.getName());
        index.addGroup("systems", Collections.singletonList(new DeviceMapIndex("system", array.getUid(),
                array.getName())), childLimit);
        List<DeviceMapIndex> domains = new ArrayList<>();
        // A configuration without a domain still gets a domains group, left empty, rather than no
        // group.
        if (config.getDomain() != null)
        {
            domains.add(new DeviceMapIndex("domain", null, config.getDomain()));
        }
        index.addGroup("domains", domains, childLimit);
        List<DeviceMapIndex> cpgs = new ArrayList<>();
        for (TPDCpg cpg : tiers(config))
        {
            cpgs.add(new DeviceMapIndex("cpg", cpg.getUid(), cpg.getName()));
        }
        index.addGroup("cpgs", cpgs, childLimit);
        return index;
    }

    /**
     * Passing null as the configuration to tierCandidates offers only CPGs that no configuration
     * uses, for each system the session can access.
     */
    @Override
    public List<AOConfigSystemViewV1> getDialogDataForAOConfigCreate(URI baseUri, String sessionToken)
            throws BaseException
    {
        List<AOConfigSystemViewV1> systems = new ArrayList<>();
        for (TPDStorageArray array : SystemUtil.getAccessibleArrays(baseUri, sessionToken))
        {
            systems.add(new AOConfigSystemViewV1(array.getUid(), array.getName(), tierCandidates(array.getUid(),
                    null)));
        }
        return systems;
    }

    /**
     * cpg is called for each name and its result dropped, so any error it raises stops the method
     * before the dialog data is built; the configuration UID, name and schedule start as null
     * because no configuration exists yet.
     */
    @Override
    public AOConfigScheduleDialogDataViewV1 getDialogDataForAOConfigCreateWithSchedule(String systemWWN,
            List<String> cpgNames) throws BaseException
    {
        TPDStorageArray array = stored(TPDStorageArray.class, "System", systemWWN);
        for (String name : cpgNames)
        {
            cpg(systemWWN, name);
        }
        return new AOConfigScheduleDialogDataViewV1(systemWWN, array.getName(), null, null, cpgNames, null);
    }

    @Override
    public AOConfigUpdateDialogDataViewV1 getDialogDataForAOConfigEdit(String aoConfigUID) throws BaseException
    {
        TPDAOConfig config = stored(TPDAOConfig.class, "AOConfig", aoConfigUID);
        // Capacities in the edit dialog follow the user's CPG capacity display preference, with
        // GiB passed as the default.
        CapacityUnit unit = UserPreferences.getUserCapacityUnit("dataformat-capacitydisplay-cpgs", CapacityUnit.GiB);
        return new AOConfigUpdateDialogDataViewV1(new AOConfigV1(config, unit),
                tierCandidates(config.getArrayUID(), config));
    }

    @Override
    public AOConfigScheduleDialogDataViewV1 getDialogDataForAOConfigSchedule(String aoConfigUID)
            throws BaseException
    {
        TPDAOConfig config = stored(TPDAOConfig.class, "AOConfig", aoConfigUID);
        List<String> cpgNames = new ArrayList<>();
        for (TPDCpg cpg : tiers(config))
        {
            cpgNames.add(cpg.getName());
        }
        // The system's name is read from the store by the configuration's array UID; no session
        // token is used on this path.
        TPDBaseObject array = TPDDataStore.getInstance().get(config.getArrayUID());
        return new AOConfigScheduleDialogDataViewV1(config.getArrayUID(), array.getName(), config.getUid(),
                config.getName(), cpgNames, config.getSchedule());
    }

    /** The CPGs of a system that no configuration but this one (none when null) uses. */
    private static List<AoCpgsCombosViewV1> tierCandidates(String systemWWN, TPDAOConfig config)
    {
        List<AoCpgsCombosViewV1> cpgs = new ArrayList<>();
        for (TPDCpg cpg : TPDDataStore.getInstance().list(TPDCpg.class, systemWWN))
        {
            TPDAOConfig user = CpgLogicImpl.aoConfigUsing(cpg);
            // This is an identity comparison, so the configuration passed in must be the same
            // stored instance that aoConfigUsing returns. For example, editing configuration A
            // offers CPGs used by nobody and CPGs used by A, labeled with A's name, but not those
            // used by configuration B.
            if (user == null || user == config)
            {
                cpgs.add(new AoCpgsCombosViewV1(cpg, user == null ? null : user.getName()));
            }
        }
        return cpgs;
    }

    /**
     * Reads tiers 0, 1 and 2 in order; a tier whose UID finds no stored object, or an object that
     * is not a CPG, is skipped, so the list may hold fewer than three entries and does not keep
     * tier positions.
     */
    private static List<TPDCpg> tiers(TPDAOConfig config)
    {
        List<TPDCpg> cpgs = new ArrayList<>();
        for (int tier = 0; tier < 3; tier++)
        {
            TPDBaseObject cpg = TPDDataStore.getInstance().get(config.getTierCpgUID(tier));
            if (cpg instanceof TPDCpg)
            {
                cpgs.add((TPDCpg) cpg);
            }
        }
        return cpgs;
    }

    /** The stored object of a type with this UID; 404 when there is none. */
    private static <T extends TPDBaseObject> T stored(Class<T> type, String what, String uid) throws BaseException
    {
        TPDBaseObject object = TPDDataStore.getInstance().get(uid);
        // isInstance is false for null as well, so a missing UID and an object of another type
        // raise the same not found error.
        if (!type.isInstance(object))
        {
            throw ArrayObjectUtil.notFound(what, uid);
        }
        return type.cast(object);
    }
}
