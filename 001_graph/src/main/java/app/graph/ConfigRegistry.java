/*
 * Keeps named bundles of rendering components (ConfigEntry) and attaches them to NodeRealizer
 * instances. putConfig turns a map keyed by component interface Class into an entry through
 * buildConfig and stores it under a name. lookupField reads one component back by its Class.
 * setConfig resolves a name to an entry and, only when the realizer's entry actually changes, runs
 * applyConfig, which calls the hot-spot listener and then updates layout and view. Each component
 * Class is looked up once and cached in static fields of NodeRealizer, which the lookup and build
 * paths share.
 */
package app.graph;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class ConfigRegistry {
    /**
     * Built with the name "DEFAULT" but never put into configs, so getConfig("DEFAULT") throws
     * unless an entry of that name is registered separately.
     */
    private final ConfigEntry defaultConfig;
    /**
     * Raw map from configuration name to ConfigEntry; every value is produced by buildConfig.
     */
    Map configs;
    Set configNames;

    private ConfigRegistry() {
        defaultConfig = new ConfigEntry("DEFAULT");
        configs = new HashMap();
        // An unmodifiable view over the live key set, so names added or removed later show up in
        // it, but callers cannot change the registry through it.
        configNames = Collections.unmodifiableSet(configs.keySet());
    }

    /**
     * Returns a new empty map for callers to fill with components keyed by interface Class before
     * they pass it to putConfig.
     */
    public Map createMap() {
        return new HashMap();
    }

    /**
     * An existing entry with the same name is replaced. Realizers that already hold the old entry
     * keep it until setConfig is called on them again.
     */
    public void putConfig(String name, Map map) {
        ConfigEntry config = buildConfig(name, map);
        configs.put(name, config);
    }

    /**
     * Returns null when the name is unknown or when type matches none of the 17 component classes.
     * The match uses ==, so only the exact interface Class object counts; a subclass or an
     * implementing class returns null.
     */
    public Object lookupField(String name, Class type) {
        ConfigEntry config = (ConfigEntry) configs.get(name);
        if (config == null) {
            return null;
        }
        // Each test resolves and caches the Class on its first use, so later lookups skip
        // classForName.
        if (type == (NodeRealizer.nodeStyleClass == null
                ? (NodeRealizer.nodeStyleClass = NodeRealizer.classForName("m.d.NodeStyle"))
                : NodeRealizer.nodeStyleClass)) {
            return config.nodeStyle;
        }
        if (type == (NodeRealizer.edgeStyleClass == null
                ? (NodeRealizer.edgeStyleClass = NodeRealizer.classForName("m.d.EdgeStyle"))
                : NodeRealizer.edgeStyleClass)) {
            return config.edgeStyle;
        }
        if (type == (NodeRealizer.labelStyleClass == null
                ? (NodeRealizer.labelStyleClass = NodeRealizer.classForName("m.d.LabelStyle"))
                : NodeRealizer.labelStyleClass)) {
            return config.labelStyle;
        }
        if (type == (NodeRealizer.hotSpotPainterClass == null
                ? (NodeRealizer.hotSpotPainterClass = NodeRealizer.classForName("m.d.HotSpotPainter"))
                : NodeRealizer.hotSpotPainterClass)) {
            return config.hotSpotPainter;
        }
        if (type == (NodeRealizer.bendStyleClass == null
                ? (NodeRealizer.bendStyleClass = NodeRealizer.classForName("m.d.BendStyle"))
                : NodeRealizer.bendStyleClass)) {
            return config.bendStyle;
        }
        if (type == (NodeRealizer.pathHitTesterClass == null
                ? (NodeRealizer.pathHitTesterClass = NodeRealizer.classForName("m.d.PathHitTester"))
                : NodeRealizer.pathHitTesterClass)) {
            return config.pathHitTester;
        }
        if (type == (NodeRealizer.userDataHandlerClass == null
                ? (NodeRealizer.userDataHandlerClass = NodeRealizer.classForName("m.d.UserDataHandler"))
                : NodeRealizer.userDataHandlerClass)) {
            return config.userDataHandler;
        }
        if (type == (NodeRealizer.dataStyleClass == null
                ? (NodeRealizer.dataStyleClass = NodeRealizer.classForName("m.d.DataStyle"))
                : NodeRealizer.dataStyleClass)) {
            return config.dataStyle;
        }
        if (type == (NodeRealizer.viewStyleClass == null
                ? (NodeRealizer.viewStyleClass = NodeRealizer.classForName("m.d.ViewStyle"))
                : NodeRealizer.viewStyleClass)) {
            return config.viewStyle;
        }
        if (type == (NodeRealizer.groupStyleClass == null
                ? (NodeRealizer.groupStyleClass = NodeRealizer.classForName("m.d.GroupStyle"))
                : NodeRealizer.groupStyleClass)) {
            return config.groupStyle;
        }
        if (type == (NodeRealizer.arrowStyleClass == null
                ? (NodeRealizer.arrowStyleClass = NodeRealizer.classForName("m.d.ArrowStyle"))
                : NodeRealizer.arrowStyleClass)) {
            return config.arrowStyle;
        }
        if (type == (NodeRealizer.connectorClass == null
                ? (NodeRealizer.connectorClass = NodeRealizer.classForName("m.d.Connector"))
                : NodeRealizer.connectorClass)) {
            return config.connector;
        }
        if (type == (NodeRealizer.selfLoopStyleClass == null
                ? (NodeRealizer.selfLoopStyleClass = NodeRealizer.classForName("m.d.SelfLoopStyle"))
                : NodeRealizer.selfLoopStyleClass)) {
            return config.selfLoopStyle;
        }
        if (type == (NodeRealizer.hotSpotListenerClass == null
                ? (NodeRealizer.hotSpotListenerClass = NodeRealizer.classForName("m.d.HotSpotListener"))
                : NodeRealizer.hotSpotListenerClass)) {
            return config.hotSpotListener;
        }
        if (type == (NodeRealizer.lineStyleClass == null
                ? (NodeRealizer.lineStyleClass = NodeRealizer.classForName("m.d.LineStyle"))
                : NodeRealizer.lineStyleClass)) {
            return config.lineStyle;
        }
        if (type == (NodeRealizer.shapeStyleClass == null
                ? (NodeRealizer.shapeStyleClass = NodeRealizer.classForName("m.d.ShapeStyle"))
                : NodeRealizer.shapeStyleClass)) {
            return config.shapeStyle;
        }
        // LayerStyle is the last candidate; anything else reaches this point and yields null.
        return type == (NodeRealizer.layerStyleClass == null
                ? (NodeRealizer.layerStyleClass = NodeRealizer.classForName("m.d.LayerStyle"))
                : NodeRealizer.layerStyleClass)
                ? config.layerStyle
                : null;
    }

    ConfigEntry getDefaultConfig() {
        return defaultConfig;
    }

    /**
     * Unlike lookupField, an unknown name is an error here rather than a null result.
     */
    ConfigEntry getConfig(String name) {
        ConfigEntry config = (ConfigEntry) configs.get(name);
        if (config != null) {
            return config;
        }
        // For example, getConfig("round") with no such entry fails with the message: Given
        // configuration for GenericNodeRealizer does not exist: "round".
        throw new IllegalArgumentException(new StringBuffer()
                .append("Given configuration for GenericNodeRealizer does not exist: \"")
                .append(name)
                .append("\"")
                .toString());
    }

    /**
     * The name is resolved before the realizer is touched, so an unknown name throws and leaves
     * the realizer unchanged. The identity check skips the listener and both updates when the
     * realizer already holds this exact entry.
     */
    public void setConfig(NodeRealizer realizer, String name) {
        ConfigEntry config = getConfig(name);
        if (realizer.config != config) {
            realizer.config = config;
            applyConfig(realizer);
        }
    }

    public Set getConfigNames() {
        return configNames;
    }

    /**
     * Realizers that already use the removed entry keep it. Any later setConfig or getConfig with
     * this name throws.
     */
    public void removeConfig(String name) {
        configs.remove(name);
    }

    /**
     * Requires realizer.config to be non-null, because it is dereferenced at once. The listener
     * runs before updateLayout and updateView, so any changes it makes are in place when layout
     * and view are rebuilt.
     */
    static void applyConfig(NodeRealizer realizer) {
        HotSpotListener listener = realizer.config.hotSpotListener;
        if (listener != null) {
            listener.accept(realizer);
        }
        realizer.updateLayout();
        realizer.updateView();
    }

    /**
     * The entry built here is not registered under name, so getConfig cannot find it. It is
     * applied every time, with no identity check.
     */
    static void applyNewConfig(NodeRealizer realizer, String name, Map map) {
        realizer.config = buildConfig(name, map);
        applyConfig(realizer);
    }

    // Each component is stored in the map under its interface class.
    private static ConfigEntry buildConfig(String name, Map map) {
        // A component missing from the map leaves its field null. A value of the wrong type makes
        // the matching cast throw ClassCastException.
        ConfigEntry config = new ConfigEntry(name);
        config.nodeStyle
                = (NodeStyle)
                map.get(
                        NodeRealizer.nodeStyleClass == null
                                ? (NodeRealizer.nodeStyleClass = NodeRealizer.classForName("m.d.NodeStyle"))
                                : NodeRealizer.nodeStyleClass);
        config.edgeStyle
                = (EdgeStyle)
                map.get(
                        NodeRealizer.edgeStyleClass == null
                                ? (NodeRealizer.edgeStyleClass = NodeRealizer.classForName("m.d.EdgeStyle"))
                                : NodeRealizer.edgeStyleClass);
        config.labelStyle
                = (LabelStyle)
                map.get(
                        NodeRealizer.labelStyleClass == null
                                ? (NodeRealizer.labelStyleClass = NodeRealizer.classForName("m.d.LabelStyle"))
                                : NodeRealizer.labelStyleClass);
        config.hotSpotPainter
                = (HotSpotPainter)
                map.get(
                        NodeRealizer.hotSpotPainterClass == null
                                ? (NodeRealizer.hotSpotPainterClass = NodeRealizer.classForName("m.d.HotSpotPainter"))
                                : NodeRealizer.hotSpotPainterClass);
        config.bendStyle
                = (BendStyle)
                map.get(
                        NodeRealizer.bendStyleClass == null
                                ? (NodeRealizer.bendStyleClass = NodeRealizer.classForName("m.d.BendStyle"))
                                : NodeRealizer.bendStyleClass);
        config.pathHitTester
                = (PathHitTester)
                map.get(
                        NodeRealizer.pathHitTesterClass == null
                                ? (NodeRealizer.pathHitTesterClass = NodeRealizer.classForName("m.d.PathHitTester"))
                                : NodeRealizer.pathHitTesterClass);
        config.userDataHandler
                = (UserDataHandler)
                map.get(
                        NodeRealizer.userDataHandlerClass == null
                                ? (NodeRealizer.userDataHandlerClass = NodeRealizer.classForName("m.d.UserDataHandler"))
                                : NodeRealizer.userDataHandlerClass);
        config.dataStyle
                = (DataStyle)
                map.get(
                        NodeRealizer.dataStyleClass == null
                                ? (NodeRealizer.dataStyleClass = NodeRealizer.classForName("m.d.DataStyle"))
                                : NodeRealizer.dataStyleClass);
        config.viewStyle
                = (ViewStyle)
                map.get(
                        NodeRealizer.viewStyleClass == null
                                ? (NodeRealizer.viewStyleClass = NodeRealizer.classForName("m.d.ViewStyle"))
                                : NodeRealizer.viewStyleClass);
        config.groupStyle
                = (GroupStyle)
                map.get(
                        NodeRealizer.groupStyleClass == null
                                ? (NodeRealizer.groupStyleClass = NodeRealizer.classForName("m.d.GroupStyle"))
                                : NodeRealizer.groupStyleClass);
        config.arrowStyle
                = (ArrowStyle)
                map.get(
                        NodeRealizer.arrowStyleClass == null
                                ? (NodeRealizer.arrowStyleClass = NodeRealizer.classForName("m.d.ArrowStyle"))
                                : NodeRealizer.arrowStyleClass);
        config.connector
                = (Connector)
                map.get(
                        NodeRealizer.connectorClass == null
                                ? (NodeRealizer.connectorClass = NodeRealizer.classForName("m.d.Connector"))
                                : NodeRealizer.connectorClass);
        config.selfLoopStyle
                = (SelfLoopStyle)
                map.get(
                        NodeRealizer.selfLoopStyleClass == null
                                ? (NodeRealizer.selfLoopStyleClass = NodeRealizer.classForName("m.d.SelfLoopStyle"))
                                : NodeRealizer.selfLoopStyleClass);
        config.hotSpotListener
                = (HotSpotListener)
                map.get(
                        NodeRealizer.hotSpotListenerClass == null
                                ? (NodeRealizer.hotSpotListenerClass = NodeRealizer.classForName("m.d.HotSpotListener"))
                                : NodeRealizer.hotSpotListenerClass);
        config.lineStyle
                = (LineStyle)
                map.get(
                        NodeRealizer.lineStyleClass == null
                                ? (NodeRealizer.lineStyleClass = NodeRealizer.classForName("m.d.LineStyle"))
                                : NodeRealizer.lineStyleClass);
        config.shapeStyle
                = (ShapeStyle)
                map.get(
                        NodeRealizer.shapeStyleClass == null
                                ? (NodeRealizer.shapeStyleClass = NodeRealizer.classForName("m.d.ShapeStyle"))
                                : NodeRealizer.shapeStyleClass);
        config.layerStyle
                = (LayerStyle)
                map.get(
                        NodeRealizer.layerStyleClass == null
                                ? (NodeRealizer.layerStyleClass = NodeRealizer.classForName("m.d.LayerStyle"))
                                : NodeRealizer.layerStyleClass);
        return config;
    }

    /**
     * Gives the same empty registry as the private constructor; the registered argument is not
     * kept.
     */
    ConfigRegistry(Initializer registered) {
        this();
    }
}
