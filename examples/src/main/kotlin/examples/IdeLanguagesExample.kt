// 011_ide: registers the languages named as arguments, as other plug-ins would, and prints the primary IDE languages.
package examples

import com.intellij.lang.IdeLanguageCustomization
import com.intellij.lang.Language

fun main(args: Array<String>) {
  for (id in args) object : Language(id) {}
  println(IdeLanguageCustomization.getInstance().primaryIdeLanguages.map { it.id })
}
