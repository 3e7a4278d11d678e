/*
 * Creates, reads, edits, deletes and enables or disables QoS rules kept in TPDDataStore. Creation
 * resolves the target type, checks that the named volume set or domain exists and takes the rule's
 * domain from it, rejects a second rule for the same target, checks the session's rights in that
 * domain, and only then stores a new rule. Creation and editing share limits(), which checks every
 * given limit and merges it with the rule's current values; editing changes the fetched rule in
 * place without another put. Bulk removal and enabling go through rules(), which loads and checks
 * every UID before anything changes, so one failure leaves all rules untouched.
 */
package com.hp.tpd.provisioning.logic.tpd;

import com.hp.tpd.automation.intercomm.ApplicationTaskResponse;
import com.hp.tpd.foundation.intercomm.SessionCommunicator;
import com.hp.tpd.provisioning.logic.interfaces.QoSConfigLogic;
import com.hp.tpd.provisioning.logic.util.ArrayObjectUtil;
import com.hp.tpd.provisioning.logic.util.SetUtils;
import com.hp.tpd.provisioning.web.v1.model.qos.QoSConfigCreateV1;
import com.hp.tpd.provisioning.web.v1.model.qos.QoSConfigUpdateV1;
import com.hp.tpd.provisioning.web.v1.model.qos.QoSConfigV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.converters.JsonActionParameters;
import com.tpd.inform.api.TPDOperation;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.objset.TPDObjectSet;
import com.tpd.inform.data.provisioning.TPDQoSRule;
import com.tpd.inform.data.provisioning.TPDQoSRule.TargetType;
import com.tpd.inform.datastore.TPDDataStore;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.stream.Collectors;

/**
 * QoS configurations: one rule at most per target of a system (a volume set, a domain, or the
 * system's other volumes, all_others), with at least one positive limit.
 */
public class QoSConfigLogicImpl implements QoSConfigLogic
{
    private static final String ALL_OTHERS = "all_others";

    @Override
    public QoSConfigV1 getQoSConfigWrapperByUID(URI baseUri, String sessionToken, String systemWWN,
            String qosConfigUID) throws BaseException
    {
        // Wraps the stored rule for this system and UID in the response model.
        return new QoSConfigV1(ArrayObjectUtil.get(TPDQoSRule.class, baseUri, sessionToken, systemWWN, qosConfigUID));
    }

    @Override
    public ApplicationTaskResponse createQoSConfig(URI baseUri, String sessionToken,
            JsonActionParameters<QoSConfigCreateV1> parameters, URI requestPath) throws BaseException
    {
        // Reads the system from the parameters and delegates to the overload below.
        return createQoSConfig(baseUri, sessionToken, (String) parameters.getValue("systemWWN"), parameters,
                requestPath);
    }

    @Override
    public ApplicationTaskResponse createQoSConfig(URI baseUri, String sessionToken, String systemWWN,
            JsonActionParameters<QoSConfigCreateV1> parameters, URI requestPath) throws BaseException
    {
        QoSConfigCreateV1 create = parameters.convert(QoSConfigCreateV1.class);
        TPDStorageArray array = ArrayObjectUtil.array(baseUri, sessionToken, systemWWN);
        TargetType type = targetType(create.getTargetType());
        // A SYSTEM target has no name: any targetName given is dropped, so the rule covers the
        // system's remaining volumes.
        String name = type == TargetType.SYSTEM ? null : create.getTargetName();
        // Stays null for SYSTEM targets, so their permission check and stored domain carry no
        // domain.
        String domain = null;
        if (type != TargetType.SYSTEM && (name == null || name.isEmpty()))
        {
            throw ArrayObjectUtil.missing("targetName");
        }
        if (type == TargetType.VVSET)
        {
            TPDObjectSet set = SetUtils.volumeSet(systemWWN, name);
            if (set == null)
            {
                throw ArrayObjectUtil.notFound("Volume set", name);
            }
            domain = set.getDomain();
        }
        else if (type == TargetType.DOMAIN)
        {
            if (!array.getDomains().contains(name))
            {
                throw ArrayObjectUtil.notFound("Domain", name);
            }
            domain = name;
        }
        // Objects.equals treats two null names as equal, so a second SYSTEM rule conflicts with
        // the first, and the message then names it all_others.
        for (TPDQoSRule other : TPDDataStore.getInstance().list(TPDQoSRule.class, systemWWN))
        {
            if (other.getTargetType() == type && Objects.equals(other.getTargetName(), name))
            {
                throw ArrayObjectUtil.conflict("The target " + other.getName() + " has a QoS configuration",
                        other.getName());
            }
        }
        // Runs after the target checks because the domain to check against comes from the volume
        // set or domain found above.
        SessionCommunicator.checkUserPermissions(baseUri, sessionToken, systemWWN, domain, null,
                TPDOperation.QOS_CREATE);
        TPDQoSRule rule = new TPDQoSRule();
        rule.setUid(UUID.randomUUID().toString());
        rule.setArrayUID(systemWWN);
        rule.setTargetType(type);
        rule.setTargetName(name);
        // SYSTEM rules get ALL_OTHERS as their display name, since their target name is null.
        rule.setName(name == null ? ALL_OTHERS : name);
        rule.setDomain(domain);
        // Set before limits() so that a create with no enable value keeps the rule enabled.
        rule.setEnabled(true);
        // The create model is passed as an update model, so the same validation and merging rules
        // apply to new rules.
        limits(rule, create);
        TPDDataStore.getInstance().put(rule);
        return new ApplicationTaskResponse(baseUri, "Create QoS configuration " + rule.getName());
    }

