package com.intellij.lang.qml.psi.impl

import com.intellij.lang.javascript.ecmascript6.TypeScriptUtil
import com.intellij.lang.javascript.psi.JSLiteralExpression
import com.intellij.lang.javascript.psi.JSReferenceExpression
import com.intellij.lang.javascript.psi.JSType
import com.intellij.lang.javascript.psi.impl.JSElementImpl
import com.intellij.lang.javascript.psi.impl.JSPsiImplUtils
import com.intellij.lang.qml.settings.QmlSettings
import com.intellij.lang.qml.settings.QmlSettingsListener
import com.intellij.openapi.util.Ref
import com.intellij.openapi.util.Version
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiReference
import com.intellij.psi.impl.source.tree.SharedImplUtil
import com.intellij.psi.tree.IElementType
import com.intellij.psi.util.getChildrenSequence
import com.intellij.util.PathUtil
import com.intellij.util.concurrency.annotations.RequiresReadLock
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.nio.charset.StandardCharsets
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference

class QmlImportDeclarationImpl(elementType: IElementType?) : JSElementImpl(elementType) {

  private val mySnapshot = AtomicReference<ComponentsSnapshot?>(null)
  private val myGeneration = AtomicLong(0L)
  private val myNotSubscribed = AtomicBoolean(true)
  private val myComputing = ThreadLocal<ComponentsSnapshot>()

  override fun getContainingFile(): PsiFile? {
    return SharedImplUtil.getContainingFile(this)
  }

  override fun getReferences(): Array<PsiReference> {
    return PsiReference.EMPTY_ARRAY
  }

  fun getStringInQuotes(): String? {
    val pair = JSPsiImplUtils.getChildStringLiteralWithText(this) ?: return null
    val first = pair.first
    // Only one double quote is stripped from each end; single quotes are kept.
    return first.removePrefix("\"").removeSuffix("\"")
  }

  fun isJSImport(): Boolean {
    val fileName = getStringInQuotes() ?: return false
    val extension = "." + PathUtil.getFileExtension(fileName)
    return TypeScriptUtil.JAVASCRIPT_EXTENSIONS.contains(extension)
  }

  private fun getImportParts(): List<String> {
    val firstChildStart = getNode().firstChildNode ?: return listOf()
    val identifier = firstChildStart.treeNext ?: return listOf()
    val id2 = identifier.treeNext ?: return listOf()
    // A quoted path import has no dotted module parts.
    if (id2 is JSLiteralExpression) {
      return listOf()
    }
    if (id2 !is JSReferenceExpression) {
      return listOf()
    }
    val importText = id2.text
    // For example, "QtQuick.Controls" gives [QtQuick, Controls]; a trailing dot leaves no empty
    // last part.
    return importText.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toList()
  }

  private fun getVersionStr(): String {
    val id = node.firstChildNode.treeNext.treeNext!!
    val number = id.treeNext ?: return ""
    return number.treeNext?.text ?: ""
  }

  private fun getImportFiles(qmlDirs: List<VirtualFile>, parts: List<String>, versionStr: String, isDirectoryImportByPath: Boolean): List<VirtualFile> {
    val files = arrayListOf<VirtualFile>()
    val version = if (versionStr.isEmpty()) null else Version.parseVersion(versionStr)
    val partsWithVersion = parts.toMutableList()
    // Only majors above 1 get a suffix. For example, parts [QtQuick, Controls] with "2.15" gives
    // the path "QtQuick/Controls.2", while "1.0" or no version gives "QtQuick/Controls".
    if (version != null && version.major > 1) {
      val i = parts.size - 1
      partsWithVersion[i] = "${partsWithVersion[i]}.${version.major}"
    }
    val mainPath = partsWithVersion.joinToString("/")
    for (qmlDir in qmlDirs) {
      var file = getQmltypesFile(qmlDir, mainPath, if (parts.isEmpty()) "" else parts.last())
      val qmlDirFile = getQmldirFile(qmlDir, mainPath)
      if (file == null && parts.isNotEmpty()) {
        // retry without the major version suffix
        val unversionedPath = parts.joinToString("/")
        file = getQmltypesFile(qmlDir, unversionedPath, parts.last())
      }
      // If a root has neither file, a path import takes its .qml children; otherwise the next root
      // is tried. The first root that has either file decides the result.
      if (file == null && qmlDirFile == null) {
        if (isDirectoryImportByPath) {
          for (child in qmlDir.children) {
            if ("qml" == child.extension) {
              files.add(child)
            }
          }
          return files
        }
        continue
      }
      if (file != null && file.exists()) {
        files.add(file)
      }
      if (qmlDirFile != null && qmlDirFile.exists()) {
        val additionalFiles = arrayListOf<VirtualFile>()
        try {
          BufferedReader(InputStreamReader(qmlDirFile.inputStream, StandardCharsets.UTF_8)).use { reader ->
            val uniqueNames = HashSet<String>()
            while (true) {
              var line = reader.readLine() ?: break
              if (line.startsWith(DEFAULT_IMPORT)) {
                line = line.substring(DEFAULT_IMPORT.length)
                val index = line.indexOf(" ")
                if (index != -1) {
                  line = line.substring(0, index)
                }
                val innerParts = line.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toList()
                // Recursion follows only longer module names, so a qmldir naming its own module or
                // a parent is not re-read.
                if (innerParts.size > parts.size) {
                  additionalFiles.addAll(getImportFiles(qmlDirs, innerParts, versionStr, false))
                }
              }
              else if (line.endsWith(".qml")) {
                // The file name follows the last space, or is the whole line when there is none.
                val qmlFileNameIndex = line.lastIndexOf(' ') + 1
                val qmlFileName = line.substring(qmlFileNameIndex)
                if (qmlFileName in uniqueNames) {
                  continue
                }
                uniqueNames.add(qmlFileName)
                val qmlFile = qmlDirFile.parent.findFileByRelativePath(qmlFileName)
                if (qmlFile != null) {
                  additionalFiles.add(qmlFile)
                }
              }
            }
          }
        }
        catch (e: IOException) {
          // ignore
        }
        // After an IOException, files gathered from lines read before the failure are still added.
        files.addAll(additionalFiles)
      }
      return files
    }
    return listOf()
  }

