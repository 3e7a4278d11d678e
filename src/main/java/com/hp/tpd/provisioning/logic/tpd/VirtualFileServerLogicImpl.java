package com.hp.tpd.provisioning.logic.tpd;

import com.google.common.net.InetAddresses;
import com.hp.tpd.automation.intercomm.ApplicationTaskResponse;
import com.hp.tpd.provisioning.logic.interfaces.VirtualFileServerLogic;
import com.hp.tpd.provisioning.logic.util.ArrayObjectUtil;
import com.hp.tpd.provisioning.logic.util.FileObjectUtil;
import com.hp.tpd.provisioning.web.v1.model.antivirus.AntivirusPolicyV1;
import com.hp.tpd.provisioning.web.v1.model.antivirus.AntivirusQuarantineManageV1;
import com.hp.tpd.provisioning.web.v1.model.antivirus.AntivirusScanSetV1;
import com.hp.tpd.provisioning.web.v1.model.antivirus.AntivirusScanV1;
import com.hp.tpd.provisioning.web.v1.model.base.ScheduleV1;
import com.hp.tpd.provisioning.web.v1.model.virtualfileserver.QuotaAdminV1;
import com.hp.tpd.provisioning.web.v1.model.virtualfileserver.QuotaSetV1;
import com.hp.tpd.provisioning.web.v1.model.virtualfileserver.QuotaV1;
import com.hp.tpd.provisioning.web.v1.model.virtualfileserver.VirtualFileServerCreateV1;
import com.hp.tpd.provisioning.web.v1.model.virtualfileserver.VirtualFileServerModifyV1;
import com.hp.tpd.provisioning.web.v1.model.virtualfileserver.VirtualFileServerV1;
import com.hp.tpd.provisioning.web.v1.model.virtualfileserver.VirtualIpCreateV1;
import com.hp.tpd.provisioning.web.v1.model.virtualfileserver.VirtualIpModifyV1;
import com.hp.tpd.provisioning.web.v1.model.virtualfileserver.VirtualIpV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.converters.JsonActionParameters;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;
import com.tpd.inform.api.TPDOperation;
import com.tpd.inform.data.file.TPDFileContainer;
import com.tpd.inform.data.file.TPDFileQuota;
import com.tpd.inform.data.file.TPDFileScan;
import com.tpd.inform.data.file.TPDFileStoragePool;
import com.tpd.inform.data.file.TPDFileStore;
import com.tpd.inform.data.file.TPDVirtualFileServer;
import com.tpd.inform.data.file.TPDVirtualIp;
import com.tpd.inform.datastore.TPDDataStore;

import java.io.IOException;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import org.jboss.resteasy.plugins.providers.multipart.MultipartFormDataInput;

public class VirtualFileServerLogicImpl implements VirtualFileServerLogic
{
    private static final String QUOTA_FILE_HEADER = "# type,name,softLimit,hardLimit,unit,softFileLimit,hardFileLimit";

    @Override
    public List<VirtualFileServerV1> getVirtualFileServerWrappers(URI baseUri, String sessionToken)
            throws BaseException
    {
        return getVirtualFileServerWrappers(baseUri, sessionToken, null);
    }

    @Override
    public List<VirtualFileServerV1> getVirtualFileServerWrappers(URI baseUri, String sessionToken, String systemWWN)
            throws BaseException
    {
        return ArrayObjectUtil.list(TPDVirtualFileServer.class, baseUri, sessionToken, systemWWN, null).stream()
                .map(VirtualFileServerLogicImpl::model).collect(Collectors.toList());
    }

    @Override
    public VirtualFileServerV1 getVirtualFileServerWrapperByUID(URI baseUri, String sessionToken, String vfsUID)
            throws BaseException
    {
        return getVirtualFileServerWrapper(baseUri, sessionToken, null, vfsUID);
    }

    @Override
    public VirtualFileServerV1 getVirtualFileServerWrapper(URI baseUri, String sessionToken, String systemWWN,
            String vfsUID) throws BaseException
    {
        return model(vfs(baseUri, sessionToken, systemWWN, vfsUID));
    }

    private static TPDVirtualFileServer vfs(URI baseUri, String sessionToken, String systemWWN, String vfsUID)
            throws BaseException
    {
        return ArrayObjectUtil.get(TPDVirtualFileServer.class, baseUri, sessionToken, systemWWN, vfsUID);
    }

