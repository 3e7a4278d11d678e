// Stand-in for the platform's overall states of an object or a check, from the best.
package com.hp.tpd.share.web.wrappers.base;

public enum OverallState
{
    NORMAL, DEGRADED, FAILED, UNKNOWN
}
