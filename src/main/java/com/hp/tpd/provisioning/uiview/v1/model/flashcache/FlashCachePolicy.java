/*
 * FlashCacheStateV1 maps the flash cache's system policy string to a constant with valueOf, so the
 * constant names must match those strings exactly. The display text, such as "Cleared" for CLEAR,
 * is kept separately.
 */
package com.hp.tpd.provisioning.uiview.v1.model.flashcache;

import com.hp.tpd.share.view.menu.LocalizableEnum;

/** The system-wide flash cache policy: on or off for all volumes, or cleared (set per volume set). */
public enum FlashCachePolicy implements LocalizableEnum
{
    ENABLED("Enabled"), DISABLED("Disabled"), CLEAR("Cleared");

    private final String localizedString;

    FlashCachePolicy(String localizedString)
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
