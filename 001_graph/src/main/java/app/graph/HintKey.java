/*
 * A rendering-hint key whose accepted values are HintValue objects or null, with one shared
 * instance in KEY.
 */
package app.graph;

import java.awt.RenderingHints;

final class HintKey extends RenderingHints.Key {
    public static final RenderingHints.Key KEY = new HintKey();

    protected HintKey() {
        super(1764);
    }

    @Override
    public boolean isCompatibleValue(Object val) {
        // Accepting null lets a caller clear the hint.
        return ((val instanceof HintValue) || val == null);
    }

    public static Object createValue(Hint hint, Options options) {
        return new HintValue(hint, options);
    }
}
