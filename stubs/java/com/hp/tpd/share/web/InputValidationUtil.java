// Stand-in for the platform's input checks: a required value, refused with 400 and the caller's message key.
package com.hp.tpd.share.web;

import com.hp.tpd.share.BaseException;

public final class InputValidationUtil
{
    private InputValidationUtil()
    {
    }

    public static void validateNotNullOrEmpty(String value, String messageKey, String message, String parameterName)
            throws BaseException
    {
        if (value == null || value.isEmpty())
        {
            throw new BaseException(message, 400).setExtendedErrorMessage(messageKey, parameterName);
        }
    }
}
