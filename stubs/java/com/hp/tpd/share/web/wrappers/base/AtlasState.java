// Stand-in for the platform's status of an object as the views show it, from the worst.
package com.hp.tpd.share.web.wrappers.base;

public enum AtlasState
{
    CRITICAL, WARNING, OK, UNKNOWN
}
