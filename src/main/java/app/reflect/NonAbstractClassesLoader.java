package app.reflect;

import eb0.h_2;

import fb0.g_2;

import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Hands only the non-abstract public member classes of clazz to the superclass constructor, so
 * abstract nested classes are skipped.
 */
public class NonAbstractClassesLoader extends h_2 {
    public NonAbstractClassesLoader(Class<?> clazz, g_2 filter) throws Throwable {
        super(filter, clazz, filterNonAbstract(clazz.getClasses()));
    }

    public static Class<?>[] filterNonAbstract(Class<?>[] involvedClasses) {
        List<Class<?>> filtered = new ArrayList<>(involvedClasses.length);
        for (Class<?> innerClass : involvedClasses) {
            // Interfaces carry the abstract modifier, so they are dropped too; input order is
            // kept.
            if (!Modifier.isAbstract(innerClass.getModifiers())) {
                filtered.add(innerClass);
            }
        }
        return filtered.toArray(new Class<?>[filtered.size()]);
    }
}