  private fun getTypesCache(): Map<String, Ref<JSType>>? {
    val snapshot = ensureReady()
    return snapshot?.typesCache
  }

  private fun qmlDirExists(qmlDir: VirtualFile?): Boolean {
    return qmlDir != null && qmlDir.exists()
  }

  private fun shouldAddBuiltinTypes(importsBeforeCurrent: List<PsiElement>): Boolean {
    // Builtin types are added only for the first import of a file.
    return importsBeforeCurrent.isEmpty()
  }

  private fun ensureSubscribed() {
    // The compare-and-set means each element subscribes at most once, even with concurrent
    // callers.
    if (myNotSubscribed.compareAndSet(true, false)) {
      val connection = project.messageBus.connect()
      connection.subscribe(QmlSettingsListener.TOPIC, object : QmlSettingsListener {
        // Bumping the generation makes any snapshot built before the reset fail the check in
        // ensureReady, including one still being computed.
        override fun onResetImports() {
          myGeneration.incrementAndGet()
          mySnapshot.set(null)
        }
      })
    }
  }

  private fun snapshotIsValid(snapshot: ComponentsSnapshot): Boolean {
    val importName = node.psi.getChildrenSequence().filterIsInstance<QmlImportReferenceExpressionImpl>().firstOrNull()
    // The quoted path takes precedence; with neither a path nor a reference, no snapshot is
    // considered valid.
    val currentName = getStringInQuotes() ?: importName?.text ?: return false
    val aliasExpr = getAlias()
    val currentAlias = aliasExpr?.text ?: ""
    return snapshot.name == currentName && snapshot.alias == currentAlias
  }

  @RequiresReadLock
  private fun ensureReady(): ComponentsSnapshot? {
    if (parent == null) return null
    ensureSubscribed()
    val currentGen = myGeneration.get()
    val cached = mySnapshot.get()
    // The cached snapshot is reused only if no imports reset has occurred since it was built and
    // the import text still matches.
    if (cached != null && cached.generation == currentGen && snapshotIsValid(cached)) {
      return cached
    }
    // re-entrant call on this thread while the snapshot is being computed
    val inProgress = myComputing.get()
    if (inProgress != null) return inProgress
    val computed = computeSnapshot(currentGen) ?: return null
    // Publish only if no reset happened during the computation and no other thread replaced the
    // snapshot read above. Losing the race still returns the computed value, but it is neither
    // cached nor pushed into QmlSettings.
    if (currentGen == myGeneration.get() && mySnapshot.compareAndSet(cached, computed)) {
      val qmlSettings = QmlSettings.getInstance(project)
      qmlSettings.putComponents(computed.name, computed.components)
      qmlSettings.putTypesCache(computed.name, computed.typesCache)
    }
    return computed
  }

  companion object {
    const val RESERVED_NAME = "jetbrainsReserved"

    private const val QMLTYPES_SUFFIX = ".qmltypes"
    private const val PLUGINS_QMLTYPES = "plugins" + QMLTYPES_SUFFIX
    private const val QMLDIR = "qmldir"

    private const val DEFAULT_IMPORT = "default import "

    private const val QT_OBJECT_TYPE_NAME = "QtObject"
    private const val QSTRING_TYPE_NAME = "QString"
    private const val COMPONENT_TYPE_NAME = "Component"

    // builtin js types
    private const val DOUBLE_TYPE_NAME = "double"
    private const val REAL_TYPE_NAME = "real"
    private const val INT_TYPE_NAME = "int"
    private const val BOOL_TYPE_NAME = "bool"
    private const val URL_TYPE_NAME = "url"

    // builtin qml types (C++)
    private const val COLOR_TYPE_NAME = "color"
    private const val DATE_TYPE_NAME = "date"
    private const val POINT_TYPE_NAME = "point"
    private const val RECT_TYPE_NAME = "rect"
    private const val SIZE_TYPE_NAME = "size"
    private const val LOCALE_TYPE_NAME = "Locale"

    /**
     * Built once and shared by every import declaration.
     */
    private val myBuiltinTypes: HashMap<String, Ref<JSType>> = createBuiltinTypes()
  }
}
