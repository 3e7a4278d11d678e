// Stand-in for the platform's logger: writes through java.util.logging under the class's name.
package com.hp.tpd.share.logger;

public final class Logger
{
    private final java.util.logging.Logger logger;

    private Logger(Class<?> type)
    {
        logger = java.util.logging.Logger.getLogger(type.getName());
    }

    public static Logger getLogger(Class<?> type)
    {
        return new Logger(type);
    }

    public void warn(String message)
    {
        logger.warning(message);
    }

    public void warn(String message, Throwable cause)
    {
        logger.log(java.util.logging.Level.WARNING, message, cause);
    }

    public void error(String message)
    {
        logger.severe(message);
    }
}
