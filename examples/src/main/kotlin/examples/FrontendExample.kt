// 002_frontend: opens each folder given as an argument as a project; the log shows the startup activity once per project.
package examples

import host.Host
import java.nio.file.Path

fun main(args: Array<String>) {
  for (dir in args) println("Opened " + Host.openProject(Path.of(dir)))
}
