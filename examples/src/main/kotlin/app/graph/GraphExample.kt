// 001_graph: runs each job of the graph library on small made-up input and prints what it gives.
package app.graph

import java.awt.RenderingHints
import java.awt.geom.AffineTransform
import java.awt.geom.GeneralPath
import m.reflect.Graph

fun main() {
  // Shared log that the callbacks below append to; it is printed and cleared between sections to
  // show which callbacks fired.
  val log = StringBuilder()
  // Named realizer configurations
  val registry = ConfigRegistry(null as Initializer?)
  // The map holds one object per interface type, keyed by its class, and the whole map is stored
  // under the name "fancy".
  val map = registry.createMap()
  map[NodeStyle::class.java] = object : NodeStyle {}
  map[HotSpotListener::class.java] = HotSpotListener { log.append("listener;") }
  registry.putConfig("fancy", map)
  val realizer = object : NodeRealizer() {
    override fun updateLayout() { log.append("layout;") }
    override fun updateView() { log.append("view;") }
  }
  // The config is applied twice under the same name; the printed log shows which realizer update
  // methods and which listener ran on these calls.
  registry.setConfig(realizer, "fancy")
  registry.setConfig(realizer, "fancy")
  // Also checks by identity that lookupField returns the NodeStyle instance stored in the map.
  println("config ${registry.configNames}: $log node style found ${registry.lookupField("fancy", NodeStyle::class.java) === map[NodeStyle::class.java]}")
  registry.removeConfig("fancy")
  // After removal, applying the name again is expected to throw; the exception's message is
  // printed, or null if nothing was thrown.
  println(runCatching { registry.setConfig(realizer, "fancy") }.exceptionOrNull()?.message)

  // Named edge profiles
  val profiles = ProfileManager(null as ProfileManagerAccess?)
  val handlers = profiles.defaultHandlers
  handlers[mf::class.java] = mf { log.append("install;") }
  profiles.register("p1", handlers)
  val edge = object : ClassRefs() { override fun profileChanged() { log.append("changed;") } }
  // Cleared so the next print shows only what the two activate calls triggered.
  log.setLength(0)
  profiles.activate(edge, "p1")
  profiles.activate(edge, "p1")
  println("profile ${profiles.profileNames}: $log bend handler ${profiles.getHandler("p1", BendHandler::class.java)?.javaClass?.simpleName}")
  // An empty handler map is registered; the message of any exception thrown is printed, or null.
  println(runCatching { profiles.register("bad", HashMap<Any, Any>()) }.exceptionOrNull()?.message)

  // Curves
  val curve = CubicCurve().apply { x1 = 1.0; y1 = 2.0; x2 = 3.0; y2 = 4.0; x3 = 5.0; y3 = 6.0 }
  val coords = DoubleArray(6)
  // The path starts with moveTo, because a curve appended to a GeneralPath needs a current point
  // to continue from.
  val path = GeneralPath().apply { moveTo(0f, 0f); curve.appendTo(this) }
  // The transform translates by 10 along x and leaves y unchanged; the results land in coords.
  println("curve of ${curve.pointCount} points, ${curve.getTransformedCoords(coords, AffineTransform.getTranslateInstance(10.0, 0.0))} transformed: ${coords.toList()}, path ends at ${path.currentPoint}")
  println("cubic(2) = ${CubicPolynomial(1f, 2f, 3f, 4f).evaluate(2f)}")

  // Graph edit steps
  val graph = Graph()
  val (a, b, c) = List(3) { graph.createNode() }
  // The predicate given to HierarchyManager is false only for the node of index 1; the printed
  // indices and node count show what addChild moved out.
  val moved = ChildCollector(HierarchyManager { it.index() != 1 }, graph, m.reflect.NodeList().apply { add(a); add(b); add(c) }).addChild(graph)
  println("children moved ${(moved as ChildCollector).nodes.map { it.index() }}, left ${graph.nodeCount()}")
  val g2 = Graph()
  val (root, x, y) = List(3) { g2.createNode() }
  // Node x gets an edge to root, an edge to y and a self-loop.
  g2.createEdge(x, root); g2.createEdge(x, y); g2.createEdge(x, x)
  val removal = NodeRemoval(g2, root)
  val selection = NodeSelection()
  ItemSelector(selection, y).perform()
  // Merges the selection's marks into the removal's marks, so y, selected above, counts as marked
  // as well.
  removal.marked.or(selection.marked)
  // Prints the filter's result and how many of the three edges remain.
  println("edges removed: ${RemovalFilter(removal, null, x).perform()}, ${g2.edgeCount()} left")

  // View helpers
  val wrapper = object : ViewWrapper(object : Host {}) {
    override fun completeRefresh() { println("refresh completed") }
  }
  wrapper.refresh()
  val tracker = object : ViewTracker() {
    override fun attach(view: View?) { println("attach $view") }
    override fun detach(view: View?) { println("detach $view") }
  }
  val views = ViewChangeListener(tracker)
  views.currentViewChanged(View())
  // One view change is sent before setActive(true) and one after, so the attach and detach prints
  // of the two calls can be compared.
  tracker.setActive(true)
  views.currentViewChanged(View())
  val scale = ScaleSupport().apply { observer = ScaleObserver { println("scale changed") } }
  ScaleListener(scale).scaleXChanged(1.0)
  val target = EdgeView()
  // The source view's mode, activation and style variant are set, so the next print shows what
  // sync copied into target.
  StateSync(EdgeView().apply { mode = 3; activation = true; styleVariant = "dashed" }, target).sync()
  println("synced mode ${target.mode}, style ${target.style}, active ${target.isActive}")

  // Background task
  val item = EdgeItem()
  // The request computes 6 * 7 = 42; the two callbacks print the completed value and "done".
  CallbackTask(GraphEditor(), TaskParent(), item, m.task.TaskRequest { 6 * 7 }, true, { println("completed ${it.value}") }) { println("done") }.run()
  println("item ${item.value}, busy ${item.busy}")

  // Events, hint, points
  println("segment ${SegmentEvent(NodeItem(), SegmentItem(), 2, 1.5, 2.5, true).index}")
  RenderingHints(null).put(HintKey.KEY, HintKey.createValue(Hint(), Options()))
  // RenderingHints.put throws when the key reports a value as incompatible, so isFailure shows
  // whether HintKey.KEY refuses a plain String.
  println("hint rejects text: ${runCatching { RenderingHints(null).put(HintKey.KEY, "x") }.isFailure}")
  val point = PointRealizer(PointContainer(), m.geom.Point2(10.0, 10.0))
  val handler = OwnedPointHandler(point, Context(), m.geom.Point2(0.0, 0.0), 1)
  // The printed offset and findPoint result show how the handler stored (12.4, 13.6) against the
  // realizer placed at (10, 10).
  handler.setPoint(12.4, 13.6)
  println("point offset (${point.offset.dx}, ${point.offset.dy}), found ${handler.findPoint(12.4, 13.6)}")
}
