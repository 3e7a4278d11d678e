/*
 * Adds nothing to VolumeEditValidator, so a virtual copy and an edit refuse exactly the same
 * volumes.
 */
package com.hp.tpd.provisioning.logic.util;

import java.net.URI;

/**
 * Checks that a virtual copy can be taken of a volume: as for an edit, not while it is a physical
 * copy being copied.
 */
public class VolumeVCopyValidator extends VolumeEditValidator
{
    public VolumeVCopyValidator(URI baseUri, String sessionToken, String volumeUID)
    {
        super(baseUri, sessionToken, volumeUID);
    }
}