    private static VirtualFileServerV1 model(TPDVirtualFileServer vfs)
    {
        return new VirtualFileServerV1(vfs, FileObjectUtil.parent(TPDFileStoragePool.class, vfs),
                FileObjectUtil.children(TPDVirtualIp.class, vfs).stream().map(VirtualIpV1::new)
                        .collect(Collectors.toList()),
                FileObjectUtil.schedules(vfs, FileObjectUtil.SNAPSHOT_TASK),
                FileObjectUtil.schedules(vfs, FileObjectUtil.ANTIVIRUS_SCAN_TASK));
    }

    @Override
    public VirtualIpV1 getVirtualIpWrapperByVfs(URI baseUri, String sessionToken, String systemWWN, String vfsUID,
            String virtualIpUID) throws BaseException
    {
        return new VirtualIpV1(FileObjectUtil.child(TPDVirtualIp.class, vfs(baseUri, sessionToken, systemWWN, vfsUID),
                virtualIpUID));
    }

    @Override
    public ApplicationTaskResponse createVirtualFileServer(URI baseUri, String sessionToken, String systemWWN,
            JsonActionParameters<VirtualFileServerCreateV1> parameters, URI requestPath) throws BaseException
    {
        VirtualFileServerCreateV1 create = parameters.convert(VirtualFileServerCreateV1.class);
        ArrayObjectUtil.array(baseUri, sessionToken, systemWWN);
        if (create.getFileStoragePoolUID() == null)
        {
            throw ArrayObjectUtil.missing("fileStoragePoolUID");
        }
        TPDFileStoragePool pool = ArrayObjectUtil.get(TPDFileStoragePool.class, baseUri, sessionToken, systemWWN,
                create.getFileStoragePoolUID());
        FileObjectUtil.check(baseUri, sessionToken, pool, TPDOperation.FILE_VIRTUAL_FILE_SERVER_CREATE);
        String name = FileObjectUtil.uniqueName(create.getName(), TPDVirtualFileServer.class, systemWWN, null);
        FileObjectUtil.mountedPool(pool);
        TPDVirtualFileServer vfs = new TPDVirtualFileServer();
        FileObjectUtil.applySettings(vfs, create.getComment(), create.getAntivirusPolicy(),
                create.getRetentionPolicy());
        FileObjectUtil.add(vfs, name, pool);
        return new ApplicationTaskResponse(baseUri, "Create virtual file server " + name);
    }

    @Override
    public ApplicationTaskResponse modifyVirtualFileServer(URI baseUri, String sessionToken, String systemWWN,
            String vfsUID, JsonActionParameters<VirtualFileServerModifyV1> parameters, URI requestPath)
            throws BaseException
    {
        TPDVirtualFileServer vfs = vfs(baseUri, sessionToken, systemWWN, vfsUID);
        FileObjectUtil.check(baseUri, sessionToken, vfs, TPDOperation.FILE_VIRTUAL_FILE_SERVER_EDIT);
        VirtualFileServerModifyV1 modify = parameters.convert(VirtualFileServerModifyV1.class);
        FileObjectUtil.applySettings(vfs, modify.getComment(), modify.getAntivirusPolicy(),
                modify.getRetentionPolicy());
        return new ApplicationTaskResponse(baseUri, "Edit virtual file server " + vfs.getName());
    }

    @Override
    public ApplicationTaskResponse removeVirtualFileServer(URI baseUri, String sessionToken, String systemWWN,
            String vfsUID) throws BaseException
    {
        TPDVirtualFileServer vfs = vfs(baseUri, sessionToken, systemWWN, vfsUID);
        FileObjectUtil.check(baseUri, sessionToken, vfs, TPDOperation.FILE_VIRTUAL_FILE_SERVER_REMOVE);
        FileObjectUtil.removeTree(vfs);
        return new ApplicationTaskResponse(baseUri, "Remove virtual file server " + vfs.getName());
    }

    @Override
    public ApplicationTaskResponse removeMultipleVirtualFileServers(URI baseUri, String sessionToken,
            List<String> vfsUIDs) throws BaseException
    {
        List<TPDVirtualFileServer> servers = new ArrayList<>();
        for (String uid : vfsUIDs)
        {
            TPDVirtualFileServer vfs = vfs(baseUri, sessionToken, null, uid.trim());
            FileObjectUtil.check(baseUri, sessionToken, vfs, TPDOperation.FILE_VIRTUAL_FILE_SERVER_REMOVE);
            servers.add(vfs);
        }
        List<String> names = new ArrayList<>();
        for (TPDVirtualFileServer vfs : servers)
        {
            FileObjectUtil.removeTree(vfs);
            names.add(vfs.getName());
        }
        return new ApplicationTaskResponse(baseUri, "Remove virtual file servers " + String.join(", ", names));
    }

