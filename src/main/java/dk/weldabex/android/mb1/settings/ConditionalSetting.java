/*
 * Pairs a compiled JEXL predicate with the setting value used when that predicate holds.
 */
package dk.weldabex.android.mb1.settings;

import java.io.Serializable;

import org.apache.commons.jexl2.Expression;
import org.apache.commons.jexl2.JexlContext;

public class ConditionalSetting implements Serializable {
    private static final long serialVersionUID = 1L;

    private final Expression condition;
    private final Object value;

    public ConditionalSetting(Expression condition, Object value) {
        this.condition = condition;
        this.value = value;
    }

    /**
     * A Boolean result is used as is, and a number is false only when it equals 0.0. A string is
     * true only for "true", ignoring case, so "yes" is false. Null is false, and any other object
     * is true.
     */
    boolean isTrue(final JexlContext context) {
        Object result = condition.evaluate(context);
        boolean truth = true;
        if (result instanceof Boolean) {
            truth = (Boolean) result;
        } else if (result instanceof Number) {
            if (0.0 == ((Number) result).doubleValue()) {
                truth = false;
            }
        } else if (result instanceof String) {
            truth = Boolean.parseBoolean((String)result);
        } else if (result == null) {
            truth = false;
        }
        return truth;
    }

    Object evaluate(final JexlContext context) {
        // Templated values are rendered in the same context that the predicate was tested in.
        return ApplicationSettings.evaluate(context, value);
    }
}
