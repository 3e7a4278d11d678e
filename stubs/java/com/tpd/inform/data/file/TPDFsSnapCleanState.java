// Stand-in for the array client's states of a snapshot reclaim task.
package com.tpd.inform.data.file;

public enum TPDFsSnapCleanState
{
    RUNNING, PAUSED, COMPLETED
}
