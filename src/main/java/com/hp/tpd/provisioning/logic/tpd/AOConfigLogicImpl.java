/*
 * Serves AO configurations from the shared TPDDataStore. Reads wrap each TPDAOConfig in an
 * AOConfigV1 for the requested CapacityUnit. Changes validate the request, alter the stored
 * records directly and answer an ApplicationTaskResponse built from the base URI and a
 * description. Create and update both pass through applyUpdate, which checks the name, mode, tiers
 * and permission before it writes; create fills in the identity fields first and stores the record
 * only after applyUpdate returns. Deletion fetches and checks every UID before it removes any.
 */
package com.hp.tpd.provisioning.logic.tpd;

import com.hp.tpd.automation.intercomm.ApplicationTaskResponse;
import com.hp.tpd.foundation.intercomm.SessionCommunicator;
import com.hp.tpd.provisioning.logic.interfaces.AOConfigLogic;
import com.hp.tpd.provisioning.logic.util.ArrayObjectUtil;
import com.hp.tpd.provisioning.web.v1.model.ao.AOConfigCreateV1;
import com.hp.tpd.provisioning.web.v1.model.ao.AOConfigScheduleV1;
import com.hp.tpd.provisioning.web.v1.model.ao.AOConfigUpdateV1;
import com.hp.tpd.provisioning.web.v1.model.ao.AOConfigV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.converters.JsonActionParameters;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;
import com.tpd.inform.api.TPDOperation;
import com.tpd.inform.data.provisioning.TPDAOConfig;
import com.tpd.inform.data.provisioning.TPDCpg;
import com.tpd.inform.datastore.TPDDataStore;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.UUID;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class AOConfigLogicImpl implements AOConfigLogic
{
    /** The modes of a configuration, from the one that favours speed to the one that favours cost. */
    public static final List<String> MODES = Arrays.asList("PERFORMANCE", "BALANCED", "COST");
    /** A cron line: minute, hour, day of month, month and day of week. */
    private static final Pattern CRON = Pattern.compile("[0-9*/,-]+( [0-9*/,-]+){4}");

    @Override
    public List<AOConfigV1> getAOConfigWrappers(URI baseUri, String sessionToken, CapacityUnit unit)
            throws BaseException
    {
        return getAOConfigWrappers(baseUri, sessionToken, null, unit);
    }

    @Override
    public List<AOConfigV1> getAOConfigWrappers(URI baseUri, String sessionToken, String systemWWN,
            CapacityUnit unit) throws BaseException
    {
        List<AOConfigV1> configs = new ArrayList<>();
        // Each stored config becomes one AOConfigV1. When nothing is listed, the answer is an
        // empty list, not null.
        for (TPDAOConfig config : ArrayObjectUtil.list(TPDAOConfig.class, baseUri, sessionToken, systemWWN, null))
        {
            configs.add(new AOConfigV1(config, unit));
        }
        return configs;
    }

    @Override
    public AOConfigV1 getAOConfigWrapperByUID(URI baseUri, String sessionToken, String systemWWN,
            String aoConfigUID, CapacityUnit unit) throws BaseException
    {
        return new AOConfigV1(ArrayObjectUtil.get(TPDAOConfig.class, baseUri, sessionToken, systemWWN, aoConfigUID),
                unit);
    }

    @Override
    public ApplicationTaskResponse createAOConfig(URI baseUri, String sessionToken,
            JsonActionParameters<AOConfigCreateV1> parameters, URI requestPath) throws BaseException
    {
        // The system comes from the body's systemWWN value. A value that is not a String fails the
        // cast with a ClassCastException, while null passes the cast.
        return createAOConfig(baseUri, sessionToken, (String) parameters.getValue("systemWWN"), parameters,
                requestPath);
    }

    @Override
    public ApplicationTaskResponse createAOConfig(URI baseUri, String sessionToken, String systemWWN,
            JsonActionParameters<AOConfigCreateV1> parameters, URI requestPath) throws BaseException
    {
        AOConfigCreateV1 create = parameters.convert(AOConfigCreateV1.class);
        ArrayObjectUtil.array(baseUri, sessionToken, systemWWN);
        // applyUpdate keeps the current name when none is given, and a fresh record has had no
        // name set, so a blank or missing name is refused here.
        if (create.getName() == null || create.getName().trim().isEmpty())
        {
            throw ArrayObjectUtil.missing("name");
        }
        // The schedule is checked before the record is built, but it is written only after
        // applyUpdate succeeds.
        String schedule = schedule(create.getSchedule());
        TPDAOConfig config = new TPDAOConfig();
        config.setUid(UUID.randomUUID().toString());
        config.setArrayUID(systemWWN);
        config.setId(ArrayObjectUtil.nextId(TPDAOConfig.class, systemWWN, TPDAOConfig::getId));
        // applyUpdate falls back to the current mode when the request has none, so this default
        // keeps that fallback inside MODES.
        config.setMode("BALANCED");
        // An AOConfigCreateV1 is passed where an AOConfigUpdateV1 is expected, so the create model
        // must be a subtype of the update model.
        applyUpdate(baseUri, sessionToken, config, create, TPDOperation.AO_CREATE);
        config.setSchedule(schedule);
        // Storing comes last, so a refused create leaves nothing in the store.
        TPDDataStore.getInstance().put(config);
        return new ApplicationTaskResponse(baseUri, "Create AO configuration " + config.getName());
    }

    @Override
    public ApplicationTaskResponse updateAOConfig(URI baseUri, String sessionToken, String systemWWN,
            String aoConfigUID, JsonActionParameters<AOConfigUpdateV1> parameters, URI requestPath)
            throws BaseException
    {
        TPDAOConfig config = ArrayObjectUtil.get(TPDAOConfig.class, baseUri, sessionToken, systemWWN, aoConfigUID);
        // The name is read before applyUpdate, so renaming gold to platinum answers "Edit AO
        // configuration gold". The update writes no schedule and calls no put.
        String oldName = config.getName();
        applyUpdate(baseUri, sessionToken, config, parameters.convert(AOConfigUpdateV1.class),
                TPDOperation.AO_MODIFY);
        return new ApplicationTaskResponse(baseUri, "Edit AO configuration " + oldName);
    }

    /**
     * Checks every setting before it changes any, so a refused update leaves the configuration as
     * it was. A configuration has two tiers at least, each a different CPG of its system that no
     * other configuration uses, all in one domain, which becomes the configuration's.
     */
    private static void applyUpdate(URI baseUri, String sessionToken, TPDAOConfig config, AOConfigUpdateV1 update,
            TPDOperation operation) throws BaseException
    {
        // A given name is trimmed before its length check, so 31 characters pass, 32 are refused,
        // and "   " becomes empty and is refused.
        String name = update.getName() == null ? config.getName() : update.getName().trim();
        if (name.isEmpty() || name.length() > 31)
        {
            throw ArrayObjectUtil.invalid("name", name);
        }
        // Names are unique only within the config's system and compared case-sensitively, so
        // "Gold" and "gold" can both exist. The config itself is skipped by identity, so an
        // unchanged name passes on update.
        for (TPDAOConfig other : TPDDataStore.getInstance().list(TPDAOConfig.class, config.getArrayUID()))
        {
            if (other != config && other.getName().equals(name))
            {
                throw ArrayObjectUtil.conflict("An AO configuration named " + name + " exists", name);
            }
        }
        // Upper-casing with Locale.ROOT makes "cost" match COST whatever the default locale. The
        // error quotes the mode as the request gave it.
        String mode = update.getMode() == null ? config.getMode() : update.getMode().toUpperCase(Locale.ROOT);
        if (!MODES.contains(mode))
        {
            throw ArrayObjectUtil.invalid("mode", update.getMode());
        }
        String[] names = { update.getTier0CPG(), update.getTier1CPG(), update.getTier2CPG() };
        TPDCpg[] tiers = new TPDCpg[3];
        List<TPDCpg> used = new ArrayList<>();
        for (int tier = 0; tier < 3; tier++)
        {
            // A null tier name keeps the tier's current CPG, an empty name clears the tier, and
            // any other name must be a CPG of the system, or cpg() refuses it.
            tiers[tier] = names[tier] == null ? (TPDCpg) TPDDataStore.getInstance().get(config.getTierCpgUID(tier))
                    : names[tier].isEmpty() ? null : cpg(config.getArrayUID(), names[tier]);
            if (tiers[tier] == null)
            {
                // Cleared tiers are skipped, so tiers may be sparse: tier0 empty with tier1 and
                // tier2 set still counts two.
                continue;
            }
            TPDAOConfig user = CpgLogicImpl.aoConfigUsing(tiers[tier]);
            // A CPG that aoConfigUsing ties to another configuration is a conflict naming both. A
            // tie to this config is accepted, so an unchanged tier stays valid on update.
            if (user != null && user != config)
            {
                throw ArrayObjectUtil.conflict("CPG " + tiers[tier].getName() + " is a tier of " + user.getName(),
                        tiers[tier].getName(), user.getName());
            }
            // A CPG used twice, or whose domain differs from the first kept tier's, is refused
            // under that tier's field. For example, tier0 in domain A and tier1 in domain B
            // refuses tier1CPG. Objects.equals lets two CPGs with no domain match.
            if (used.contains(tiers[tier]) || !used.isEmpty()
                    && !Objects.equals(used.get(0).getDomain(), tiers[tier].getDomain()))
            {
                throw ArrayObjectUtil.invalid("tier" + tier + "CPG", tiers[tier].getName());
            }
            used.add(tiers[tier]);
        }
        // With only one tier set, used.size() is 1, and the error carries that count.
        if (used.size() < 2)
        {
            throw ArrayObjectUtil.invalid("tiers", used.size());
        }
        // Runs after every value check and before any setter. It checks the domain of the first
        // kept tier, which the config takes on below.
        SessionCommunicator.checkUserPermissions(baseUri, sessionToken, config.getArrayUID(),
                used.get(0).getDomain(), null, operation);
        config.setName(name);
        config.setMode(mode);
        config.setDomain(used.get(0).getDomain());
        for (int tier = 0; tier < 3; tier++)
        {
            // All three slots are written, so a tier cleared with an empty name is stored as null.
            config.setTierCpgUID(tier, tiers[tier] == null ? null : tiers[tier].getUid());
        }
    }

    /** The CPG of a system with this name; 404 when there is none. */
    public static TPDCpg cpg(String systemWWN, String name) throws BaseException
    {
        TPDCpg cpg = (TPDCpg) TPDDataStore.getInstance().getS(TPDCpg.class, systemWWN, "getName", name);
        if (cpg == null)
        {
            throw ArrayObjectUtil.notFound("CPG", name);
        }
        return cpg;
    }

    /** A schedule in its plain form (single spaces), null for none; 400 when it is no cron line. */
    private static String schedule(String schedule) throws BaseException
    {
        // Blank yields null, so scheduling with an empty schedule replaces the old one with none.
        if (schedule == null || schedule.trim().isEmpty())
        {
            return null;
        }
        String plain = schedule.trim().replaceAll("\\s+", " ");
        if (!CRON.matcher(plain).matches())
        {
            throw ArrayObjectUtil.invalid("schedule", schedule);
        }
        return plain;
    }

    @Override
    public ApplicationTaskResponse scheduleAOConfig(URI baseUri, String sessionToken, String systemWWN,
            String aoConfigUID, JsonActionParameters<AOConfigScheduleV1> parameters, URI requestPath)
            throws BaseException
    {
        TPDAOConfig config = ArrayObjectUtil.get(TPDAOConfig.class, baseUri, sessionToken, systemWWN, aoConfigUID);
        // Checked against the config's current domain before the schedule is parsed. If the
        // schedule is then refused, the old one stays in place.
        SessionCommunicator.checkUserPermissions(baseUri, sessionToken, systemWWN, config.getDomain(), null,
                TPDOperation.AO_START);
        config.setSchedule(schedule(parameters.convert(AOConfigScheduleV1.class).getSchedule()));
        return new ApplicationTaskResponse(baseUri, "Schedule AO configuration " + config.getName());
    }

    @Override
    public ApplicationTaskResponse deleteMultipleAOConfigs(URI baseUri, String sessionToken,
            List<String> aoConfigUIDs) throws BaseException
    {
        List<TPDAOConfig> configs = new ArrayList<>();
        // In the first pass every UID is fetched with no system given and permission-checked, so
        // if any of them throws, nothing is removed.
        for (String uid : aoConfigUIDs)
        {
            TPDAOConfig config = ArrayObjectUtil.get(TPDAOConfig.class, baseUri, sessionToken, null, uid);
            SessionCommunicator.checkUserPermissions(baseUri, sessionToken, config.getArrayUID(),
                    config.getDomain(), null, TPDOperation.AO_REMOVE);
            configs.add(config);
        }
        for (TPDAOConfig config : configs)
        {
            TPDDataStore.getInstance().remove(config.getUid());
        }
        // Names are joined with ", ", so gold and silver give "Remove AO configurations gold,
        // silver". An empty list removes nothing.
        return new ApplicationTaskResponse(baseUri, "Remove AO configurations "
                + configs.stream().map(TPDAOConfig::getName).collect(Collectors.joining(", ")));
    }
}
