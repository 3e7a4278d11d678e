/*
 * Built from a single optional exception, from which every field is derived. The result is never
 * NORMAL with a message, and never FAILED without the exception's texts.
 */
package com.hp.tpd.provisioning.uiview.v1.model.fileshare;

import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.web.model.base.BaseHypermedia;
import com.hp.tpd.share.web.wrappers.base.OverallState;

/**
 * Whether a share would be created as asked (NORMAL) or not (FAILED), and why not: the refusal's message, and its
 * key and arguments.
 */
public class CreateFileShareValidationV1 extends BaseHypermedia
{
    private final OverallState overallValidationState;
    private final String message;
    private final String messageKey;
    private final String[] messageArgs;

    /** The validation of a share that would be created (no refusal) or not. */
    public CreateFileShareValidationV1(BaseException refusal)
    {
        // A null refusal gives NORMAL and leaves the three message fields null; any refusal gives
        // FAILED.
        overallValidationState = refusal == null ? OverallState.NORMAL : OverallState.FAILED;
        message = refusal == null ? null : refusal.getMessage();
        messageKey = refusal == null ? null : refusal.getMessageKey();
        // The array is stored exactly as getMessageArgs returns it, not copied.
        messageArgs = refusal == null ? null : refusal.getMessageArgs();
    }

    public OverallState getOverallValidationState()
    {
        return overallValidationState;
    }

    public String getMessage()
    {
        return message;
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
