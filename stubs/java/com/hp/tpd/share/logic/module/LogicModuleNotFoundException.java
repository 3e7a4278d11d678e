// Stand-in for the platform's error when no logic module serves a resource.
package com.hp.tpd.share.logic.module;

public class LogicModuleNotFoundException extends Exception
{
    public LogicModuleNotFoundException(String message)
    {
        super(message);
    }
}
