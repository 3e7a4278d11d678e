// Stand-in for the platform's representation of one object: the object and any non-fatal errors
// met while it was read.
package com.hp.tpd.share.representations;

import com.hp.tpd.share.chrp.errors.ExtendedErrorMessages;

import javax.ws.rs.core.UriInfo;

public class ObjectRepresentation<T>
{
    private final T object;
    private ExtendedErrorMessages messages;

    public ObjectRepresentation(T object, UriInfo uriInfo)
    {
        this.object = object;
    }

    public T getObject()
    {
        return object;
    }

    public ExtendedErrorMessages getMessages()
    {
        return messages;
    }

    public void setMessages(ExtendedErrorMessages messages)
    {
        this.messages = messages;
    }
}
