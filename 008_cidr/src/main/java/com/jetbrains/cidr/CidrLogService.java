/*
 * Sends each distinct message text to the IDE log at most once, keyed on the text alone, so a
 * repeat is dropped even when it comes with another level or throwable.
 */
package com.jetbrains.cidr;

import com.intellij.openapi.diagnostic.Logger;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;

/**
 * Logs each distinct message only the first time it comes.
 */
public final class CidrLogService {
  private static final Logger LOG = Logger.getInstance(CidrLogService.class);
  private static final Set<String> logged = ConcurrentHashMap.newKeySet();

  public static void logOnce(Level level, String message) {
    logOnce(level, message, null);
  }

  public static void logOnce(Level level, String message, Throwable t) {
    // The concurrent set's add is atomic, so when threads race only one of them logs a given text.
    if (!logged.add(String.valueOf(message))) return;
    if (level == Level.SEVERE) LOG.error(message, t);
    else if (level == Level.WARNING) LOG.warn(message, t);
    else LOG.info(message);
  }
}
