/*
 * Collects the targets offered by the QoS create dialog. Target's constructor is package-private,
 * so code outside this package adds targets only through add. Before storing a target, add turns
 * its TPD target type into a display label through QoSConfigV1.label.
 */
package com.hp.tpd.provisioning.uiview.v1.model.qos;

import com.hp.tpd.provisioning.web.v1.model.qos.QoSConfigV1;
import com.hp.tpd.share.web.model.base.BaseHypermedia;
import com.tpd.inform.data.provisioning.TPDQoSRule.TargetType;

import java.util.ArrayList;
import java.util.List;

/**
 * The targets of the session's systems that have no QoS configuration yet: each with its system,
 * its type's label and its name (none for the system's other volumes).
 */
public class QoSConfigDialogDataV1 extends BaseHypermedia
{
    private final List<Target> targets = new ArrayList<>();

    public List<Target> getTargets()
    {
        return targets;
    }

    /**
     * The name is stored as given and may be null for the target that covers the system's other
     * volumes.
     */
    public void add(String systemWWN, TargetType type, String name)
    {
        targets.add(new Target(systemWWN, QoSConfigV1.label(type), name));
    }

    public static class Target
    {
        private final String systemWWN;
        /**
         * Holds the label, not the TargetType value.
         */
        private final String targetType;
        private final String targetName;

        Target(String systemWWN, String targetType, String targetName)
        {
            this.systemWWN = systemWWN;
            this.targetType = targetType;
            this.targetName = targetName;
        }

        public String getSystemWWN()
        {
            return systemWWN;
        }

        public String getTargetType()
        {
            return targetType;
        }

        public String getTargetName()
        {
            return targetName;
        }
    }
}
