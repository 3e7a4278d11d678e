// Stand-in for the platform's action parameters: the members of a request's JSON object, read one
// by one or mapped onto the action's request model.
package com.hp.tpd.share.converters;

import com.hp.tpd.share.web.wrappers.util.WebUtil;

import java.util.LinkedHashMap;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonAnyGetter;
import org.codehaus.jackson.annotate.JsonAnySetter;

public class JsonActionParameters<T>
{
    private final Map<String, Object> parameters = new LinkedHashMap<>();

    public Object getValue(String key)
    {
        return parameters.get(key);
    }

    @JsonAnySetter
    public void setParameters(String key, Object value)
    {
        parameters.put(key, value);
    }

    @JsonAnyGetter
    public Map<String, Object> getParameters()
    {
        return parameters;
    }

    /** The parameters mapped onto a request model; members the model lacks are left out. */
    public <C> C convert(Class<C> type)
    {
        return WebUtil.initResolverObjectMapper().convertValue(parameters, type);
    }
}
