package com.hp.tpd.provisioning.uiview.logic.interfaces;

/**
 * The volume set views' logic.
 */
public interface VolumeSetViewLogic
{
}
