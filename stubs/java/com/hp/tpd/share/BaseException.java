// Stand-in for the platform's BaseException: an error with an HTTP status and an extended error
// message (a message key and its arguments) that the exception mapper turns into a JSON body.
package com.hp.tpd.share;

public class BaseException extends Exception
{
    private int httpStatusCode = 500;
    private String messageKey;
    private String[] messageArgs = new String[0];

    public BaseException(String message)
    {
        super(message);
    }

    public BaseException(String message, int httpStatusCode)
    {
        super(message);
        this.httpStatusCode = httpStatusCode;
    }

    public BaseException(Throwable cause)
    {
        super(cause.getMessage(), cause);
    }

    public BaseException setExtendedErrorMessage(String messageKey, String... args)
    {
        this.messageKey = messageKey;
        this.messageArgs = args == null ? new String[0] : args;
        return this;
    }

    public BaseException setHttpStatusCode(int httpStatusCode)
    {
        this.httpStatusCode = httpStatusCode;
        return this;
    }

    public int getHttpStatusCode()
    {
        return httpStatusCode;
    }

    public String getMessageKey()
    {
        return messageKey;
    }

    public String[] getMessageArgs()
    {
        return messageArgs;
    }
}
