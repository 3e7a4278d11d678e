/*
 * Carries a comment and a size in MiB as boxed values, so a member left out stays null.
 * FileStoragePoolCreateV1 extends it.
 */
package com.hp.tpd.provisioning.web.v1.model.filestoragepool;

/**
 * The pool settings an edit changes; a member left out keeps its value. A pool only grows.
 */
public class FileStoragePoolModifyV1
{
    private String comment;
    /**
     * The size is a Long, in MiB.
     */
    private Long sizeMiB;

    public String getComment()
    {
        return comment;
    }

    public void setComment(String comment)
    {
        this.comment = comment;
    }

    public Long getSizeMiB()
    {
        return sizeMiB;
    }

    public void setSizeMiB(Long sizeMiB)
    {
        this.sizeMiB = sizeMiB;
    }
}
