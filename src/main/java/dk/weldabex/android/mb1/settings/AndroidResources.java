package dk.weldabex.android.mb1.settings;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;

/**
 * A map built by reflection from an R-style class: fields map to their values, and nested classes
 * map to nested AndroidResources under their simple name. For example, get("string") gives a map
 * of string resource names to their ids.
 */
public class AndroidResources extends HashMap<String, Object> {

    private static final int modifiers = Modifier.PUBLIC|Modifier.STATIC; //public, static
    public AndroidResources() {
        super();
    }

    public AndroidResources(Class<?> androidRClass) {
        this();
        addResources(androidRClass);
    }

    public void addResources(Class<?> androidRClass) {
        addFields(androidRClass);
        addClasses(androidRClass);
    }

    public void addClasses(Class<?> androidRClass) {
        for(Class<?> c: androidRClass.getDeclaredClasses()) {
            // The mask passes when either PUBLIC or STATIC is set, so a member needs only one of
            // them.
            if ((c.getModifiers() & modifiers) != 0) // only public or static classes
                put(c.getSimpleName(), new AndroidResources(c));
        }
    }

    public void addFields(Class<?> androidRClass) {
        for(Field f: androidRClass.getDeclaredFields()) {
            if ((f.getModifiers() & modifiers) != 0) { // only public or static fields
                String name = f.getName();
                Object value = null;
                try {
                    // get(null) throws for instance fields and for fields that cannot be accessed.
                    // Those fields are skipped through the catch below.
                    value = f.get(null); // in case of int/float/etc, it returns it as Integer, Float .. so no need to explicitly examine the return type.
                }
                catch(Exception ex) { /* swallow any exception */ }
                // Null values are never stored.
                if (value != null) put(name, value);
            }
        }
    }


}
