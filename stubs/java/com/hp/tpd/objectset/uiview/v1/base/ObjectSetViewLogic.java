// Stand-in for the object-set views' logic: what a set view's logic module gives the base of the
// set views.
package com.hp.tpd.objectset.uiview.v1.base;

import com.hp.tpd.objectset.uiview.v1.model.ObjectSetViewV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;

import java.net.URI;
import java.util.List;

public interface ObjectSetViewLogic<M>
{
    /** The sets of the logic's type on one system (on all when systemWWN is null), in one domain or all. */
    List<ObjectSetViewV1<M>> getObjectSetViews(URI baseUri, String sessionToken, String systemWWN, String domain,
            CapacityUnit unit) throws BaseException;
}
