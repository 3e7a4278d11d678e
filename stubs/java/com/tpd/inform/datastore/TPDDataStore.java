// Stand-in for the array client's data store: an in-memory store of the arrays' objects, keyed by
// UID (an array by its WWN), seeded from tpd-arrays.json. Each top-level member of the seed holds
// the objects of one type, named in SEED_TYPES. After the seed, each change of an array's objects
// adds a sample of its figures to its history when they differ from the last one. A removed CPG
// gives its chunklets back first.
package com.tpd.inform.datastore;

import com.tpd.inform.data.array.TPDPhysicalDisk;
import com.tpd.inform.data.array.TPDPort;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.host.TPDHost;
import com.tpd.inform.data.host.TPDHostPersona;
import com.tpd.inform.data.host.TPDInitiator;
import com.tpd.inform.data.objset.TPDObjectSet;
import com.tpd.inform.data.file.TPDFileServiceNode;
import com.tpd.inform.data.history.TPDSystemSample;
import com.tpd.inform.data.provisioning.TPDAOConfig;
import com.tpd.inform.data.provisioning.TPDCpg;
import com.tpd.inform.data.remotecopy.TPDRemoteCopyGroup;
import com.tpd.inform.data.vvol.TPDVirtualMachine;
import com.tpd.inform.data.vvol.TPDVvol;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.annotate.JsonAutoDetect.Visibility;
import org.codehaus.jackson.annotate.JsonMethod;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;

public final class TPDDataStore
{
    private static final Map<String, Class<? extends TPDBaseObject>> SEED_TYPES = new LinkedHashMap<>();
    static
    {
        SEED_TYPES.put("arrays", TPDStorageArray.class);
        SEED_TYPES.put("disks", TPDPhysicalDisk.class);
        SEED_TYPES.put("cpgs", TPDCpg.class);
        SEED_TYPES.put("aoConfigs", TPDAOConfig.class);
        SEED_TYPES.put("ports", TPDPort.class);
        SEED_TYPES.put("hostPersonas", TPDHostPersona.class);
        SEED_TYPES.put("initiators", TPDInitiator.class);
        SEED_TYPES.put("hosts", TPDHost.class);
        SEED_TYPES.put("objectSets", TPDObjectSet.class);
        SEED_TYPES.put("fileServiceNodes", TPDFileServiceNode.class);
        SEED_TYPES.put("remoteCopyGroups", TPDRemoteCopyGroup.class);
        SEED_TYPES.put("virtualMachines", TPDVirtualMachine.class);
        SEED_TYPES.put("vvols", TPDVvol.class);
    }

    private static final TPDDataStore INSTANCE = new TPDDataStore();

    private final Map<String, TPDBaseObject> objects = new LinkedHashMap<>();
    private final Map<String, List<TPDSystemSample>> history = new HashMap<>();
    private boolean seeded;

    private TPDDataStore()
    {
        ObjectMapper mapper = new ObjectMapper();
        mapper.setVisibility(JsonMethod.FIELD, Visibility.ANY);
        mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        try (InputStream in = TPDDataStore.class.getResourceAsStream("/tpd-arrays.json"))
        {
            JsonNode seed = mapper.readTree(in);
            for (Map.Entry<String, Class<? extends TPDBaseObject>> type : SEED_TYPES.entrySet())
            {
                Iterator<JsonNode> members = seed.path(type.getKey()).getElements();
                while (members.hasNext())
                {
                    put(mapper.readValue(members.next(), type.getValue()));
                }
            }
        }
        catch (IOException e)
        {
            throw new IllegalStateException("The array seed tpd-arrays.json cannot be read", e);
        }
        seeded = true;
        for (TPDStorageArray array : list(TPDStorageArray.class, null))
        {
            changed(array.getUid());
        }
    }

    public static TPDDataStore getInstance()
    {
        return INSTANCE;
    }

    public synchronized TPDBaseObject get(String uid)
    {
        return uid == null ? null : objects.get(uid);
    }

    /** The objects of a type, on one array or, with a null arrayUID, on all arrays. */
    public synchronized <T extends TPDBaseObject> List<T> list(Class<T> type, String arrayUID)
    {
        List<T> found = new ArrayList<>();
        for (TPDBaseObject object : objects.values())
        {
            if (type.isInstance(object) && (arrayUID == null || arrayUID.equals(object.getArrayUID())))
            {
                found.add(type.cast(object));
            }
        }
        return found;
    }

    /** The object of a type on an array whose getter answers value, or null. */
    public synchronized Object getS(Class<?> type, String arrayUID, String getterName, String value)
    {
        try
        {
            Method getter = type.getMethod(getterName);
            for (TPDBaseObject object : list(type.asSubclass(TPDBaseObject.class), arrayUID))
            {
                if (Objects.equals(String.valueOf(getter.invoke(object)), value))
                {
                    return object;
                }
            }
            return null;
        }
        catch (ReflectiveOperationException e)
        {
            throw new IllegalArgumentException(type.getSimpleName() + " has no getter " + getterName, e);
        }
    }

    public synchronized void put(TPDBaseObject object)
    {
        objects.put(object.getUid(), object);
        changed(object.getArrayUID());
    }

    public synchronized TPDBaseObject remove(String uid)
    {
        if (objects.get(uid) instanceof TPDCpg)
        {
            ((TPDCpg) objects.get(uid)).setTotalMiB(0);
        }
        TPDBaseObject removed = objects.remove(uid);
        if (removed != null)
        {
            changed(removed.getArrayUID());
        }
        return removed;
    }

    /** Samples the array's figures after its objects changed (put, removed, or changed in place). */
    public synchronized void changed(String arrayUID)
    {
        if (seeded && objects.get(arrayUID) instanceof TPDStorageArray)
        {
            List<TPDSystemSample> samples = history.computeIfAbsent(arrayUID, uid -> new ArrayList<>());
            TPDSystemSample sample = TPDSystemSample.of(this, arrayUID);
            if (samples.isEmpty() || !sample.sameFigures(samples.get(samples.size() - 1)))
            {
                samples.add(sample);
            }
        }
    }

    /** The samples of the array's figures, oldest first. */
    public synchronized List<TPDSystemSample> history(String arrayUID)
    {
        return new ArrayList<>(history.getOrDefault(arrayUID, new ArrayList<>()));
    }
}
