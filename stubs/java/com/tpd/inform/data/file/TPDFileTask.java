// Stand-in for what the array client's tasks on file objects share (scans, snapshot reclaims): a started task
// is RUNNING until it has run for the run time that the system property provisioning.fileTaskRunTime gives in
// seconds (30 by default; 0 ends it when it starts), counting only the time it runs, not the time it is
// paused. It does its work and ends COMPLETED when it is read after that time.
package com.tpd.inform.data.file;

public abstract class TPDFileTask<S> extends TPDFileObject
{
    private final S running;
    private final S completed;
    private S state;
    private long startTime;
    private long endTime;
    private long resumeTime;
    private long runTime;

    TPDFileTask(S running, S completed)
    {
        this.running = running;
        this.completed = completed;
    }

    /** The task's work, done as it completes. */
    abstract void work();

    /** Starts the task, or resumes it after a pause. */
    public synchronized void run()
    {
        resumeTime = System.currentTimeMillis();
        startTime = startTime == 0 ? resumeTime : startTime;
        state = running;
    }

    public synchronized S getState()
    {
        long now = System.currentTimeMillis();
        if (running.equals(state)
                && runTime + now - resumeTime >= Long.getLong("provisioning.fileTaskRunTime", 30) * 1000)
        {
            work();
            state = completed;
            endTime = now;
        }
        return state;
    }

    public synchronized void setState(S state)
    {
        if (running.equals(this.state))
        {
            runTime += System.currentTimeMillis() - resumeTime;
        }
        this.state = state;
    }

    public long getStartTime()
    {
        return startTime;
    }

    public long getEndTime()
    {
        getState();
        return endTime;
    }
}
