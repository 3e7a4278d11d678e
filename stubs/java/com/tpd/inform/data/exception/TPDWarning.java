// Stand-in for the array client's warning: a call that finished with a caveat.
package com.tpd.inform.data.exception;

public class TPDWarning extends TPDException
{
    public TPDWarning(String message)
    {
        super(message);
    }
}
