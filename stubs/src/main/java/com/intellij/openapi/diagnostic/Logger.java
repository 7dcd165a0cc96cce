// Stand-in for the IDE platform's Logger, on java.util.logging.
package com.intellij.openapi.diagnostic;

import java.util.logging.Level;

public class Logger {
  private final java.util.logging.Logger logger;

  private Logger(String category) {
    logger = java.util.logging.Logger.getLogger(category);
  }

  public static Logger getInstance(String category) {
    return new Logger(category);
  }

  public static Logger getInstance(Class<?> cl) {
    return getInstance("#" + cl.getName());
  }

  public boolean isDebugEnabled() {
    return logger.isLoggable(Level.FINE);
  }

  public boolean isTraceEnabled() {
    return logger.isLoggable(Level.FINER);
  }

  public void trace(String message) {
    logger.finer(message);
  }

  public void debug(String message) {
    logger.fine(message);
  }

  /** Logs an error when the value is false; gives the value. */
  public boolean assertTrue(boolean value) {
    if (!value) logger.severe("Assertion failed");
    return value;
  }

  public void info(String message) {
    logger.info(message);
  }

  public void warn(String message) {
    logger.warning(message);
  }

  public void warn(String message, Throwable t) {
    logger.log(Level.WARNING, message, t);
  }

  public void warn(Throwable t) {
    logger.log(Level.WARNING, t.getMessage(), t);
  }

  public void error(String message, Throwable t) {
    logger.log(Level.SEVERE, message, t);
  }
}
