// Stand-in for the platform's localizable enum: a value known by a fixed key, shown to the user in
// a text of the user's language (the stand-in has English only).
package com.hp.tpd.share.view.menu;

public interface LocalizableEnum
{
    String getUnlocalizedString();

    String getLocalizedString();
}
