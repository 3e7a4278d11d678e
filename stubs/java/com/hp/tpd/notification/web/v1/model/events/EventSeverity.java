// Stand-in for the notification platform's event severity.
package com.hp.tpd.notification.web.v1.model.events;

public enum EventSeverity
{
    FATAL, CRITICAL, MAJOR, MINOR, DEGRADED, INFORMATIONAL, DEBUG
}
