/*
 * Exercises graph editor classes: a configuration registry, a profile manager, curve geometry,
 * editing steps, view wrappers and listeners, a callback task, events, a rendering hint key and
 * point handlers. Stub overrides and lambdas append tokens to the shared log, so the order and
 * number of callbacks are checked as a single string. JUnit creates a new instance for each test
 * method by default, so log starts empty in each test.
 */
package app.graph

import java.awt.RenderingHints
import java.awt.geom.AffineTransform
import java.awt.geom.GeneralPath
import m.geom.Point2
import m.reflect.Graph
import m.reflect.NodeList
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

class GraphLibraryTest {
  private val log = StringBuilder()

  @Test
  fun `configurations are built from component maps and applied once`() {
    // createMap gives a map from component type to implementation; putConfig stores it under a
    // name, and lookupField returns the implementation for a type, or null for a type that was
    // never put, such as Any.
    val registry = ConfigRegistry(null as Initializer?)
    val map = registry.createMap()
    val nodeStyle = object : NodeStyle {}
    val connector = object : Connector {}
    map[NodeStyle::class.java] = nodeStyle
    map[Connector::class.java] = connector
    map[HotSpotListener::class.java] = HotSpotListener { log.append("listener;") }
    registry.putConfig("fancy", map)
    assertSame(nodeStyle, registry.lookupField("fancy", NodeStyle::class.java))
    assertSame(connector, registry.lookupField("fancy", Connector::class.java))
    assertNull(registry.lookupField("fancy", Any::class.java))
    val realizer = object : NodeRealizer() {
      override fun updateLayout() { log.append("layout;") }
      override fun updateView() { log.append("view;") }
    }
    // Applying the same configuration twice logs listener, layout and view only once, in that
    // order.
    registry.setConfig(realizer, "fancy")
    registry.setConfig(realizer, "fancy")
    assertEquals("listener;layout;view;", log.toString())
    registry.removeConfig("fancy")
    assertEquals(emptySet<Any>(), registry.configNames)
    // After removal no names remain, and applying the name throws with the name quoted in the
    // message.
    val e = assertThrows<IllegalArgumentException> { registry.setConfig(realizer, "fancy") }
    assertEquals("Given configuration for GenericNodeRealizer does not exist: \"fancy\"", e.message)
  }

  @Test
  fun `profiles need both handlers and are activated once`() {
    val profiles = ProfileManager(null as ProfileManagerAccess?)
    val handlers = profiles.defaultHandlers
    handlers[mf::class.java] = mf { log.append("install;") }
    profiles.register("p1", handlers)
    // The default BendHandler survives registration as a DefaultBendHandler.
    assertTrue(profiles.getHandler("p1", BendHandler::class.java) is DefaultBendHandler)
    val edge = object : ClassRefs() { override fun profileChanged() { log.append("changed;") } }
    // The second activation of the same profile logs nothing more; an unregistered name throws.
    profiles.activate(edge, "p1")
    profiles.activate(edge, "p1")
    assertEquals("install;changed;", log.toString())
    assertThrows<IllegalArgumentException> { profiles.activate(edge, "other") }
    // Registration reports a missing PathCalculator for an empty map, and a missing BendHandler
    // once that entry is removed from the defaults.
    assertEquals("Need PathCalculator instance!", assertThrows<IllegalArgumentException> { profiles.register("bad", HashMap<Any, Any>()) }.message)
    handlers.remove(BendHandler::class.java)
    assertEquals("Need BendHandler instance!", assertThrows<IllegalArgumentException> { profiles.register("bad", handlers) }.message)
    profiles.unregister("p1")
    assertEquals(emptySet<Any>(), profiles.profileNames)
  }

  @Test
  fun `cubic segments write their three points and the polynomial evaluates`() {
    val curve = CubicCurve().apply { x1 = 1.0; y1 = 2.0; x2 = 3.0; y2 = 4.0; x3 = 5.0; y3 = 6.0 }
    val coords = DoubleArray(6)
    assertEquals(3, curve.pointCount)
    // Three points are written and counted; translating by 10 in x maps (1,2),(3,4),(5,6) to
    // (11,2),(13,4),(15,6).
    assertEquals(3, curve.getTransformedCoords(coords, AffineTransform.getTranslateInstance(10.0, 0.0)))
    assertEquals(listOf(11.0, 2.0, 13.0, 4.0, 15.0, 6.0), coords.toList())
    // After appendTo the path's current point is the curve's last point, (5,6).
    val path = GeneralPath().apply { moveTo(0f, 0f); curve.appendTo(this) }
    assertEquals(java.awt.geom.Point2D.Float(5f, 6f), path.currentPoint)
    // With ascending coefficients at x = 2: 1 + 2·2 + 3·4 + 4·8 = 49.
    assertEquals(49f, CubicPolynomial(1f, 2f, 3f, 4f).evaluate(2f))
  }

