// Stand-in for the platform's error helpers: the error of an array whose connection failed.
package com.hp.tpd.share;

public final class ErrorsUtil
{
    private ErrorsUtil()
    {
    }

    public static BaseException reportArrayConnectionFailed(String systemWWN)
    {
        return new BaseException("The connection to system " + systemWWN + " failed", 503)
                .setExtendedErrorMessage("Provisioning.arrayConnectionFailed", systemWWN);
    }
}