    /** VVSET, DOMAIN or SYSTEM, or their labels, in any case. */
    private static TargetType targetType(String text) throws BaseException
    {
        if (text == null)
        {
            throw ArrayObjectUtil.missing("targetType");
        }
        for (TargetType type : TargetType.values())
        {
            // Matches either the enum constant name or the model's label for it, ignoring case, so
            // "vvset" and "VVSET" both resolve.
            if (type.name().equalsIgnoreCase(text) || QoSConfigV1.label(type).equalsIgnoreCase(text))
            {
                return type;
            }
        }
        throw ArrayObjectUtil.invalid("targetType", text);
    }

    /** Sets the limits given (each positive; one at least, given or kept) and the enabled flag when given. */
    private static void limits(TPDQoSRule rule, QoSConfigUpdateV1 update) throws BaseException
    {
        String[] names = { "ioMaxLimit", "bwMaxLimitKiB", "latencyGoalMs" };
        Number[] given = { update.getIoMaxLimit(), update.getBwMaxLimitKiB(), update.getLatencyGoalMs() };
        // Every given value is checked before any is applied, so a rejected value leaves the rule
        // unchanged; 0 or -5 for bwMaxLimitKiB throws invalid.
        for (int i = 0; i < names.length; i++)
        {
            if (given[i] != null && given[i].longValue() <= 0)
            {
                throw ArrayObjectUtil.invalid(names[i], given[i]);
            }
        }
        // An absent field keeps the rule's current value instead of clearing it.
        Integer io = update.getIoMaxLimit() == null ? rule.getIoMaxLimit() : update.getIoMaxLimit();
        Long bw = update.getBwMaxLimitKiB() == null ? rule.getBwMaxLimitKiB() : update.getBwMaxLimitKiB();
        Integer latency = update.getLatencyGoalMs() == null ? rule.getLatencyGoalMs() : update.getLatencyGoalMs();
        // The check runs on the merged values, so an edit carrying only enable=false passes while
        // the rule keeps a limit, but fails when neither the edit nor the rule has one.
        if (io == null && bw == null && latency == null)
        {
            throw ArrayObjectUtil.missing("ioMaxLimit");
        }
        rule.setIoMaxLimit(io);
        rule.setBwMaxLimitKiB(bw);
        rule.setLatencyGoalMs(latency);
        // Takes the given enable flag, or keeps the current one when the request leaves it out.
        rule.setEnabled(Objects.requireNonNullElse(update.getEnable(), rule.isEnabled()));
    }

    @Override
    public ApplicationTaskResponse updateQoSConfig(URI baseUri, String sessionToken, String systemWWN,
            String qosConfigUID, JsonActionParameters<QoSConfigUpdateV1> parameters, URI requestPath)
            throws BaseException
    {
        // The rule is fetched before the permission check because that check needs the rule's own
        // domain.
        TPDQoSRule rule = ArrayObjectUtil.get(TPDQoSRule.class, baseUri, sessionToken, systemWWN, qosConfigUID);
        SessionCommunicator.checkUserPermissions(baseUri, sessionToken, systemWWN, rule.getDomain(), null,
                TPDOperation.QOS_MODIFY);
        limits(rule, parameters.convert(QoSConfigUpdateV1.class));
        return new ApplicationTaskResponse(baseUri, "Edit QoS configuration " + rule.getName());
    }

    @Override
    public ApplicationTaskResponse deleteMultipleQoSConfigs(URI baseUri, String sessionToken,
            List<String> qosConfigUIDs) throws BaseException
    {
        List<TPDQoSRule> rules = rules(baseUri, sessionToken, qosConfigUIDs, TPDOperation.QOS_REMOVE);
        // Removal starts only after rules() has fetched and checked every UID.
        rules.forEach(rule -> TPDDataStore.getInstance().remove(rule.getUid()));
        return new ApplicationTaskResponse(baseUri, "Remove QoS configurations " + names(rules));
    }

    @Override
    public ApplicationTaskResponse enableDisableMultipleQoSConfigs(URI baseUri, String sessionToken, boolean enable,
            List<String> qosConfigUIDs) throws BaseException
    {
        List<TPDQoSRule> rules = rules(baseUri, sessionToken, qosConfigUIDs, TPDOperation.QOS_MODIFY);
        // Flags are changed on the fetched rule objects; no put follows.
        rules.forEach(rule -> rule.setEnabled(enable));
        return new ApplicationTaskResponse(baseUri, (enable ? "Enable" : "Disable") + " QoS configurations "
                + names(rules));
    }

    /** The rules with these UIDs, each allowed the operation in its domain; 404 for one not found. */
    private static List<TPDQoSRule> rules(URI baseUri, String sessionToken, List<String> uids,
            TPDOperation operation) throws BaseException
    {
        List<TPDQoSRule> rules = new ArrayList<>();
        for (String uid : uids)
        {
            // No system is given, so a UID is looked up on any system and its rights are checked
            // against the rule's own array.
            TPDQoSRule rule = ArrayObjectUtil.get(TPDQoSRule.class, baseUri, sessionToken, null, uid);
            SessionCommunicator.checkUserPermissions(baseUri, sessionToken, rule.getArrayUID(), rule.getDomain(),
                    null, operation);
            rules.add(rule);
        }
        return rules;
    }

    private static String names(List<TPDQoSRule> rules)
    {
        // Joins display names with ", ", as in "gold, all_others", for the task message.
        return rules.stream().map(TPDQoSRule::getName).collect(Collectors.joining(", "));
    }
}
