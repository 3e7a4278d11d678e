// Stand-in for the automation platform's task response. Actions run at once, so the task it holds
// has finished: its UID, name, state and messages, and its URI.
package com.hp.tpd.automation.intercomm;

import java.net.URI;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class ApplicationTaskResponse
{
    private final ApplicationTask applicationTask;
    private final URI taskURI;

    public ApplicationTaskResponse(URI baseUri, String name, String... messages)
    {
        this.applicationTask = new ApplicationTask(UUID.randomUUID().toString(), name, Arrays.asList(messages));
        this.taskURI = baseUri.resolve("tasks/" + applicationTask.getUid());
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
