// Stand-in for the platform's extended error message: one localized, non-fatal error.
package com.hp.tpd.share.chrp.errors;

public class ExtendedErrorMessage
{
    private String message;

    public ExtendedErrorMessage(String localizedMessage)
    {
        this.message = localizedMessage;
    }

    public String getMessage()
    {
        return message;
    }

    public void setMessage(String message)
    {
        this.message = message;
    }
}
