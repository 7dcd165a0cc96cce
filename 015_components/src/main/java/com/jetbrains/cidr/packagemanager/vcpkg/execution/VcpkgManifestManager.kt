/*
 * Reads the manifest's dependencies array, whose entries are plain names or objects with a name,
 * and exposes them as packages matched against the installed list. addDependencies appends new
 * names and rewrites the whole file pretty-printed.
 */
package com.jetbrains.cidr.packagemanager.vcpkg.execution

import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.intellij.openapi.observable.properties.AtomicProperty
import com.jetbrains.cidr.packagemanager.vcpkg.DisplayableDependencyPackage
import java.nio.file.Files
import java.nio.file.Path

/** The dependencies of the project's vcpkg manifest, with their versions where they are installed. */
class VcpkgManifestManager(val manifestFile: Path, private val listInstalled: () -> List<DisplayableDependencyPackage>) {
  val packages = AtomicProperty<List<DisplayableDependencyPackage>>(emptyList())

  private fun read() = JsonParser.parseString(Files.readString(manifestFile)).asJsonObject

  /**
   * Reads only the names; a missing array gives an empty list.
   */
  private fun names(manifest: JsonObject) = manifest.getAsJsonArray("dependencies")
    ?.map { if (it.isJsonObject) it.asJsonObject["name"].asString else it.asString }.orEmpty()

  fun reload() {
    if (!Files.exists(manifestFile)) return packages.set(emptyList())
    val installed = listInstalled().associateBy { it.name }
    // A dependency that is not installed gets an empty version; an installed one keeps its listed
    // version and triplet.
    packages.set(names(read()).map { installed[it] ?: DisplayableDependencyPackage(it, "") })
  }

  fun addDependencies(names: List<String>) {
    val manifest = read()
    val dependencies = manifest.getAsJsonArray("dependencies") ?: JsonArray().also { manifest.add("dependencies", it) }
    (names.distinct() - names(manifest).toSet()).forEach(dependencies::add)
    Files.writeString(manifestFile, GsonBuilder().setPrettyPrinting().create().toJson(manifest))
  }
}
