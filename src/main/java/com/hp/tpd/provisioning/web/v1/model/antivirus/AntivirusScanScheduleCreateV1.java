package com.hp.tpd.provisioning.web.v1.model.antivirus;

import com.hp.tpd.provisioning.web.v1.model.base.ScheduleV1;

/**
 * A schedule of antivirus scans of a file store.
 */
public class AntivirusScanScheduleCreateV1 extends ScheduleV1
{
}