    /** The user and group quotas of the server, and the quotas of its stores. */
    private static List<TPDFileQuota> quotas(TPDVirtualFileServer vfs)
    {
        List<TPDFileQuota> quotas = FileObjectUtil.children(TPDFileQuota.class, vfs);
        for (TPDFileStore store : FileObjectUtil.children(TPDFileStore.class, vfs))
        {
            quotas.addAll(FileObjectUtil.children(TPDFileQuota.class, store));
        }
        return quotas;
    }

    private static TPDFileQuota quota(TPDVirtualFileServer vfs, String quotaUID) throws BaseException
    {
        for (TPDFileQuota quota : quotas(vfs))
        {
            if (quota.getUid().equals(quotaUID))
            {
                return quota;
            }
        }
        throw ArrayObjectUtil.notFound("Quota", quotaUID);
    }

    @Override
    public List<QuotaV1> getQuotaWrappers(URI baseUri, String sessionToken, String systemWWN, String vfsUID)
            throws BaseException
    {
        TPDVirtualFileServer vfs = vfs(baseUri, sessionToken, systemWWN, vfsUID);
        return quotas(vfs).stream().map(quota -> new QuotaV1(quota, vfs.getUid())).collect(Collectors.toList());
    }

    @Override
    public QuotaV1 getQuotaWrapper(URI baseUri, String sessionToken, String systemWWN, String vfsUID,
            String quotaUID) throws BaseException
    {
        TPDVirtualFileServer vfs = vfs(baseUri, sessionToken, systemWWN, vfsUID);
        return new QuotaV1(quota(vfs, quotaUID), vfs.getUid());
    }

    @Override
    public AntivirusPolicyV1 getVirtualFileServerAntivirusPolicy(URI baseUri, String sessionToken, String systemWWN,
            String vfsUID) throws BaseException
    {
        return new AntivirusPolicyV1(vfs(baseUri, sessionToken, systemWWN, vfsUID).getAntivirusPolicy());
    }

    @Override
    public ApplicationTaskResponse createQuota(URI baseUri, String sessionToken, String systemWWN, String vfsUID,
            JsonActionParameters<QuotaSetV1> parameters, URI requestPath, CapacityUnit fileCapacityUnit,
            int fileCapacityDecimalPlaces) throws BaseException
    {
        TPDVirtualFileServer vfs = vfs(baseUri, sessionToken, systemWWN, vfsUID);
        FileObjectUtil.check(baseUri, sessionToken, vfs, TPDOperation.FILE_QUOTA_EDIT);
        QuotaSetV1 set = parameters.convert(QuotaSetV1.class);
        String type = FileObjectUtil.oneOf("type", set.getType(), true, "USER", "GROUP");
        if (set.getName() == null || set.getName().trim().isEmpty())
        {
            throw ArrayObjectUtil.missing("name");
        }
        if (userQuota(vfs, type, set.getName().trim()) != null)
        {
            throw ArrayObjectUtil.conflict("A " + type + " quota of " + set.getName() + " exists", set.getName());
        }
        TPDFileQuota quota = new TPDFileQuota();
        long[] limits = limits(quota, set.getSoftLimit(), set.getHardLimit(), set.getSoftFileLimit(),
                set.getHardFileLimit(), fileCapacityUnit);
        quota.setType(type);
        setLimits(FileObjectUtil.add(quota, set.getName().trim(), vfs), limits);
        return new ApplicationTaskResponse(baseUri, "Create " + type + " quota " + quota.getName(),
                limitsText(quota, fileCapacityUnit, fileCapacityDecimalPlaces));
    }

    private static TPDFileQuota userQuota(TPDVirtualFileServer vfs, String type, String name)
    {
        for (TPDFileQuota quota : FileObjectUtil.children(TPDFileQuota.class, vfs))
        {
            if (quota.getType().equals(type) && quota.getName().equals(name))
            {
                return quota;
            }
        }
        return null;
    }

