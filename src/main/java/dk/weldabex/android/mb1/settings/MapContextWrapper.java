/*
 * A per-evaluation JEXL context that holds local variables such as "request" and falls back to the
 * parent ApplicationSettings.
 */
package dk.weldabex.android.mb1.settings;

import org.apache.commons.jexl2.MapContext;

public class MapContextWrapper extends MapContext {
    private final ApplicationSettings parent;

    public MapContextWrapper(ApplicationSettings parent) {
        this.parent = parent;
    }

    @Override
    public boolean has(final String name) {
        return super.has(name) || parent.has(name);
    }

    @Override
    public Object get(String name) {
        Object val;
        if (super.has(name)) {
            val = super.get(name);
        } else {
            // The value is resolved with this wrapper as context, so templates can see "request".
            // The result is cached, even when null, so later reads skip evaluation.
            val = parent.getImpl(name, this);
            set(name, val);
        }
        return val;
    }

}
