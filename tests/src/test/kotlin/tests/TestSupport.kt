package tests

import java.util.logging.Handler
import java.util.logging.Level
import java.util.logging.LogRecord
import java.util.logging.Logger

/** Runs [action] with the system property [name] set to [value] (or cleared), then restores it. */
fun <T> withProperty(name: String, value: String?, action: () -> T): T {
  val old = System.getProperty(name)
  if (value == null) System.clearProperty(name) else System.setProperty(name, value)
  try {
    return action()
  }
  finally {
    if (old == null) System.clearProperty(name) else System.setProperty(name, old)
  }
}

/** Runs [action] with the records logged to [categories] (at [level] and above, when given) collected in its list. */
fun <T> logged(vararg categories: String, level: Level? = null, action: (MutableList<LogRecord>) -> T): T {
  val records = mutableListOf<LogRecord>()
  val handler = object : Handler() {
    override fun publish(record: LogRecord) { records += record }
    override fun flush() {}
    override fun close() {}
  }
  val loggers = categories.map(Logger::getLogger)
  loggers.forEach { it.addHandler(handler); if (level != null) it.level = level }
  try {
    return action(records)
  }
  finally {
    loggers.forEach { it.removeHandler(handler); if (level != null) it.level = null }
  }
}