    /**
     * The limits a quota gets, checked: the sizes given in the unit (whole MiB), then the file counts; a value left
     * out keeps the quota's. None is negative, and a soft limit is at most its hard limit when that is set.
     */
    public static long[] limits(TPDFileQuota quota, Double softLimit, Double hardLimit, Long softFileLimit,
            Long hardFileLimit, CapacityUnit unit) throws BaseException
    {
        long[] limits = { softLimit == null ? quota.getSoftLimitMiB() : unit.toMiB(softLimit),
            hardLimit == null ? quota.getHardLimitMiB() : unit.toMiB(hardLimit),
            softFileLimit == null ? quota.getSoftFileLimit() : softFileLimit,
            hardFileLimit == null ? quota.getHardFileLimit() : hardFileLimit };
        String[] names = { "softLimit", "hardLimit", "softFileLimit", "hardFileLimit" };
        Object[] given = { softLimit, hardLimit, softFileLimit, hardFileLimit };
        for (int i = 0; i < limits.length; i++)
        {
            if (limits[i] < 0 || i % 2 == 0 && limits[i + 1] > 0 && limits[i] > limits[i + 1])
            {
                throw ArrayObjectUtil.invalid(names[i], given[i] == null ? limits[i] : given[i]);
            }
        }
        return limits;
    }

    public static void setLimits(TPDFileQuota quota, long[] limits)
    {
        quota.setSoftLimitMiB(limits[0]);
        quota.setHardLimitMiB(limits[1]);
        quota.setSoftFileLimit(limits[2]);
        quota.setHardFileLimit(limits[3]);
    }

    public static String limitsText(TPDFileQuota quota, CapacityUnit unit, int decimals)
    {
        return String.format(Locale.ROOT, "Soft limit %." + decimals + "f %s, hard limit %." + decimals
                + "f %s, %d/%d files", unit.fromMiB(quota.getSoftLimitMiB()), unit,
                unit.fromMiB(quota.getHardLimitMiB()), unit, quota.getSoftFileLimit(), quota.getHardFileLimit());
    }

    @Override
    public ApplicationTaskResponse modifyQuota(URI baseUri, String sessionToken, String systemWWN, String vfsUID,
            String quotaUID, JsonActionParameters<QuotaSetV1> parameters, CapacityUnit fileCapacityUnit,
            int fileCapacityDecimalPlaces) throws BaseException
    {
        TPDVirtualFileServer vfs = vfs(baseUri, sessionToken, systemWWN, vfsUID);
        TPDFileQuota quota = quota(vfs, quotaUID);
        FileObjectUtil.check(baseUri, sessionToken, vfs, TPDOperation.FILE_QUOTA_EDIT);
        QuotaSetV1 set = parameters.convert(QuotaSetV1.class);
        setLimits(quota, limits(quota, set.getSoftLimit(), set.getHardLimit(), set.getSoftFileLimit(),
                set.getHardFileLimit(), fileCapacityUnit));
        return new ApplicationTaskResponse(baseUri, "Edit " + quota.getType() + " quota " + quota.getName(),
                limitsText(quota, fileCapacityUnit, fileCapacityDecimalPlaces));
    }

    /** Removes a user or group quota; a store's quota goes only with its store. */
    @Override
    public ApplicationTaskResponse removeQuota(URI baseUri, String sessionToken, String systemWWN, String vfsUID,
            String quotaUID) throws BaseException
    {
        TPDVirtualFileServer vfs = vfs(baseUri, sessionToken, systemWWN, vfsUID);
        TPDFileQuota quota = quota(vfs, quotaUID);
        FileObjectUtil.check(baseUri, sessionToken, vfs, TPDOperation.FILE_QUOTA_EDIT);
        if (!vfs.getUid().equals(quota.getParentUID()))
        {
            throw ArrayObjectUtil.conflict("The quota of file store " + quota.getName() + " goes with its store",
                    quota.getName());
        }
        TPDDataStore.getInstance().remove(quota.getUid());
        return new ApplicationTaskResponse(baseUri, "Remove " + quota.getType() + " quota " + quota.getName());
    }

