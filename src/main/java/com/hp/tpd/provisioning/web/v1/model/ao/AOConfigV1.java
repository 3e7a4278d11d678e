package com.hp.tpd.provisioning.web.v1.model.ao;

import com.hp.tpd.share.web.model.base.DeviceGet;
import com.tpd.inform.data.provisioning.TPDAOConfig;
import com.tpd.inform.data.provisioning.TPDCpg;
import com.tpd.inform.datastore.TPDDataStore;

/**
 * An adaptive optimization configuration of a system and its tiers.
 */
public class AOConfigV1 extends DeviceGet
{
    private final String domain;
    private final Tier tier0;
    private final Tier tier1;
    private final Tier tier2;

    public AOConfigV1(TPDAOConfig config)
    {
        setUID(config.getUid());
        setSystemWWN(config.getArrayUID());
        setId(config.getId());
        setName(config.getName());
        domain = config.getDomain();
        tier0 = Tier.of(config.getTierCpgUID(0));
        tier1 = Tier.of(config.getTierCpgUID(1));
        tier2 = Tier.of(config.getTierCpgUID(2));
    }

    public String getDomain()
    {
        return domain;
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

    /** The CPG of a tier. */
    public static class Tier
    {
        private final String cpgUID;
        private final String cpgName;

        Tier(String cpgUID, String cpgName)
        {
            this.cpgUID = cpgUID;
            this.cpgName = cpgName;
        }

        static Tier of(String cpgUID)
        {
            if (cpgUID == null)
            {
                return null;
            }
            Object cpg = TPDDataStore.getInstance().get(cpgUID);
            return new Tier(cpgUID, cpg instanceof TPDCpg ? ((TPDCpg) cpg).getName() : null);
        }

        public String getCpgUID()
        {
            return cpgUID;
        }

        public String getCpgName()
        {
            return cpgName;
        }
    }
}
