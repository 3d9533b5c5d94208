/*
 * Stores settings as a map whose String values are parsed into UnifiedJEXL templates and evaluated
 * only when read. putAll splits the keys. A plain name goes into templates. A name with a
 * bracketed suffix, such as "host[debug]", becomes a conditional variant stored under "host", and
 * the bracket text is compiled as a JEXL predicate. A lookup first tries that name's variants, in
 * the order putAll met them, and returns the first whose predicate holds; otherwise it falls back
 * to the plain template. Nested maps become child settings that share the lazily built engine with
 * its uri, string and array function namespaces. The object is itself the JexlContext, so
 * templates can refer to other settings, and getContext adds a "request" model through
 * MapContextWrapper.
 */
package dk.weldabex.android.mb1.settings;

import android.util.Log;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.AbstractMap;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.jexl2.Expression;
import org.apache.commons.jexl2.JexlContext;
import org.apache.commons.jexl2.JexlEngine;
import org.apache.commons.jexl2.UnifiedJEXL;

public class ApplicationSettings extends AbstractMap<String, Object> implements JexlContext, Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The JEXL "uri" function namespace, which URL-encodes and decodes with UTF-8; for example,
     * encode turns "a b" into "a+b".
     */
    public static class UriUtils extends JexlFunctions {
        /** The namespace key. */
        public static final String NAMESPACE = "uri";

        /**
         * Creates the function namespace.
         * @param context the context to use for the diverse tool methods
         */
        public UriUtils(final JexlContext context) {
            super(context);
        }

        public String encode(String s) throws UnsupportedEncodingException {
            return URLEncoder.encode(s, "UTF-8");
        }

        public String decode(String s) throws UnsupportedEncodingException {
            return URLDecoder.decode(s, "UTF-8");
        }
    }

    public static class StringUtils extends JexlFunctions {
        /** The namespace key. */
        public static final String NAMESPACE = "string";

        /**
         * Creates the function namespace.
         * @param context the context to use for the diverse tool methods
         */
        public StringUtils(final JexlContext context) {
            super(context);
        }

        /**
         * Both null and whitespace-only strings count as empty: "  " trims to "", so it returns
         * true.
         */
        public boolean isEmpty(String string) {
            if (string == null) {
                return true;
            }
            string = string.trim();
            if (string.length() == 0) {
                return true;
            }
            else {
                return false;
            }
        }
    }

    public static class ArrayUtils extends JexlFunctions {
        /** The namespace key. */
        public static final String NAMESPACE = "array";

        /**
         * Creates the function namespace.
         * @param context the context to use for the diverse tool methods
         */
        public ArrayUtils(JexlContext context) {
            super(context);
        }

        /**
         * An empty collection gives "", and a null delimiter is treated as "". For example, [a, b,
         * c] with "," gives "a,b,c". Elements go through StringBuilder.append(Object), so a null
         * element appears as "null".
         */
        public String join(Collection<?> array, String delim) {
            if (array.isEmpty()) {
                return "";
            }
            if (delim == null) delim = "";
            Iterator<?> iter = array.iterator();
            StringBuilder buffer = new StringBuilder().append(iter.next());
            while (iter.hasNext()) {
                buffer.append(delim).append(iter.next());
            }
            return buffer.toString();
        }
    }

    public static abstract class JexlFunctions {
        protected final JexlContext context;

        protected JexlFunctions(JexlContext context) {
            this.context = context;
        }
    }

    /**
     * Because the engine is transient, it is not serialized; getUnifiedEngine rebuilds it on first
     * use after deserialization.
     */
    private transient UnifiedJEXL engine;

    /**
     * Plain settings: parsed templates, child settings, or values kept as they were given.
     */
    private final Map<String, Object> templates = new HashMap<String, Object>();
    /**
     * Stays null until the first bracketed key is added.
     */
    private Map<String, List<ConditionalSetting>> conditionals;

    public ApplicationSettings() {
    }

    protected ApplicationSettings(UnifiedJEXL engine) {
        this.engine = engine;
    }

    public void putAll(Map<? extends String, ? > vars) {
        Map<String, List<ConditionalSetting>> aConditionals = null;

        for (Map.Entry<? extends String, ? > entry: vars.entrySet()) {
            String name = entry.getKey();
            // The value is converted before the key is split, so conditional variants also get
            // template parsing and nested-map conversion.
            Object val = getValueReplace(name, entry.getValue());

            // Example: for "host[env == 'test']", start is 4, end is the last ']', the predicate
            // is "env == 'test'" and the base name is "host". Without a closing bracket, the
            // predicate runs to the end of the key.
            int start = name.indexOf('[');
            if (start < 0) {
                templates.put(name, val);
            } else {
                int end = name.lastIndexOf(']');
                if (end < 0) {
                    end = name.length();
                }
                String predicate = name.substring(start + 1, end);
                String newName = name.substring(0, start);

                // A predicate that fails to compile comes back as null, and that entry is dropped
                // after createPredicate has logged it.
                Expression condition = createPredicate(name, val, predicate);
                if (condition != null) {
                    if (aConditionals == null) {
                        aConditionals = new HashMap<String, List<ConditionalSetting>>();
                    }
                    List<ConditionalSetting> list = aConditionals.get(newName);
                    if (list == null) {
                        list = new LinkedList<ConditionalSetting>();
                        aConditionals.put(newName, list);
                    }
                    list.add(new ConditionalSetting(condition, val));
                }
            }
        }
        // A later putAll replaces a base name's whole variant list instead of appending to it.
        if (conditionals == null) {
            conditionals = aConditionals;
        } else if (aConditionals != null) {
            conditionals.putAll(aConditionals);
        }
    }

    protected Object getValueReplace(final String name, final Object val) {
        Object result;
        // Strings become parsed templates and maps become child settings. Lists and all other
        // objects are kept as they are, and list elements are not converted.
        if (val instanceof String) {
            result = parseTemplate(name, (String) val);
        } else if (val instanceof Map <?,?>) {
            @SuppressWarnings("unchecked")
            Map <String, ?> nested = (Map <String, ?>) val;
            // The child is built with this object's engine, so it shares the same function
            // namespaces.
            ApplicationSettings as = new ApplicationSettings(getUnifiedEngine());
            result = as;
            as.putAll(nested);
        } else if (val instanceof List <?>) {
            List <?> list = (List <?>) val;
            result = list;
        } else {
            result = val;
        }
        return result;
    }

    protected UnifiedJEXL getUnifiedEngine() {
        if (engine == null) {
            engine = createEngine();
        }

        return engine;
    }

    protected Object parseTemplate(final String name, final String template) {
        Object result;
        try {
            // On a parse failure the raw string is kept, and evaluate later returns it unchanged
            // because it is not an Expression.
            result = getUnifiedEngine().parse(template);
        } catch (Exception ex) {
            String msg = "Failed to parse setting value: " + name + " = " + template;
            Log.e("ApplicationSettings", msg, ex);
            result = template;
        }
        return result;
    }

    /**
     * Only template expressions are evaluated against the context; child settings, lists and raw
     * values are returned as stored.
     */
    static Object evaluate(final JexlContext context, Object value) {
        if (value instanceof UnifiedJEXL.Expression) {
            value = ((UnifiedJEXL.Expression)value).evaluate(context);
        }

        return value;
    }

    protected Expression createPredicate(final String name, final Object val, final String predicate) {
        Expression expression = null;
        try {
            // The predicate is compiled by the plain JexlEngine rather than as a template, so it
            // is written as a bare expression without ${...}.
            expression = getUnifiedEngine().getEngine().createExpression(predicate);
        } catch (Exception ex) {
            Log.e("ApplicationSettings", "Failed to parse setting condition: " + name + " = " + val, ex);
        }
        return expression;
    }

    protected UnifiedJEXL createEngine() {
        UnifiedJEXL jexl = new UnifiedJEXL(createJexl());

        return jexl;
    }

    protected JexlEngine createJexl() {
        Map<String, Object> functions = getFunctions();
        final JexlEngine engine = new JexlEngine(null, null, functions, null);

        return engine;
    }

    protected Map <String, Object> getFunctions() {
        Map<String, Object> functions = new HashMap<String, Object>();
        functions.put(UriUtils.NAMESPACE, UriUtils.class);
        functions.put(StringUtils.NAMESPACE, StringUtils.class);
        functions.put(ArrayUtils.NAMESPACE, ArrayUtils.class);
        return functions;
    }


    /**
     * The first variant whose predicate holds wins, so list order decides between overlapping
     * conditions.
     */
    private ConditionalSetting getConditional(final Object name, final JexlContext context) {
        if (conditionals != null) {
            List <ConditionalSetting> settings = conditionals.get(name);
            if (settings != null) {
                for (ConditionalSetting setting: settings) {
                    if (setting.isTrue(context)) {
                        return setting;
                    }
                }
            }
        }
        return null;
    }

    private Object getVar(final Object name, final JexlContext context) {
        Object result = null;
        if (templates.containsKey(name)) {
            Object val = templates.get(name);
            result = evaluate(context, val);
        }
        return result;
    }

    Object getImpl(final Object name, final JexlContext context) {
        ConditionalSetting conditional = getConditional(name, context);
        // A matching conditional variant overrides the plain value. A name with neither gives
        // null.
        return conditional != null ? conditional.evaluate(context) : getVar(name, context);
    }

    @Override
    public Object get(final String name) {
        return getImpl(name, this);
    }

    /**
     * A name the context already has is returned directly. Otherwise the name itself is compiled
     * as a JEXL expression, so a dotted path such as "server.host" is resolved through the nested
     * settings.
     */
    public Object getSetting(final String name, final JexlContext context) {
        if (context.has(name)) {
            return context.get(name);
        }
        Expression expression = getUnifiedEngine().getEngine().createExpression(name);
        return expression.evaluate(context);
    }

    public Object getSetting(final String name, final Object model) {
        return  getSetting(name, getContext(model));
    }

    /**
     * With no model this object is the context. Otherwise a fresh wrapper is made for each call,
     * so "request" is set only in that wrapper and never in the settings.
     */
    public JexlContext getContext(final Object model) {
        JexlContext context;
        if (model == null) {
            context = this;
        } else {
            context = new MapContextWrapper(this);
            // pushing model as "request" object to the context
            context.set("request", model);
        }
        return context;
    }

    /**
     * A key counts even if it exists only as conditional variants whose predicates are all false
     * right now; get then returns null for it.
     */
    public boolean containsKey(final Object key) {
        return templates.containsKey(key) || (conditionals != null && conditionals.containsKey(key));
    }

    public Object get(final Object key) {
        return getImpl(key, this);
    }

    /**
     * Values set through the JexlContext interface are stored raw, without the template parsing
     * that putAll applies.
     */
    public void set(final String name, final Object value) {
        put(name, value);
    }

    public Object put(final String key, final Object value) {
        return templates.put(key, value);
    }

    /**
     * AbstractMap methods that rely on entrySet, such as size, iteration, equals and toString,
     * throw on this class.
     */
    public Set <Map.Entry <String, Object>> entrySet() {
        throw new UnsupportedOperationException();
    }

    public boolean has(final String name) {
        return containsKey(name);
    }

}
