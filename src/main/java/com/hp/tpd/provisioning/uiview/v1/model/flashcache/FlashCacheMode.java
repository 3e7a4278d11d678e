/*
 * Each mode gives its constant name as its unlocalized string. For example, NOT_CONFIGURED returns
 * "NOT_CONFIGURED" there and "Not configured" as its localized string. Renaming a constant changes
 * its unlocalized value.
 */
package com.hp.tpd.provisioning.uiview.v1.model.flashcache;

import com.hp.tpd.share.view.menu.LocalizableEnum;

/** The flash cache mode of a system: configured as a cache or as a simulation of one, or not. */
public enum FlashCacheMode implements LocalizableEnum
{
    STANDARD("Standard"), SIMULATION("Simulation"), NOT_CONFIGURED("Not configured"),
    NOT_SUPPORTED("Not supported");

    private final String localizedString;

    FlashCacheMode(String localizedString)
    {
        this.localizedString = localizedString;
    }

    @Override
    public String getUnlocalizedString()
    {
        return name();
    }

    @Override
    public String getLocalizedString()
    {
        return localizedString;
    }
}
