// Stand-in for what the array client's virtual file servers and file stores share: a comment, an
// antivirus policy and its counters (files scanned, viruses found, files in quarantine) and a
// data-retention (WORM) policy.
package com.tpd.inform.data.file;

public class TPDFileContainer extends TPDFileObject
{
    private String comment;
    private final TPDAntivirusPolicy antivirusPolicy = new TPDAntivirusPolicy();
    private final TPDRetentionPolicy retentionPolicy = new TPDRetentionPolicy();
    private long filesScanned;
    private long virusesFound;
    private long quarantinedFiles;

    public String getComment()
    {
        return comment;
    }

    public void setComment(String comment)
    {
        this.comment = comment;
    }

    public TPDAntivirusPolicy getAntivirusPolicy()
    {
        return antivirusPolicy;
    }

    public TPDRetentionPolicy getRetentionPolicy()
    {
        return retentionPolicy;
    }

    public long getFilesScanned()
    {
        return filesScanned;
    }

    public void setFilesScanned(long filesScanned)
    {
        this.filesScanned = filesScanned;
    }

    public long getVirusesFound()
    {
        return virusesFound;
    }

    public void setVirusesFound(long virusesFound)
    {
        this.virusesFound = virusesFound;
    }

    public long getQuarantinedFiles()
    {
        return quarantinedFiles;
    }

    public void setQuarantinedFiles(long quarantinedFiles)
    {
        this.quarantinedFiles = quarantinedFiles;
    }
}
