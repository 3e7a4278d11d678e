/*
 * Install request: the list of node file ports inherited from the removal request, plus the UID of
 * the CPG to use.
 */
package com.hp.tpd.provisioning.web.v1.model.fileservice;

/**
 * The file ports of the nodes to install file services on, and the CPG (of no domain) they use.
 */
public class FileServiceInstallV1 extends FileServiceRemoveV1
{
    private String cpgUID;

    public String getCpgUID()
    {
        return cpgUID;
    }

    public void setCpgUID(String cpgUID)
    {
        this.cpgUID = cpgUID;
    }
}
