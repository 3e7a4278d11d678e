// Stand-in for the platform's groupable collection filter: a ChrpFilter that also reads the
// request's "groupBy" parameter, a field, and puts the members with the same value of it together,
// the groups in ascending order of that value, each group in the requested sort order.
package com.hp.tpd.share.chrp.collections;

import com.hp.tpd.share.BaseException;

import java.util.List;

import javax.ws.rs.core.UriInfo;

public class GroupableChrpFilter extends ChrpFilter
{
    private final String groupBy;

    public GroupableChrpFilter(UriInfo uriInfo)
    {
        super(uriInfo);
        groupBy = uriInfo.getQueryParameters().getFirst("groupBy");
    }

    @Override
    public <T> List<T> apply(List<T> members) throws BaseException
    {
        List<T> kept = super.apply(members);
        if (groupBy != null && !groupBy.trim().isEmpty())
        {
            kept.sort((a, b) -> compare(property(a, groupBy), property(b, groupBy)));
        }
        return kept;
    }
}
