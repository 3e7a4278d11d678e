// Stand-in for the platform's link holder: a model that carries its hypermedia links.
package com.hp.tpd.share.web.model.base;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnore;

public class BaseHypermedia
{
    private final List<Link> links = new ArrayList<>();

    public List<Link> getLinks()
    {
        return links;
    }

    public void addLink(String rel, String href)
    {
        addLink(rel, href, null);
    }

    public void addLink(String rel, String href, String method)
    {
        links.add(new Link(rel, href, method));
    }

    @JsonIgnore
    public Link getSelfLink()
    {
        for (Link link : links)
        {
            if ("self".equals(link.getRel()))
            {
                return link;
            }
        }
        return null;
    }

    public static class Link
    {
        private final String rel;
        private final String href;
        private final String method;

        public Link(String rel, String href, String method)
        {
            this.rel = rel;
            this.href = href;
            this.method = method;
        }

        public String getRel()
        {
            return rel;
        }

        public String getHref()
        {
            return href;
        }

        public String getMethod()
        {
            return method;
        }
    }
}
