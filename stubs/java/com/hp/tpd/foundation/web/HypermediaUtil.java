// Stand-in for the platform's link builder. A link is the path template that the application
// initializer registered for (application, service, relation), its {placeholders} filled in
// order from the values (those in the path percent-encoded, as JAX-RS's UriBuilder does), then
// the filter's, made absolute against the request. A relation that is not registered in this
// program adds no link.
package com.hp.tpd.foundation.web;

import com.hp.tpd.resteasy.apps.SsmcApplicationInitializer;
import com.hp.tpd.resteasy.apps.SsmcApplicationInitializer.LinkTarget;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.web.model.base.BaseHypermedia;

import java.net.URI;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.ws.rs.core.UriInfo;

import org.jboss.resteasy.util.Encode;

public final class HypermediaUtil
{
    private static final Pattern PLACEHOLDER = Pattern.compile("\\{([^}:]+)(:[^}]*)?\\}");

    private HypermediaUtil()
    {
    }

    public static void addLinkRelation(String app, String service, String relation, UriInfo uriInfo,
            BaseHypermedia target, String... values) throws BaseException
    {
        addLinkRelationAndReturnUri(relation, app, service, relation, null, "", uriInfo, target, values);
    }

    public static void addLinkRelation(String app, String service, String relation, String filter, UriInfo uriInfo,
            BaseHypermedia target, String... values) throws BaseException
    {
        addLinkRelationAndReturnUri(relation, app, service, relation, null, filter, uriInfo, target, values);
    }

    public static void addLinkRelation(String linkName, String app, String service, String relation, String filter,
            UriInfo uriInfo, BaseHypermedia target, String... values) throws BaseException
    {
        addLinkRelationAndReturnUri(linkName, app, service, relation, null, filter, uriInfo, target, values);
    }

    public static void addLinkRelationWithMethod(String app, String service, String relation, String httpMethod,
            UriInfo uriInfo, BaseHypermedia target, String... values) throws BaseException
    {
        addLinkRelationAndReturnUri(relation, app, service, relation, httpMethod, "", uriInfo, target, values);
    }

    public static void addLinkRelationWithMethod(String app, String service, String relation, String httpMethod,
            String filter, UriInfo uriInfo, BaseHypermedia target, String... values) throws BaseException
    {
        addLinkRelationAndReturnUri(relation, app, service, relation, httpMethod, filter, uriInfo, target, values);
    }

    public static void addLinkRelationWithMethod(String linkName, String app, String service, String relation,
            String httpMethod, String filter, UriInfo uriInfo, BaseHypermedia target, String... values)
            throws BaseException
    {
        addLinkRelationAndReturnUri(linkName, app, service, relation, httpMethod, filter, uriInfo, target, values);
    }

    /** Adds the link under linkName and returns its href, or null when the relation is not here. */
    public static String addLinkRelationAndReturnUri(String linkName, String app, String service, String relation,
            String httpMethod, String filter, UriInfo uriInfo, BaseHypermedia target, String... values)
            throws BaseException
    {
        LinkTarget link = find(app, service, relation, httpMethod);
        if (link == null)
        {
            return null;
        }
        String href = absolute(uriInfo.getBaseUri(), fillLink(link.getPathTemplate(), filter, values));
        target.addLink(linkName, href, httpMethod == null ? link.getHttpMethod() : httpMethod);
        return href;
    }

    public static void addParent(String app, String service, String relation, String filter, UriInfo uriInfo,
            BaseHypermedia target, String... values) throws BaseException
    {
        addLinkRelationAndReturnUri("parent", app, service, relation, null, filter, uriInfo, target, values);
    }

    public static String getLinkRelation(String app, String service, String relation, String filter,
            UriInfo uriInfo, String... values) throws BaseException
    {
        LinkTarget link = find(app, service, relation, null);
        return link == null ? null
                : absolute(uriInfo.getBaseUri(), fillLink(link.getPathTemplate(), filter, values));
    }

    /**
     * The path template of a relation, with its filter, as registered but without the leading
     * slash (callers put the template after "scheme://authority/"); null when it is not here.
     */
    public static String getURITemplate(URI baseUri, String app, String service, String relation, String filter)
            throws BaseException
    {
        LinkTarget link = find(app, service, relation, null);
        return link == null ? null : link.getPathTemplate().substring(1) + nullToEmpty(filter);
    }

    /** Fills the {placeholders} of a template in order; the ones past the values stay as they are. */
    public static String fill(String template, String... values)
    {
        Matcher matcher = PLACEHOLDER.matcher(template);
        StringBuffer filled = new StringBuffer();
        int next = 0;
        while (matcher.find())
        {
            String value = values != null && next < values.length ? values[next++] : matcher.group();
            matcher.appendReplacement(filled, Matcher.quoteReplacement(String.valueOf(value)));
        }
        matcher.appendTail(filled);
        return filled.toString();
    }

    /** Fills a link's path and filter; the values that go into the path are percent-encoded as segments. */
    private static String fillLink(String pathTemplate, String filter, String... values)
    {
        String[] filled = values == null ? null : values.clone();
        Matcher matcher = PLACEHOLDER.matcher(pathTemplate);
        for (int i = 0; filled != null && i < filled.length && matcher.find(); i++)
        {
            filled[i] = filled[i] == null ? null : Encode.encodePathSegmentAsIs(filled[i]);
        }
        return fill(pathTemplate + nullToEmpty(filter), filled);
    }

    private static LinkTarget find(String app, String service, String relation, String httpMethod)
    {
        List<LinkTarget> targets = SsmcApplicationInitializer.getLinkTargets(app, service, relation);
        for (LinkTarget target : targets)
        {
            if (httpMethod == null || httpMethod.equalsIgnoreCase(target.getHttpMethod()))
            {
                return target;
            }
        }
        return targets.isEmpty() ? null : targets.get(0);
    }

    private static String absolute(URI baseUri, String path)
    {
        return baseUri.getScheme() + "://" + baseUri.getRawAuthority() + path;
    }

    private static String nullToEmpty(String text)
    {
        return text == null ? "" : text;
    }
}
