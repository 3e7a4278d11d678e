/*
 * Builds the UI view data for QoS rules: rule listings, data for the create, delete,
 * enable/disable and update dialogs, and a map index of the volumes a rule governs. Listings go
 * through ArrayObjectUtil.list, scoped by session and an optional system. The delete and
 * enable/disable dialogs reuse that listing and filter it by the chosen UIDs. The create dialog
 * instead walks every accessible array in the data store and offers only the targets that free
 * reports as uncovered by an existing rule: volume sets, domains and the system itself. No state
 * is kept between calls.
 */
package com.hp.tpd.provisioning.uiview.logic.tpd;

import com.hp.tpd.foundation.map.DeviceMapIndex;
import com.hp.tpd.logic.util.SystemUtil;
import com.hp.tpd.provisioning.logic.tpd.QoSConfigLogicImpl;
import com.hp.tpd.provisioning.logic.util.ArrayObjectUtil;
import com.hp.tpd.provisioning.logic.util.SetUtils;
import com.hp.tpd.provisioning.uiview.logic.interfaces.QoSConfigViewLogic;
import com.hp.tpd.provisioning.uiview.v1.model.qos.QoSConfigDeleteDialogDataV1;
import com.hp.tpd.provisioning.uiview.v1.model.qos.QoSConfigDialogDataV1;
import com.hp.tpd.provisioning.uiview.v1.model.qos.QoSConfigEnableDisableDialogDataV1;
import com.hp.tpd.provisioning.uiview.v1.model.qos.QoSConfigUpdateDialogDataV1;
import com.hp.tpd.provisioning.web.v1.model.qos.QoSConfigV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;
import com.tpd.inform.api.TPDApi;
import com.tpd.inform.api.TPDProvisioningManager;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.objset.TPDObjectSet;
import com.tpd.inform.data.provisioning.TPDQoSRule;
import com.tpd.inform.data.provisioning.TPDQoSRule.TargetType;
import com.tpd.inform.data.provisioning.TPDVolume;
import com.tpd.inform.datastore.TPDDataStore;

import java.net.URI;
import java.util.List;
import java.util.stream.Collectors;

import javax.ws.rs.core.UriInfo;

public class QoSConfigViewLogicImpl extends QoSConfigLogicImpl implements QoSConfigViewLogic
{
    @Override
    public List<QoSConfigV1> getQoSConfigWrappers(URI baseUri, String sessionToken) throws BaseException
    {
        // Passes a null system WWN to the three-argument overload, which leaves the scoping to
        // ArrayObjectUtil.list.
        return getQoSConfigWrappers(baseUri, sessionToken, null);
    }

    @Override
    public List<QoSConfigV1> getQoSConfigWrappers(URI baseUri, String sessionToken, String systemWWN)
            throws BaseException
    {
        // Each TPDQoSRule becomes one QoSConfigV1, and the order of the listing is kept.
        return ArrayObjectUtil.list(TPDQoSRule.class, baseUri, sessionToken, systemWWN, null).stream()
                .map(QoSConfigV1::new).collect(Collectors.toList());
    }

    @Override
    public QoSConfigDialogDataV1 getDialogDataForQoSConfigCreate(URI baseUri, String sessionToken)
            throws BaseException
    {
        QoSConfigDialogDataV1 dialog = new QoSConfigDialogDataV1();
        // The rules of each array are loaded once and reused by every free check for that array,
        // so a target is tested only against rules on its own system.
        for (TPDStorageArray array : SystemUtil.getAccessibleArrays(baseUri, sessionToken))
        {
            List<TPDQoSRule> rules = TPDDataStore.getInstance().list(TPDQoSRule.class, array.getUid());
            for (TPDObjectSet set : TPDDataStore.getInstance().list(TPDObjectSet.class, array.getUid()))
            {
                // Only object sets of the volume-set type count. For example, with a rule on VVSET
                // "db", set "db" is skipped and set "web" is offered.
                if (SetUtils.VOLUME_SET.equals(set.getType()) && free(rules, TargetType.VVSET, set.getName()))
                {
                    dialog.add(array.getUid(), TargetType.VVSET, set.getName());
                }
            }
            for (String domain : array.getDomains())
            {
                if (free(rules, TargetType.DOMAIN, domain))
                {
                    dialog.add(array.getUid(), TargetType.DOMAIN, domain);
                }
            }
            // The null name makes free match any SYSTEM rule, so each array offers its system
            // target at most once, and only when no system rule exists there.
            if (free(rules, TargetType.SYSTEM, null))
            {
                dialog.add(array.getUid(), TargetType.SYSTEM, null);
            }
        }
        return dialog;
    }

