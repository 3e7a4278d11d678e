/*
 * Immutable result of checking a copy-name template.
 */
package com.hp.tpd.provisioning.web.v1.model.volume;

/**
 * Whether a copy-name template can name copies, and what is wrong with it when it cannot.
 */
public class CopyNameValidationV1
{
    private final String template;
    private final String message;

    public CopyNameValidationV1(String template, String message)
    {
        this.template = template;
        this.message = message;
    }

    public String getTemplate()
    {
        return template;
    }

    /**
     * Validity depends only on the message: any non-null message, even an empty one, means the
     * template is invalid.
     */
    public boolean isValid()
    {
        return message == null;
    }

    public String getMessage()
    {
        return message;
    }
}
