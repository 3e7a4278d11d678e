// Stand-in for the platform's base of what a response sends with links: a fetched object, a
// collection or a dialog's data.
package com.hp.tpd.share.web.wrappers.base;

import com.hp.tpd.share.web.model.base.BaseHypermedia;

public class BaseHypermediaWrapper extends BaseHypermedia
{
}
