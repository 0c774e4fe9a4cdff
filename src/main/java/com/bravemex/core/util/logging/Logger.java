/*
 * Logging at three levels; one error overload also carries a throwable.
 */
package com.bravemex.core.util.logging;

public interface Logger {
    void info(String message);

    void warn(String message);

    void error(String message);

    void error(String message, Throwable throwable);
}
