// Stand-in for the IDE platform's Kotlin UI DSL: each row is its own grid bag of cells, stacked in the panel.
package com.intellij.ui.dsl.builder

import com.intellij.openapi.ui.DialogPanel
import java.awt.GridBagConstraints
import java.awt.GridBagLayout
import javax.swing.JComponent
import javax.swing.JPanel

sealed interface Align {
  companion object {
    val FILL: Align = AlignFill
  }
}

private object AlignFill : Align

sealed interface AlignX : Align {
  object RIGHT : AlignX
}

enum class RowLayout { INDEPENDENT }

interface Panel {
  fun row(init: Row.() -> Unit): Row
}

interface Row {
  fun <T : JComponent> cell(component: T): Cell<T>

  fun layout(rowLayout: RowLayout): Row

  fun resizableRow(): Row
}

interface Cell<out T : JComponent> {
  fun applyToComponent(task: T.() -> Unit): Cell<T>

  fun align(align: Align): Cell<T>
}

fun panel(init: Panel.() -> Unit): DialogPanel {
  val dialog = DialogPanel(GridBagLayout())
  object : Panel {
    override fun row(init: Row.() -> Unit): Row = GridRow(dialog).apply(init)
  }.init()
  return dialog
}

private fun place(x: Int, y: Int) = GridBagConstraints().apply { gridx = x; gridy = y; anchor = GridBagConstraints.WEST }

private class GridRow(private val dialog: DialogPanel) : JPanel(GridBagLayout()), Row {
  private val place = place(0, dialog.componentCount).apply { fill = GridBagConstraints.HORIZONTAL; weightx = 1.0 }

  init {
    dialog.add(this, place)
  }

  override fun <T : JComponent> cell(component: T): Cell<T> = GridCell(this, component).also { add(component, it.place) }

  // Every row lays out its own cells, so each row is independent already.
  override fun layout(rowLayout: RowLayout): Row = this

  override fun resizableRow(): Row = apply {
    place.fill = GridBagConstraints.BOTH
    place.weighty = 1.0
    (dialog.layout as GridBagLayout).setConstraints(this, place)
  }
}

private class GridCell<T : JComponent>(private val row: JPanel, private val component: T) : Cell<T> {
  val place = place(row.componentCount, 0)

  override fun applyToComponent(task: T.() -> Unit): Cell<T> = apply { component.task() }

  override fun align(align: Align): Cell<T> = apply {
    place.weightx = 1.0
    if (align == AlignX.RIGHT) place.anchor = GridBagConstraints.EAST
    else place.apply { fill = GridBagConstraints.BOTH; weighty = 1.0 }
    (row.layout as GridBagLayout).setConstraints(component, place)
  }
}
