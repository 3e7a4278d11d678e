package com.hp.tpd.provisioning.uiview.logic.tpd;

import com.hp.tpd.provisioning.logic.util.ArrayObjectUtil;
import com.hp.tpd.provisioning.uiview.logic.interfaces.AOConfigViewLogic;
import com.hp.tpd.provisioning.web.v1.model.ao.AOConfigV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;
import com.tpd.inform.data.provisioning.TPDAOConfig;

import java.net.URI;

public class AOConfigViewLogicImpl implements AOConfigViewLogic
{
    @Override
    public AOConfigV1 getAOConfigWrapperByUID(URI baseUri, String sessionToken, String systemWWN,
            String aoConfigUID, CapacityUnit unit) throws BaseException
    {
        return new AOConfigV1(ArrayObjectUtil.get(TPDAOConfig.class, baseUri, sessionToken, systemWWN, aoConfigUID));
    }
}
