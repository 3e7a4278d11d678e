package com.hp.tpd.provisioning.web.v1.model.antivirus;

/**
 * The start of an antivirus scan of a file store; it takes no settings.
 */
public class AntivirusScanStartV1
{
}
