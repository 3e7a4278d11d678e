// Stand-in for the platform's list of extended error messages.
package com.hp.tpd.share.chrp.errors;

import java.util.ArrayList;
import java.util.List;

public class ExtendedErrorMessages
{
    private final List<ExtendedErrorMessage> messages = new ArrayList<>();

    public void addExtendedErrorMessage(ExtendedErrorMessage message)
    {
        messages.add(message);
    }

    public List<ExtendedErrorMessage> getMessages()
    {
        return messages;
    }
}
