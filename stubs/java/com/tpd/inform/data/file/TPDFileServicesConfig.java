// Stand-in for the array client's file-service configuration of an array: the settings its file
// service nodes share, local users and groups, virus scan engines and the version of their
// definitions, and the user mapping. The directory servers and scan engines it names are outside
// the array, which keeps the settings it is given. Each array has one, with these defaults.
package com.tpd.inform.data.file;

import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.datastore.TPDDataStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TPDFileServicesConfig extends TPDBaseObject
{
    public static final List<String> BOND_MODES = Arrays.asList("ACTIVE_BACKUP", "ADAPTIVE_LOAD_BALANCING");
    public static final List<String> AUTH_PROVIDERS = Arrays.asList("ACTIVE_DIRECTORY", "LDAP", "LOCAL");
    public static final List<String> VSE_VENDORS = Arrays.asList("McAfee", "Symantec", "Sophos", "Trend Micro");

    private String gateway;
    private final List<String> dnsServers = new ArrayList<>();
    private final List<String> dnsSuffixes = new ArrayList<>();
    private int mtu = 1500;
    private String bondMode = BOND_MODES.get(0);
    private String nfsV4Domain;
    private boolean rfc2307Enabled;
    private final List<String> authProviders = new ArrayList<>(Arrays.asList("LOCAL"));
    private String adDomain;
    private String adUser;
    private String adOrganizationalUnit;
    private String ldapServer;
    private String ldapSearchBase;
    private final List<Account> users = new ArrayList<>();
    private final List<Account> groups = new ArrayList<>();
    private boolean objectAccessEnabled;
    private int objectPort = 8080;
    private final List<ScanEngine> scanEngines = new ArrayList<>();
    private int definitionsVersion;
    private long definitionsUpdateTime;
    private final Map<String, String> userMappings = new LinkedHashMap<>();

    /** The configuration of the array, made with the defaults the first time it is asked for. */
    public static synchronized TPDFileServicesConfig of(String arrayUID)
    {
        TPDFileServicesConfig config = (TPDFileServicesConfig) TPDDataStore.getInstance().get(arrayUID + "-fs");
        if (config == null)
        {
            config = new TPDFileServicesConfig();
            config.setUid(arrayUID + "-fs");
            config.setArrayUID(arrayUID);
            TPDDataStore.getInstance().put(config);
        }
        return config;
    }

    public String getGateway()
    {
        return gateway;
    }

    public void setGateway(String gateway)
    {
        this.gateway = gateway;
    }

    public List<String> getDnsServers()
    {
        return dnsServers;
    }

    public List<String> getDnsSuffixes()
    {
        return dnsSuffixes;
    }

    public int getMtu()
    {
        return mtu;
    }

    public void setMtu(int mtu)
    {
        this.mtu = mtu;
    }

    public String getBondMode()
    {
        return bondMode;
    }

    public void setBondMode(String bondMode)
    {
        this.bondMode = bondMode;
    }

    public String getNfsV4Domain()
    {
        return nfsV4Domain;
    }

    public void setNfsV4Domain(String nfsV4Domain)
    {
        this.nfsV4Domain = nfsV4Domain;
    }

    public boolean isRfc2307Enabled()
    {
        return rfc2307Enabled;
    }

    public void setRfc2307Enabled(boolean rfc2307Enabled)
    {
        this.rfc2307Enabled = rfc2307Enabled;
    }

    /** The providers that authenticate users, in the order they are asked. */
    public List<String> getAuthProviders()
    {
        return authProviders;
    }

    public String getAdDomain()
    {
        return adDomain;
    }

    public void setAdDomain(String adDomain)
    {
        this.adDomain = adDomain;
    }

    public String getAdUser()
    {
        return adUser;
    }

    public void setAdUser(String adUser)
    {
        this.adUser = adUser;
    }

    public String getAdOrganizationalUnit()
    {
        return adOrganizationalUnit;
    }

    public void setAdOrganizationalUnit(String adOrganizationalUnit)
    {
        this.adOrganizationalUnit = adOrganizationalUnit;
    }

    public String getLdapServer()
    {
        return ldapServer;
    }

    public void setLdapServer(String ldapServer)
    {
        this.ldapServer = ldapServer;
    }

    public String getLdapSearchBase()
    {
        return ldapSearchBase;
    }

    public void setLdapSearchBase(String ldapSearchBase)
    {
        this.ldapSearchBase = ldapSearchBase;
    }

    public List<Account> getUsers()
    {
        return users;
    }

    public List<Account> getGroups()
    {
        return groups;
    }

    public boolean isObjectAccessEnabled()
    {
        return objectAccessEnabled;
    }

    public void setObjectAccessEnabled(boolean objectAccessEnabled)
    {
        this.objectAccessEnabled = objectAccessEnabled;
    }

    public int getObjectPort()
    {
        return objectPort;
    }

    public void setObjectPort(int objectPort)
    {
        this.objectPort = objectPort;
    }

    public List<ScanEngine> getScanEngines()
    {
        return scanEngines;
    }

    public int getDefinitionsVersion()
    {
        return definitionsVersion;
    }

    public long getDefinitionsUpdateTime()
    {
        return definitionsUpdateTime;
    }

    /** Takes the next version of the virus definitions from the scan engines. */
    public void updateDefinitions()
    {
        definitionsVersion++;
        definitionsUpdateTime = System.currentTimeMillis();
    }

    /** Windows user names and the UNIX user names they map to. */
    public Map<String, String> getUserMappings()
    {
        return userMappings;
    }

    /** A local user (with its primary group, password and state) or a local group. */
    public static class Account
    {
        private final String name;
        private final int id;
        private String primaryGroup;
        private String password;
        private boolean enabled = true;

        public Account(String name, int id)
        {
            this.name = name;
            this.id = id;
        }

        public String getName()
        {
            return name;
        }

        public int getId()
        {
            return id;
        }

        public String getPrimaryGroup()
        {
            return primaryGroup;
        }

        public void setPrimaryGroup(String primaryGroup)
        {
            this.primaryGroup = primaryGroup;
        }

        public void setPassword(String password)
        {
            this.password = password;
        }

        public boolean isEnabled()
        {
            return enabled;
        }

        public void setEnabled(boolean enabled)
        {
            this.enabled = enabled;
        }
    }

    public static class ScanEngine
    {
        private final String vendor;
        private final String ipAddress;
        private final int port;

        public ScanEngine(String vendor, String ipAddress, int port)
        {
            this.vendor = vendor;
            this.ipAddress = ipAddress;
            this.port = port;
        }

        public String getVendor()
        {
            return vendor;
        }

        public String getIpAddress()
        {
            return ipAddress;
        }

        public int getPort()
        {
            return port;
        }
    }
}
