/*
 * Builds a fixed response from an adaptive optimization config. It sets the base UID, system WWN,
 * id and name, copies the domain, mode, schedule and capacity unit, and then builds one Tier for
 * each index from 0 to 2. Each Tier looks up its CPG by UID in the shared TPDDataStore to get the
 * name and used space, converted from MiB into the requested unit.
 */
package com.hp.tpd.provisioning.web.v1.model.ao;

import com.hp.tpd.share.web.model.base.DeviceGet;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;
import com.tpd.inform.data.provisioning.TPDAOConfig;
import com.tpd.inform.data.provisioning.TPDCpg;
import com.tpd.inform.datastore.TPDDataStore;

/**
 * An adaptive optimization configuration of a system: its tiers, with the space used in each in
 * the requested unit, its mode and its schedule.
 */
public class AOConfigV1 extends DeviceGet
{
    private final String domain;
    private final String mode;
    private final String schedule;
    /**
     * Kept so the client knows which unit every tier's used capacity is in.
     */
    private final CapacityUnit capacityUnit;
    private final Tier tier0;
    private final Tier tier1;
    private final Tier tier2;

    public AOConfigV1(TPDAOConfig config, CapacityUnit unit)
    {
        setUID(config.getUid());
        setSystemWWN(config.getArrayUID());
        setId(config.getId());
        setName(config.getName());
        domain = config.getDomain();
        mode = config.getMode();
        schedule = config.getSchedule();
        capacityUnit = unit;
        // A tier with no CPG UID becomes null, so a client must allow for missing tiers at any of
        // the three positions.
        tier0 = Tier.of(config.getTierCpgUID(0), unit);
        tier1 = Tier.of(config.getTierCpgUID(1), unit);
        tier2 = Tier.of(config.getTierCpgUID(2), unit);
    }

    public String getDomain()
    {
        return domain;
    }

    public String getMode()
    {
        return mode;
    }

    public String getSchedule()
    {
        return schedule;
    }

    public CapacityUnit getCapacityUnit()
    {
        return capacityUnit;
    }

    public Tier getTier0()
    {
        return tier0;
    }

    public Tier getTier1()
    {
        return tier1;
    }

    public Tier getTier2()
    {
        return tier2;
    }

    /** The CPG of a tier and the space used in it. */
    public static class Tier
    {
        private final String cpgUID;
        private final String cpgName;
        private final double usedCapacity;

        Tier(String cpgUID, String cpgName, double usedCapacity)
        {
            this.cpgUID = cpgUID;
            this.cpgName = cpgName;
            this.usedCapacity = usedCapacity;
        }

        /**
         * There are three outcomes. A null UID gives no tier. A UID that is not found, or not a
         * CPG, gives a tier with that UID, a null name and 0 used. A found CPG gives its name and
         * its used MiB converted by unit.fromMiB.
         */
        static Tier of(String cpgUID, CapacityUnit unit)
        {
            if (cpgUID == null)
            {
                return null;
            }
            Object found = TPDDataStore.getInstance().get(cpgUID);
            // The instanceof test also covers a null lookup result, since null is never an
            // instance of anything.
            TPDCpg cpg = found instanceof TPDCpg ? (TPDCpg) found : null;
            return new Tier(cpgUID, cpg == null ? null : cpg.getName(), cpg == null ? 0 : unit.fromMiB(cpg.getUsedMiB()));
        }

        public String getCpgUID()
        {
            return cpgUID;
        }

        public String getCpgName()
        {
            return cpgName;
        }

        public double getUsedCapacity()
        {
            return usedCapacity;
        }
    }
}
