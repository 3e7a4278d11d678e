// Stand-in for the platform's value wrapper: a single value (a check's answer) sent with links.
package com.hp.tpd.share.web.wrappers.base;

import com.hp.tpd.share.web.model.base.BaseHypermedia;

public class BaseValueGetWrapper<T> extends BaseHypermedia
{
    private final T value;

    public BaseValueGetWrapper(T value)
    {
        this.value = value;
    }

    public T getValue()
    {
        return value;
    }
}