    /**
     * Exports the server's quotas to a file of the export directory (the system temp directory), one quota a
     * line, user and group limits in the quota unit and store limits in the file unit; or imports such a file,
     * creating the user and group quotas it names and setting the limits of those that exist. A line names its
     * unit, so a file imports whatever the preferences.
     */
    @Override
    public ApplicationTaskResponse administerQuotas(URI baseUri, String sessionToken, String systemWWN,
            String vfsUID, JsonActionParameters<QuotaAdminV1> parameters, URI requestPath,
            CapacityUnit quotaCapacityUnit, int quotaCapacityDecimalPlaces, CapacityUnit fileCapacityUnit,
            int fileCapacityDecimalPlaces) throws BaseException
    {
        TPDVirtualFileServer vfs = vfs(baseUri, sessionToken, systemWWN, vfsUID);
        QuotaAdminV1 admin = parameters.convert(QuotaAdminV1.class);
        String operation = FileObjectUtil.oneOf("operation", admin.getOperation(), true, "EXPORT", "IMPORT");
        String fileName = admin.getFileName() == null ? "" : admin.getFileName().trim();
        if (fileName.isEmpty())
        {
            throw ArrayObjectUtil.missing("fileName");
        }
        if (fileName.contains("/") || fileName.contains("\\") || fileName.startsWith("."))
        {
            throw ArrayObjectUtil.invalid("fileName", fileName);
        }
        Path file = FileObjectUtil.exportFile(fileName);
        try
        {
            if ("EXPORT".equals(operation))
            {
                FileObjectUtil.check(baseUri, sessionToken, vfs, TPDOperation.FILE_QUOTA_EXPORT);
                List<String> lines = new ArrayList<>();
                lines.add(QUOTA_FILE_HEADER);
                for (TPDFileQuota quota : quotas(vfs))
                {
                    boolean store = "FSTORE".equals(quota.getType());
                    CapacityUnit unit = store ? fileCapacityUnit : quotaCapacityUnit;
                    String size = "%." + (store ? fileCapacityDecimalPlaces : quotaCapacityDecimalPlaces) + "f";
                    lines.add(String.format(Locale.ROOT, "%s,%s," + size + "," + size + ",%s,%d,%d", quota.getType(),
                            quota.getName(), unit.fromMiB(quota.getSoftLimitMiB()),
                            unit.fromMiB(quota.getHardLimitMiB()), unit, quota.getSoftFileLimit(),
                            quota.getHardFileLimit()));
                }
                Files.write(file, lines);
                return new ApplicationTaskResponse(baseUri, "Export quotas of " + vfs.getName(),
                        "Exported " + (lines.size() - 1) + " quotas to " + file);
            }
            FileObjectUtil.check(baseUri, sessionToken, vfs, TPDOperation.FILE_QUOTA_IMPORT);
            return importQuotas(baseUri, vfs, Files.readAllLines(file), fileName);
        }
        catch (NoSuchFileException e)
        {
            throw ArrayObjectUtil.notFound("File", fileName);
        }
        catch (IOException e)
        {
            throw new BaseException(e);
        }
    }

    /** Checks every line before it changes any quota. */
    private static ApplicationTaskResponse importQuotas(URI baseUri, TPDVirtualFileServer vfs, List<String> lines,
            String fileName) throws BaseException
    {
        List<TPDFileQuota> quotas = new ArrayList<>();
        List<long[]> limits = new ArrayList<>();
        for (String line : lines)
        {
            if (line.trim().isEmpty() || line.startsWith("#"))
            {
                continue;
            }
            String[] fields = line.split(",", -1);
            try
            {
                String type = FileObjectUtil.oneOf("type", fields[0], true, "USER", "GROUP", "FSTORE");
                String name = fields[1].trim();
                TPDFileQuota quota = "FSTORE".equals(type) ? storeQuota(vfs, name) : userQuota(vfs, type, name);
                if (quota == null)
                {
                    quota = new TPDFileQuota();
                    quota.setType(type);
                    quota.setName(name);
                }
                limits.add(limits(quota, Double.valueOf(fields[2]), Double.valueOf(fields[3]),
                        Long.valueOf(fields[5].trim()), Long.valueOf(fields[6].trim()),
                        CapacityUnit.valueOf(fields[4].trim())));
                quotas.add(quota);
            }
            catch (RuntimeException e)
            {
                throw ArrayObjectUtil.invalid("fileName", line);
            }
        }
        for (int i = 0; i < quotas.size(); i++)
        {
            TPDFileQuota quota = quotas.get(i);
            setLimits(quota.getUid() == null ? FileObjectUtil.add(quota, quota.getName(), vfs) : quota, limits.get(i));
        }
        return new ApplicationTaskResponse(baseUri, "Import quotas of " + vfs.getName(),
                "Imported " + quotas.size() + " quotas from " + fileName);
    }

