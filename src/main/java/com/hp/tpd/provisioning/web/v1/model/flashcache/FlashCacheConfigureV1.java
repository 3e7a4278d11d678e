/*
 * Carries the flash cache mode as a plain string and its size as a Double in GiB. Both stay null
 * until set.
 */
package com.hp.tpd.provisioning.web.v1.model.flashcache;

/** The flash cache a system is to have: its mode (STANDARD or SIMULATION) and its size in GiB. */
public class FlashCacheConfigureV1
{
    private String mode;
    private Double sizeGiB;

    public String getMode()
    {
        return mode;
    }

    public void setMode(String mode)
    {
        this.mode = mode;
    }

    public Double getSizeGiB()
    {
        return sizeGiB;
    }

    public void setSizeGiB(Double sizeGiB)
    {
        this.sizeGiB = sizeGiB;
    }
}
