package com.hp.tpd.provisioning.uiview.logic.interfaces;

import com.hp.tpd.provisioning.web.v1.model.ao.AOConfigV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;

import java.net.URI;

public interface AOConfigViewLogic
{
    AOConfigV1 getAOConfigWrapperByUID(URI baseUri, String sessionToken, String systemWWN, String aoConfigUID,
            CapacityUnit unit) throws BaseException;
}