    /**
     * Returns true when no rule has the same target type and, if a name is given, the same target
     * name. A null name matches every rule of that type, and an empty rule list always gives true.
     * Because the call is name.equals(...), a rule with a null target name never matches a named
     * target.
     */
    private static boolean free(List<TPDQoSRule> rules, TargetType type, String name)
    {
        return rules.stream().noneMatch(rule -> rule.getTargetType() == type
                && (name == null || name.equals(rule.getTargetName())));
    }

    @Override
    public QoSConfigDeleteDialogDataV1 getDialogDataForQoSConfigDelete(URI baseUri, String sessionToken,
            List<String> qosConfigUIDs) throws BaseException
    {
        return new QoSConfigDeleteDialogDataV1(selected(baseUri, sessionToken, qosConfigUIDs));
    }

    @Override
    public QoSConfigEnableDisableDialogDataV1 getDialogDataForQoSConfigEnableDisable(URI baseUri,
            String sessionToken, List<String> qosConfigUIDs) throws BaseException
    {
        return new QoSConfigEnableDisableDialogDataV1(selected(baseUri, sessionToken, qosConfigUIDs));
    }

    /** The selected configurations that the session sees; unknown UIDs are left out. */
    private List<QoSConfigV1> selected(URI baseUri, String sessionToken, List<String> qosConfigUIDs)
            throws BaseException
    {
        // The order of the result follows the listing, not qosConfigUIDs, and a repeated UID does
        // not repeat a configuration. Each contains call is a linear scan of the UID list.
        return getQoSConfigWrappers(baseUri, sessionToken).stream()
                .filter(config -> qosConfigUIDs.contains(config.getUID())).collect(Collectors.toList());
    }

    @Override
    public QoSConfigUpdateDialogDataV1 getDialogDataForQoSConfigUpdate(URI baseUri, String sessionToken,
            String qosConfigUID) throws BaseException
    {
        // The null system WWN means the rule is found by its UID alone.
        return new QoSConfigUpdateDialogDataV1(ArrayObjectUtil.get(TPDQoSRule.class, baseUri, sessionToken, null,
                qosConfigUID));
    }

    /**
     * The configuration with its system, its domain and the volumes it governs: those of its volume
     * set or domain, or for the system those that no enabled rule of their domain or sets governs.
     */
    @Override
    public DeviceMapIndex getQoSConfigMapIndex(UriInfo uriInfo, String sessionToken, String systemWWN,
            String qosConfigUID, Integer childLimit, CapacityUnit unit) throws BaseException
    {
        TPDQoSRule rule = ArrayObjectUtil.get(TPDQoSRule.class, uriInfo.getBaseUri(), sessionToken, systemWWN,
                qosConfigUID);
        // The manager is fetched once and captured by the SYSTEM filter below, which queries it
        // for each volume.
        TPDProvisioningManager manager = TPDApi.getInstance().getProvisioningManager();
        DeviceMapIndex index = SetUtils.mapIndex("qos-config", rule, childLimit);
        // Only volumes of the given system are considered, and addGroup receives childLimit with
        // the full filtered list.
        index.addGroup("volumes", TPDDataStore.getInstance().list(TPDVolume.class, systemWWN).stream()
                .filter(volume -> switch (rule.getTargetType())
                {
                    case VVSET -> volume.getSetNames().contains(rule.getTargetName());
                    // A volume with a null domain never matches a DOMAIN rule, because equals is
                    // called on the rule's target name.
                    case DOMAIN -> rule.getTargetName().equals(volume.getDomain());
                    // A volume counts for the system rule only if neither its domain (when it has
                    // one) nor any of its sets has QoS according to hasQos. For example, a volume
                    // in domain "d1" is excluded when hasQos returns true for "d1".
                    case SYSTEM -> (volume.getDomain() == null || !manager.hasQos(systemWWN, volume.getDomain()))
                            && volume.getSetNames().stream().noneMatch(set -> manager.hasQos(systemWWN, set));
                })
                .map(volume -> new DeviceMapIndex("volume", volume.getUid(), volume.getName()))
                .collect(Collectors.toList()), childLimit);
        return index;
    }
}
