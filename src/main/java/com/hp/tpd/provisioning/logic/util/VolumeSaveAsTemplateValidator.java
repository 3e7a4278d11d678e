/*
 * Adds nothing to VolumeCreateSimilarValidator, so saving a template and creating similar volumes
 * refuse exactly the same volumes.
 */
package com.hp.tpd.provisioning.logic.util;

import java.net.URI;

/**
 * Checks that a template can be made from a volume: as for new similar volumes, only a base volume
 * can be the model.
 */
public class VolumeSaveAsTemplateValidator extends VolumeCreateSimilarValidator
{
    public VolumeSaveAsTemplateValidator(URI baseUri, String sessionToken, String volumeUID)
    {
        super(baseUri, sessionToken, volumeUID);
    }
}
