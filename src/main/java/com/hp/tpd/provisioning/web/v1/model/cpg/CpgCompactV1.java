/*
 * Request body listing the UIDs of the CPGs to compact; the list stays null until set.
 */
package com.hp.tpd.provisioning.web.v1.model.cpg;

import java.util.List;

/**
 * The CPGs of a system to compact.
 */
public class CpgCompactV1
{
    private List<String> cpgUIDs;

    public List<String> getCpgUIDs()
    {
        return cpgUIDs;
    }

    public void setCpgUIDs(List<String> cpgUIDs)
    {
        this.cpgUIDs = cpgUIDs;
    }
}
