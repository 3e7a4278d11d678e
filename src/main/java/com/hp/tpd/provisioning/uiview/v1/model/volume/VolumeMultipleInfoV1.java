/*
 * Builds the two lists only through add, which keeps them in step. Every volume goes into info in
 * call order, and its UID goes into passingIds only when the refusal is null. For example, add(A,
 * null) then add(B, "busy") gives info [A, B] and passingIds [A]. Adding the same volume twice is
 * not rejected, so it appears twice.
 */
package com.hp.tpd.provisioning.uiview.v1.model.volume;

import com.hp.tpd.share.web.model.base.BaseHypermedia;
import com.tpd.inform.data.provisioning.TPDVolume;

import java.util.ArrayList;
import java.util.List;

/**
 * The selected volumes of an action on many, each with why the action cannot run on it (null when
 * it can), and the UIDs of those it can run on.
 */
public abstract class VolumeMultipleInfoV1 extends BaseHypermedia
{
    protected final List<Info> info = new ArrayList<>();
    protected final List<String> passingIds = new ArrayList<>();

    public void add(TPDVolume volume, String refusal)
    {
        info.add(new Info(volume, refusal));
        if (refusal == null)
        {
            passingIds.add(volume.getUid());
        }
    }

    public static class Info
    {
        private final String uid;
        private final String systemWWN;
        private final String name;
        private final String refusal;

        /**
         * Package-private, so outside the package Info objects come only from add. The volume's
         * values are copied at that moment.
         */
        Info(TPDVolume volume, String refusal)
        {
            uid = volume.getUid();
            systemWWN = volume.getArrayUID();
            name = volume.getName();
            this.refusal = refusal;
        }

        public String getUid()
        {
            return uid;
        }

        public String getSystemWWN()
        {
            return systemWWN;
        }

        public String getName()
        {
            return name;
        }

        public String getRefusal()
        {
            return refusal;
        }
    }
}
