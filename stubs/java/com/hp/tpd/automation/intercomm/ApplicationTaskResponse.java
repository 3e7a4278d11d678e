// Stand-in for the automation platform's task response. Actions run at once, so the task it holds
// has finished: its UID, name, state and messages, and its URI. The tasks are kept by UID for the
// task service (TaskRestService).
package com.hp.tpd.automation.intercomm;

import java.net.URI;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class ApplicationTaskResponse
{
    private static final Map<String, ApplicationTask> TASKS = new ConcurrentHashMap<>();

    private final ApplicationTask applicationTask;
    private final URI taskURI;

    public ApplicationTaskResponse(URI baseUri, String name, String... messages)
    {
        this.applicationTask = new ApplicationTask(UUID.randomUUID().toString(), name, Arrays.asList(messages));
        this.taskURI = baseUri.resolve("tasks/" + applicationTask.getUid());
        TASKS.put(applicationTask.getUid(), applicationTask);
    }

    /** The task with this UID, or null. */
    public static ApplicationTask getTask(String uid)
    {
        return TASKS.get(uid);
    }

    public ApplicationTask getApplicationTask()
    {
        return applicationTask;
    }

    public URI getTaskURI()
    {
        return taskURI;
    }

    public static class ApplicationTask
    {
        private final String uid;
        private final String name;
        private final List<String> messages;

        ApplicationTask(String uid, String name, List<String> messages)
        {
            this.uid = uid;
            this.name = name;
            this.messages = messages;
        }

        public String getUid()
        {
            return uid;
        }

        public String getName()
        {
            return name;
        }

        public String getState()
        {
            return "FINISHED";
        }

        public List<String> getMessages()
        {
            return messages;
        }
    }
}
