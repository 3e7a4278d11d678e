/*
 * Turns a single optional BaseException into an immutable validation result. All three fields come
 * from the same null test, so a NORMAL result always has a null key and a null message.
 */
package com.hp.tpd.provisioning.uiview.v1.model.volume;

import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.web.model.base.BaseHypermedia;
import com.hp.tpd.share.web.wrappers.base.OverallState;

/**
 * The check of a dialog's input: NORMAL, or FAILED with the error (its message key and message).
 */
public class CreateMenuValidationV1 extends BaseHypermedia
{
    private final OverallState overallValidationState;
    private final String messageKey;
    private final String message;

    /** The check's result: error is null when the input passed. */
    public CreateMenuValidationV1(BaseException error)
    {
        // Only two states are possible here: NORMAL for null and FAILED for any error.
        overallValidationState = error == null ? OverallState.NORMAL : OverallState.FAILED;
        messageKey = error == null ? null : error.getMessageKey();
        message = error == null ? null : error.getMessage();
    }

    public OverallState getOverallValidationState()
    {
        return overallValidationState;
    }

    public String getMessageKey()
    {
        return messageKey;
    }

    public String getMessage()
    {
        return message;
    }
}
