// Stand-in for the array client's error: a failed call to the storage array.
package com.tpd.inform.data.exception;

public class TPDException extends Exception
{
    public TPDException(String message)
    {
        super(message);
    }
}
