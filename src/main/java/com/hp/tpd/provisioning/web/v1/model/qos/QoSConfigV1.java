/*
 * Read-only view of a TPDQoSRule. The UID and system WWN are copied into the BaseGet fields once,
 * at construction. Every other getter reads the wrapped rule at call time, so it reflects the
 * rule's current state. The target type goes through label for display, and a volume set's UID is
 * looked up through SetUtils each time it is asked for.
 */
package com.hp.tpd.provisioning.web.v1.model.qos;

import com.hp.tpd.provisioning.logic.util.SetUtils;
import com.hp.tpd.share.web.model.base.BaseGet;
import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.provisioning.TPDQoSRule;
import com.tpd.inform.data.provisioning.TPDQoSRule.TargetType;

/**
 * A QoS configuration of a system: its target (its type's label, the volume set's or domain's name,
 * and the volume set's UID), its domain, whether it is enabled and its limits.
 */
public class QoSConfigV1 extends BaseGet
{
    private final TPDQoSRule rule;

    /**
     * The rule must be non-null, or rule.getUid() throws NullPointerException. The rule is kept,
     * not copied, so later changes to it show through the getters.
     */
    public QoSConfigV1(TPDQoSRule rule)
    {
        this.rule = rule;
        setUID(rule.getUid());
        setSystemWWN(rule.getArrayUID());
    }

    /**
     * The switch expression covers all three constants, so it needs no default. A null type throws
     * NullPointerException, because switching on a null enum does.
     */
    public static String label(TargetType type)
    {
        return switch (type)
        {
            case VVSET -> "Virtual Volume Set";
            case DOMAIN -> "Domain";
            case SYSTEM -> "System";
        };
    }

    /** The volume set's or domain's name, or all_others for the system's other volumes. */
    public String getName()
    {
        return rule.getName();
    }

    public String getTargetType()
    {
        return label(rule.getTargetType());
    }

    public String getTargetName()
    {
        return rule.getTargetName();
    }

    public String getTargetUid()
    {
        // Only a VVSET target is looked up, by system and set name. For a DOMAIN or SYSTEM target
        // the result is null without a lookup. If the lookup also yields null, the UID is null
        // too.
        TPDBaseObject set = rule.getTargetType() == TargetType.VVSET ? SetUtils.volumeSet(rule.getArrayUID(),
                rule.getTargetName()) : null;
        return set == null ? null : set.getUid();
    }

    public String getDomain()
    {
        return rule.getDomain();
    }

    public boolean getEnable()
    {
        return rule.isEnabled();
    }

    public Integer getIoMaxLimit()
    {
        return rule.getIoMaxLimit();
    }

    public Long getBwMaxLimitKiB()
    {
        return rule.getBwMaxLimitKiB();
    }

    public Integer getLatencyGoalMs()
    {
        return rule.getLatencyGoalMs();
    }
}