  @Test
  fun `edit steps move accepted nodes, mark selections and remove edges when nothing is pending`() {
    val graph = Graph()
    val nodes = NodeList().apply { repeat(3) { add(graph.createNode()) } }
    // The predicate rejects index 1, so nodes 0 and 2 are moved out and one node stays in the
    // graph; clearChildren with a null predicate then leaves none.
    val moved = ChildCollector(HierarchyManager { it.index() != 1 }, graph, nodes).addChild(graph) as ChildCollector
    assertEquals(listOf(0, 2), moved.nodes.map { it.index() })
    assertEquals(1, graph.nodeCount())
    ChildCollector(HierarchyManager(null), graph, nodes).clearChildren(graph)
    assertEquals(0, graph.nodeCount())

    val g = Graph()
    val (root, x, y) = List(3) { g.createNode() }
    // x gets four edges: to root, to y, a self-loop and one to a fresh node.
    g.createEdge(x, root); g.createEdge(x, y); g.createEdge(x, x); g.createEdge(x, g.createNode())
    val selection = NodeSelection()
    assertTrue(ItemSelector(selection, y).perform())
    assertEquals(listOf(y), selection.toList())
    // The removal copies the selection's marks; while an action is pending the filter refuses and
    // all four edges remain, and with nothing pending it removes two of them.
    val removal = NodeRemoval(g, root).apply { marked.or(selection.marked) }
    val filter = RemovalFilter(removal, null, x)
    removal.pending.add(GraphAction { true })
    assertFalse(filter.perform())
    assertEquals(4, g.edgeCount())
    removal.pending.clear()
    assertTrue(filter.perform())
    assertEquals(2, g.edgeCount())
  }

  @Test
  fun `views refresh unless deferred, follow the current view and pass on changes`() {
    class Wrapper(private val deferred: Boolean) : ViewWrapper(object : Host {}) {
      override fun isDeferred() = deferred
      override fun completeRefresh() { log.append("refresh;") }
      override fun completeReset() { log.append("reset;") }
    }
    // Only the wrapper that is not deferred completes its refresh and reset.
    listOf(Wrapper(false), Wrapper(true)).forEach { it.refresh(); it.reset() }
    assertEquals("refresh;reset;", log.toString())

    val tracker = object : ViewTracker() {
      override fun attach(view: View?) { log.append("attach;") }
      override fun detach(view: View?) { log.append("detach;") }
    }
    log.setLength(0)
    ViewChangeListener(tracker).currentViewChanged(View())
    tracker.setActive(true)
    ViewChangeListener(tracker).currentViewChanged(View())
    assertEquals("attach;detach;attach;", log.toString())

    val scale = ScaleSupport()
    // A scale change before an observer is set logs nothing; after that the Y change reaches the
    // observer.
    ScaleListener(scale).scaleXChanged(1.0)
    scale.observer = ScaleObserver { log.append("scale;") }
    ScaleListener(scale).scaleYChanged(1.0)
    assertTrue(log.endsWith("attach;scale;"))

    val target = EdgeView()
    // The sync copies mode, style variant and activation from the source view to the target.
    StateSync(EdgeView().apply { mode = 3; activation = true; styleVariant = "v" }, target).sync()
    assertEquals(listOf(3, "v", true), listOf(target.mode, target.style, target.isActive))
  }

  @Test
  fun `a callback task applies its result, releases the item and reports`() {
    val item = EdgeItem()
    // The run stores the request's 42 on the item, clears busy, then calls the completion callback
    // before the final one, giving "completed 42;done;".
    CallbackTask(GraphEditor(), TaskParent(), item, m.task.TaskRequest { 42 }, true, { log.append("completed ${it.value};") }) { log.append("done;") }.run()
    assertEquals(42, item.value)
    assertFalse(item.busy)
    assertEquals("completed 42;done;", log.toString())
  }

  @Test
  fun `events need a node, the hint key takes its values only and points move relative to their anchor`() {
    assertEquals(2, SegmentEvent(NodeItem(), SegmentItem(), 2, 1.5, 2.5, true).index)
    // An event without a node is rejected.
    assertThrows<IllegalArgumentException> { SegmentEvent(null, SegmentItem(), 2, 1.5, 2.5, true) }
    val hints = RenderingHints(null)
    hints[HintKey.KEY] = HintKey.createValue(Hint(), Options())
    // RenderingHints rejects a value the key does not accept, so only values from createValue can
    // be stored.
    assertThrows<IllegalArgumentException> { hints[HintKey.KEY] = "x" }
    val point = PointRealizer(PointContainer(), Point2(10.0, 10.0))
    val handler = OwnedPointHandler(point, Context(), Point2(0.0, 0.0), 1)
    // The point is stored relative to its anchor (10,10) after rounding: 12.4 and 13.6 round to 12
    // and 14, giving an offset of (2,4); findPoint returns the rounded absolute point (12,14).
    handler.setPoint(12.4, 13.6)
    assertEquals(listOf(2.0, 4.0), listOf(point.offset.dx, point.offset.dy))
    assertEquals(Point2(12.0, 14.0), handler.findPoint(12.4, 13.6))
  }
}
