package com.jetbrains.cidr.lang.settings

/**
 * A source file extension and the extension of its header.
 */
class FileExtensionPair(@JvmField val mySourceExt: String, @JvmField val myHeaderExt: String)
