/*
 * Writes export content to a file in a configurable directory, and records where it went. The path
 * is kept in a process-wide map keyed by the UID of the task that write returns, so path can find
 * the file later. write must run before path for a task UID, otherwise path gives null. The map
 * lives only in memory, and nothing in this class ever removes an entry.
 */
package com.hp.tpd.provisioning.logic.util;

import com.hp.tpd.automation.intercomm.ApplicationTaskResponse;
import com.hp.tpd.share.BaseException;

import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The files that exports write: in the directory that the system property provisioning.exportDirectory names (the
 * system temp directory when it is not set), each found by the UID of the task that wrote it.
 */
public final class ExportFiles
{
    public static final String DIRECTORY_PROPERTY = "provisioning.exportDirectory";

    /**
     * A concurrent map, so writes and lookups from different threads need no extra locking.
     */
    private static final Map<String, String> PATHS = new ConcurrentHashMap<>();

    private ExportFiles()
    {
    }

    public static Path directory()
    {
        // The property is read on every call, so changing it affects only exports written
        // afterwards.
        return Paths.get(System.getProperty(DIRECTORY_PROPERTY, System.getProperty("java.io.tmpdir")));
    }

    /** Writes the content to the file of the directory and returns the finished task, under whose UID its path is. */
    public static ApplicationTaskResponse write(URI baseUri, String taskName, String fileName, String content)
            throws BaseException
    {
        Path file = directory().resolve(fileName);
        try
        {
            // Creates any missing parent directories, so a fileName with subdirectories works.
            // Existing directories are not an error.
            Files.createDirectories(file.getParent());
            // An existing file of the same name is replaced.
            Files.write(file, content.getBytes(StandardCharsets.UTF_8));
        }
        catch (IOException e)
        {
            // On an I/O failure no task is created and nothing is recorded, so path stays null.
            throw new BaseException(e);
        }
        ApplicationTaskResponse task = new ApplicationTaskResponse(baseUri, taskName, "Exported to " + file);
        // The path is recorded only after the write succeeded, so path never returns a file that
        // was not written.
        PATHS.put(task.getApplicationTask().getUid(), file.toString());
        return task;
    }

    /** The path of the file that the export task wrote, or null. */
    public static String path(String taskUID)
    {
        return PATHS.get(taskUID);
    }
}