    /** The quota of the server's store with this name; a missing store fails the import line. */
    private static TPDFileQuota storeQuota(TPDVirtualFileServer vfs, String storeName)
    {
        for (TPDFileStore store : FileObjectUtil.children(TPDFileStore.class, vfs))
        {
            if (store.getName().equals(storeName))
            {
                return FileStoreLogicImpl.quota(store);
            }
        }
        throw new IllegalArgumentException(storeName);
    }

    @Override
    public ApplicationTaskResponse createVirtualIp(URI baseUri, String sessionToken, String systemWWN, String vfsUID,
            JsonActionParameters<VirtualIpCreateV1> parameters, URI requestPath) throws BaseException
    {
        TPDVirtualFileServer vfs = vfs(baseUri, sessionToken, systemWWN, vfsUID);
        FileObjectUtil.check(baseUri, sessionToken, vfs, TPDOperation.FILE_VIRTUAL_FILE_SERVER_EDIT);
        VirtualIpCreateV1 create = parameters.convert(VirtualIpCreateV1.class);
        String address = ipv4("address", create.getAddress());
        if (TPDDataStore.getInstance().getS(TPDVirtualIp.class, vfs.getArrayUID(), "getName", address) != null)
        {
            throw ArrayObjectUtil.conflict("The address " + address + " is taken", address);
        }
        if (create.getSubnetMask() == null)
        {
            throw ArrayObjectUtil.missing("subnetMask");
        }
        TPDVirtualIp ip = new TPDVirtualIp();
        applyIp(ip, create);
        FileObjectUtil.add(ip, address, vfs);
        return new ApplicationTaskResponse(baseUri, "Create virtual IP " + address + " of " + vfs.getName());
    }

    private static String ipv4(String parameter, String address) throws BaseException
    {
        if (address == null)
        {
            throw ArrayObjectUtil.missing(parameter);
        }
        if (!InetAddresses.isInetAddress(address.trim()) || !address.contains("."))
        {
            throw ArrayObjectUtil.invalid(parameter, address);
        }
        return address.trim();
    }

    private static void applyIp(TPDVirtualIp ip, VirtualIpModifyV1 modify) throws BaseException
    {
        String mask = modify.getSubnetMask() == null ? ip.getSubnetMask() : ipv4("subnetMask", modify.getSubnetMask());
        int vlan = modify.getVlanTag() == null ? ip.getVlanTag() : modify.getVlanTag();
        if (vlan < 0 || vlan > 4094)
        {
            throw ArrayObjectUtil.invalid("vlanTag", vlan);
        }
        ip.setSubnetMask(mask);
        ip.setVlanTag(vlan);
    }

    @Override
    public ApplicationTaskResponse modifyVirtualIp(URI baseUri, String sessionToken, String systemWWN, String vfsUID,
            JsonActionParameters<VirtualIpModifyV1> parameters, String virtualIpUID, URI requestPath)
            throws BaseException
    {
        TPDVirtualFileServer vfs = vfs(baseUri, sessionToken, systemWWN, vfsUID);
        TPDVirtualIp ip = FileObjectUtil.child(TPDVirtualIp.class, vfs, virtualIpUID);
        FileObjectUtil.check(baseUri, sessionToken, vfs, TPDOperation.FILE_VIRTUAL_FILE_SERVER_EDIT);
        applyIp(ip, parameters.convert(VirtualIpModifyV1.class));
        return new ApplicationTaskResponse(baseUri, "Edit virtual IP " + ip.getName() + " of " + vfs.getName());
    }

    @Override
    public ApplicationTaskResponse removeVirtualIp(URI baseUri, String sessionToken, String systemWWN, String vfsUID,
            String virtualIpUID, URI requestPath) throws BaseException
    {
        TPDVirtualFileServer vfs = vfs(baseUri, sessionToken, systemWWN, vfsUID);
        TPDVirtualIp ip = FileObjectUtil.child(TPDVirtualIp.class, vfs, virtualIpUID);
        FileObjectUtil.check(baseUri, sessionToken, vfs, TPDOperation.FILE_VIRTUAL_FILE_SERVER_EDIT);
        TPDDataStore.getInstance().remove(ip.getUid());
        return new ApplicationTaskResponse(baseUri, "Remove virtual IP " + ip.getName() + " of " + vfs.getName());
    }

