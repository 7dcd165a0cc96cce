/*
 * Holds the toolset description attached to compilation-database project data, with a versioned
 * Java serialization format. PropertyMapping ties the constructor parameter to its property for
 * the platform serializer.
 */
package com.jetbrains.cidr.cpp.compdb.project

import com.intellij.openapi.externalSystem.model.Key
import com.intellij.openapi.externalSystem.model.project.AbstractExternalEntityData
import com.intellij.serialization.PropertyMapping
import com.jetbrains.cidr.cpp.compdb.ID
import com.jetbrains.cidr.cpp.external.system.model.ExternalModule
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

data class CompDBStateData @PropertyMapping("toolsetDescription") constructor(
  val toolsetDescription: String?
) : AbstractExternalEntityData(ID) {

  @Throws(IOException::class)
  private fun writeObject(oos: ObjectOutputStream) {
    // The version is written before the default fields, so readObject must read the long first in
    // the same order.
    oos.writeLong(SERIALIZATION_VERSION)
    oos.defaultWriteObject()
  }

  @Throws(IOException::class, ClassNotFoundException::class)
  private fun readObject(ois: ObjectInputStream) {
    val version = ois.readLong()
    // A stream written with any other version is rejected with IOException instead of having its
    // fields read.
    if (version != SERIALIZATION_VERSION) {
      throw IOException("Cannot deserialize CompDBStateData - invalid serialization version. Expected: $SERIALIZATION_VERSION, actual: $version")
    }
    ois.defaultReadObject()
  }

  companion object {
    @JvmStatic
    val COMPDB_STATE_DATA_KEY: Key<CompDBStateData> =
      Key.create(CompDBStateData::class.java, ExternalModule.OC_MODULE_KEY.processingWeight + 1)

    const val SERIALIZATION_VERSION: Long = 1
  }
}
