// Stand-in for the array client's scan of a virtual file server, file store or share: an antivirus
// scan, or a retention scan that releases the retained files whose retention has expired. A scan
// runs for a while (see TPDFileTask) and does its work as it completes; it is RUNNING, PAUSED,
// STOPPED or COMPLETED. The stand-in holds no file data, so an antivirus scan finds no file to scan.
package com.tpd.inform.data.file;

import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.datastore.TPDDataStore;

import java.time.LocalDate;

public class TPDFileScan extends TPDFileTask<String>
{
    public static final String ANTIVIRUS = "ANTIVIRUS";
    public static final String RETENTION = "RETENTION";

    private String kind;
    private long filesScanned;
    private long filesFound;

    public TPDFileScan()
    {
        super("RUNNING", "COMPLETED");
    }

    @Override
    void work()
    {
        TPDDataStore data = TPDDataStore.getInstance();
        TPDBaseObject target = data.get(getParentUID());
        if (RETENTION.equals(kind))
        {
            String storeUID = target.getUid();
            String directory = "/";
            if (target instanceof TPDFileShare)
            {
                storeUID = ((TPDFileShare) target).getParentUID();
                directory = ((TPDFileShare) target).getDirectory();
            }
            String today = LocalDate.now().toString();
            for (TPDRetainedFile file : data.list(TPDRetainedFile.class, getArrayUID()))
            {
                if (storeUID.equals(file.getParentUID())
                        && ("/".equals(directory) || file.getName().startsWith(directory + "/")))
                {
                    filesScanned++;
                    if (!file.isLegalHold() && file.getExpiryDate().compareTo(today) < 0)
                    {
                        data.remove(file.getUid());
                        filesFound++;
                    }
                }
            }
        }
        else
        {
            TPDFileContainer container = (TPDFileContainer) target;
            container.setFilesScanned(container.getFilesScanned() + filesScanned);
            container.setVirusesFound(container.getVirusesFound() + filesFound);
        }
    }

    public String getKind()
    {
        return kind;
    }

    public void setKind(String kind)
    {
        this.kind = kind;
    }

    public long getFilesScanned()
    {
        getState();
        return filesScanned;
    }

    /** Viruses found by an antivirus scan; expired retentions released by a retention scan. */
    public long getFilesFound()
    {
        getState();
        return filesFound;
    }
}