    @Override
    public ApplicationTaskResponse setVirtualFileServerAvScanState(URI baseUri, String sessionToken,
            String systemWWN, String vfsUID, String scanUID, JsonActionParameters<AntivirusScanSetV1> parameters)
            throws BaseException
    {
        TPDFileScan scan = FileObjectUtil.child(TPDFileScan.class, vfs(baseUri, sessionToken, systemWWN, vfsUID),
                scanUID);
        return FileObjectUtil.setScanState(baseUri, sessionToken, scan,
                parameters.convert(AntivirusScanSetV1.class).getAction(), TPDOperation.FILE_AV_SCAN_STOP, "STOP",
                "PAUSE", "RESUME");
    }

    @Override
    public ApplicationTaskResponse startVirtualFileServerAvScan(URI baseUri, String sessionToken, String systemWWN,
            String vfsUID) throws BaseException
    {
        return FileObjectUtil.startScan(baseUri, sessionToken, vfs(baseUri, sessionToken, systemWWN, vfsUID),
                TPDFileScan.ANTIVIRUS);
    }

    @Override
    public AntivirusScanV1 getVirtualFileServerAvScan(URI baseUri, String sessionToken, String systemWWN,
            String vfsUID, String scanUID) throws BaseException
    {
        return new AntivirusScanV1(FileObjectUtil.child(TPDFileScan.class,
                vfs(baseUri, sessionToken, systemWWN, vfsUID), scanUID));
    }

    @Override
    public List<AntivirusScanV1> getVirtualFileServerAvScans(URI baseUri, String sessionToken, String systemWWN,
            String vfsUID) throws BaseException
    {
        return scanModels(vfs(baseUri, sessionToken, systemWWN, vfsUID));
    }

    /** The antivirus scans of a server or store, the latest first. */
    public static List<AntivirusScanV1> scanModels(TPDFileContainer target)
    {
        return FileObjectUtil.scans(target, TPDFileScan.ANTIVIRUS).stream().map(AntivirusScanV1::new)
                .collect(Collectors.toList());
    }

    @Override
    public ApplicationTaskResponse scheduleStartAntivirusScan(URI baseUri, String sessionToken, String systemWWN,
            String vfsUID, JsonActionParameters<ScheduleV1> parameters, URI requestPath) throws BaseException
    {
        return FileObjectUtil.schedule(baseUri, sessionToken, vfs(baseUri, sessionToken, systemWWN, vfsUID),
                FileObjectUtil.ANTIVIRUS_SCAN_TASK, parameters.convert(ScheduleV1.class));
    }

    @Override
    public ApplicationTaskResponse manageVfsQuarantine(URI baseUri, String sessionToken, String systemWWN,
            String vfsUID, JsonActionParameters<AntivirusQuarantineManageV1> parameters) throws BaseException
    {
        return FileObjectUtil.manageQuarantine(baseUri, sessionToken, vfs(baseUri, sessionToken, systemWWN, vfsUID),
                parameters.convert(AntivirusQuarantineManageV1.class).getAction());
    }

    @Override
    public ApplicationTaskResponse clearAvQuarCounters(URI baseUri, String sessionToken, String systemWWN,
            String vfsUID) throws BaseException
    {
        TPDVirtualFileServer vfs = vfs(baseUri, sessionToken, systemWWN, vfsUID);
        FileObjectUtil.check(baseUri, sessionToken, vfs, TPDOperation.FILE_AV_QUAR_SET);
        vfs.setFilesScanned(0);
        vfs.setVirusesFound(0);
        return new ApplicationTaskResponse(baseUri, "Clear antivirus counters of " + vfs.getName());
    }

    @Override
    public ApplicationTaskResponse manageRetention(URI baseUri, String sessionToken, String systemWWN, String vfsUID,
            String action, String expDate, MultipartFormDataInput upload, URI requestPath)
            throws BaseException, IOException
    {
        return FileObjectUtil.manageRetention(baseUri, sessionToken, vfs(baseUri, sessionToken, systemWWN, vfsUID),
                action, expDate, FileObjectUtil.uploadedNames(upload));
    }

    @Override
    public ApplicationTaskResponse manageRetention(URI baseUri, String sessionToken, String systemWWN, String vfsUID,
            String action, String expDate, String fileName, URI requestPath) throws BaseException
    {
        return FileObjectUtil.manageRetention(baseUri, sessionToken, vfs(baseUri, sessionToken, systemWWN, vfsUID),
                action, expDate, FileObjectUtil.listedNames(fileName));
    }
}
