/*
 * Keeps one flash cache record per system in TPDDataStore, reports its state and dialog data,
 * creates or resizes it, and checks and sets its system policy. Every method goes through
 * flashCache, which returns the first TPDFlashCache listed under the system WWN, or null. mode
 * derives the shown mode from that record, or from whether the system has SSDs when there is none,
 * and freeSsdMiB bounds the size of a standard cache. Setting a policy always runs the validation
 * first and changes no system unless every one passes.
 */
package com.hp.tpd.provisioning.logic.tpd;

import com.hp.tpd.automation.intercomm.ApplicationTaskResponse;
import com.hp.tpd.foundation.intercomm.SessionCommunicator;
import com.hp.tpd.logic.util.SystemUtil;
import com.hp.tpd.provisioning.logic.interfaces.FlashCacheLogic;
import com.hp.tpd.provisioning.logic.util.ArrayObjectUtil;
import com.hp.tpd.provisioning.logic.util.FlashCacheConfigValidator;
import com.hp.tpd.provisioning.uiview.v1.model.flashcache.FlashCacheConfigDialogDataV1;
import com.hp.tpd.provisioning.uiview.v1.model.flashcache.FlashCacheMode;
import com.hp.tpd.provisioning.uiview.v1.model.flashcache.FlashCachePolicy;
import com.hp.tpd.provisioning.uiview.v1.model.flashcache.FlashCacheStateV1;
import com.hp.tpd.provisioning.web.v1.model.flashcache.FlashCacheConfigureV1;
import com.hp.tpd.provisioning.web.v1.model.volume.FlashCacheSystemPolicyValidationV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.converters.JsonActionParameters;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;
import com.tpd.inform.api.TPDOperation;
import com.tpd.inform.data.array.TPDFlashCache;
import com.tpd.inform.data.array.TPDPhysicalDisk;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.base.TPDDevType;
import com.tpd.inform.datastore.TPDDataStore;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class FlashCacheLogicImpl implements FlashCacheLogic
{
    @Override
    public FlashCacheStateV1 getFlashCacheState(URI baseUri, String sessionToken, String systemWWN)
            throws BaseException
    {
        TPDStorageArray array = ArrayObjectUtil.array(baseUri, sessionToken, systemWWN);
        return new FlashCacheStateV1(array, mode(systemWWN), flashCache(systemWWN));
    }

    @Override
    public List<FlashCacheStateV1> getAllFlashCacheStates(URI baseUri, String sessionToken) throws BaseException
    {
        List<FlashCacheStateV1> states = new ArrayList<>();
        for (TPDStorageArray array : SystemUtil.getAccessibleArrays(baseUri, sessionToken))
        {
            // The array's UID serves as the system WWN, the key under which the flash cache record
            // and the physical disks are listed.
            states.add(new FlashCacheStateV1(array, mode(array.getUid()), flashCache(array.getUid())));
        }
        return states;
    }

    @Override
    public FlashCacheConfigDialogDataV1 getFlashCacheConfigDialogData(URI baseUri, String sessionToken,
            String systemWWN) throws BaseException
    {
        TPDStorageArray array = ArrayObjectUtil.array(baseUri, sessionToken, systemWWN);
        // freeSsdMiB sums the free SSD space in MiB, and it is converted to GiB for the dialog.
        return new FlashCacheConfigDialogDataV1(array, mode(systemWWN), flashCache(systemWWN),
                CapacityUnit.GiB.fromMiB(freeSsdMiB(systemWWN)));
    }

    /** A standard flash cache takes at most the free space of the SSD disks; a simulation takes none. */
    @Override
    public ApplicationTaskResponse configureFlashCache(URI baseUri, String sessionToken, String systemWWN,
            JsonActionParameters<FlashCacheConfigureV1> parameters) throws BaseException
    {
        // The validator runs before the permission check and before the parameters are read, and
        // throwFirstError raises only the first problem it finds.
        new FlashCacheConfigValidator(baseUri, sessionToken, systemWWN).throwFirstError();
        SessionCommunicator.checkUserPermissions(baseUri, sessionToken, systemWWN, null, null,
                TPDOperation.FLASH_CACHE_CONFIG);
        FlashCacheConfigureV1 configure = parameters.convert(FlashCacheConfigureV1.class);
        // The mode is matched without regard to case, so "standard" is taken as STANDARD; a null
        // mode matches neither name and is refused below with the raw value.
        String mode = configure.getMode() == null ? null : configure.getMode().toUpperCase(Locale.ROOT);
        boolean standard = FlashCacheMode.STANDARD.name().equals(mode);
        if (!standard && !FlashCacheMode.SIMULATION.name().equals(mode))
        {
            throw ArrayObjectUtil.invalid("mode", configure.getMode());
        }
        if (configure.getSizeGiB() == null)
        {
            throw ArrayObjectUtil.missing("sizeGiB");
        }
        long sizeMiB = CapacityUnit.GiB.toMiB(configure.getSizeGiB());
        // && binds tighter than ||, so every mode needs a positive size but only STANDARD is
        // capped by the free SSD space. A standard request whose size in MiB exceeds the summed
        // free chunklet space is refused, while a simulation of any positive size passes.
        if (sizeMiB <= 0 || standard && sizeMiB > freeSsdMiB(systemWWN))
        {
            throw ArrayObjectUtil.invalid("sizeGiB", configure.getSizeGiB());
        }
        TPDFlashCache flashCache = flashCache(systemWWN);
        // An existing record is updated in place, so its UID and system policy survive a resize; a
        // new one gets a random UID, this WWN and the CLEAR policy.
        if (flashCache == null)
        {
            flashCache = new TPDFlashCache();
            flashCache.setUid(UUID.randomUUID().toString());
            flashCache.setArrayUID(systemWWN);
            flashCache.setSystemPolicy(FlashCachePolicy.CLEAR.name());
        }
        flashCache.setMode(mode);
        flashCache.setSizeMiB(sizeMiB);
        // put stores the record whether it is new or updated.
        TPDDataStore.getInstance().put(flashCache);
        return new ApplicationTaskResponse(baseUri, "Configure flash cache on "
                + TPDDataStore.getInstance().get(systemWWN).getName());
    }

    /** A system takes a policy when it has a flash cache whose policy is another one. */
    @Override
    public FlashCacheSystemPolicyValidationV1 validateFlashCacheSystemPolicy(URI baseUri, String sessionToken,
            List<String> systemWWNs, FlashCachePolicy policy) throws BaseException
    {
        // An empty list is refused as a missing "id" before any system is looked up.
        if (systemWWNs.isEmpty())
        {
            throw ArrayObjectUtil.missing("id");
        }
        FlashCacheSystemPolicyValidationV1 validation = new FlashCacheSystemPolicyValidationV1(
                policy.getUnlocalizedString());
        for (String systemWWN : systemWWNs)
        {
            // The system is looked up only for its name; if that lookup throws, the whole
            // validation fails instead of recording a message.
            String name = ArrayObjectUtil.array(baseUri, sessionToken, systemWWN).getName();
            TPDFlashCache flashCache = flashCache(systemWWN);
            // Each system lands in exactly one outcome: no record, the same policy already set, or
            // passing.
            if (flashCache == null)
            {
                validation.getFailureMessages().add("System " + name + " has no flash cache");
            }
            else if (policy.name().equals(flashCache.getSystemPolicy()))
            {
                validation.getFailureMessages().add("The flash cache system policy of " + name + " is already "
                        + policy.getLocalizedString());
            }
            else
            {
                validation.getPassingSystemWWNs().add(systemWWN);
            }
        }
        return validation;
    }

    @Override
    public ApplicationTaskResponse setFlashCacheSystemPolicy(URI baseUri, String sessionToken,
            List<String> systemWWNs, FlashCachePolicy policy) throws BaseException
    {
        FlashCacheSystemPolicyValidationV1 validation = validateFlashCacheSystemPolicy(baseUri, sessionToken,
                systemWWNs, policy);
        if (!validation.getFailureMessages().isEmpty())
        {
            // Only the first failure message goes into the 409 error; the rest are dropped.
            throw new BaseException(validation.getFailureMessages().get(0), 409)
                    .setExtendedErrorMessage("Provisioning.flashCachePolicyRefused", policy.getUnlocalizedString());
        }
        List<String> names = new ArrayList<>();
        // Permissions are checked for every system before any policy changes, so a refusal on the
        // last system leaves the earlier ones untouched.
        for (String systemWWN : systemWWNs)
        {
            SessionCommunicator.checkUserPermissions(baseUri, sessionToken, systemWWN, null, null,
                    TPDOperation.FLASH_CACHE_CONFIG);
            names.add(TPDDataStore.getInstance().get(systemWWN).getName());
        }
        for (String systemWWN : systemWWNs)
        {
            // flashCache cannot return null here, because validation puts every system without a
            // record among the failures, and the call would already have thrown. The record is
            // changed in place, without a put.
            flashCache(systemWWN).setSystemPolicy(policy.name());
        }
        return new ApplicationTaskResponse(baseUri, "Set flash cache system policy " + policy.getLocalizedString()
                + " on " + String.join(", ", names));
    }

    /**
     * With several records under one WWN, only the first listed is seen; no record gives null,
     * which the callers here treat as no flash cache configured.
     */
    public static TPDFlashCache flashCache(String systemWWN)
    {
        List<TPDFlashCache> found = TPDDataStore.getInstance().list(TPDFlashCache.class, systemWWN);
        return found.isEmpty() ? null : found.get(0);
    }

    private static FlashCacheMode mode(String systemWWN)
    {
        TPDFlashCache flashCache = flashCache(systemWWN);
        if (flashCache != null)
        {
            // configureFlashCache upper-cases the mode before storing it, so a record written
            // there holds STANDARD or SIMULATION and valueOf finds the constant.
            return FlashCacheMode.valueOf(flashCache.getMode());
        }
        // Without a record, the mode tells only whether a cache could be configured:
        // NOT_CONFIGURED when the system has an SSD, NOT_SUPPORTED otherwise.
        return FlashCacheConfigValidator.hasSsd(systemWWN) ? FlashCacheMode.NOT_CONFIGURED
                : FlashCacheMode.NOT_SUPPORTED;
    }

    private static long freeSsdMiB(String systemWWN)
    {
        long free = 0;
        for (TPDPhysicalDisk disk : TPDDataStore.getInstance().list(TPDPhysicalDisk.class, systemWWN))
        {
            if (disk.getDeviceType() == TPDDevType.SSD)
            {
                // The cast to long comes before the multiplication, so a large chunklet count does
                // not overflow int; disks of other device types add nothing.
                free += (long) disk.getFreeChunklets() * TPDPhysicalDisk.CHUNKLET_MIB;
            }
        }
        return free;
    }
}
