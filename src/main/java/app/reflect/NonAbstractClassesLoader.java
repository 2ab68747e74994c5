/*
 * JUnit Suite runner that runs the public member classes of the given class and skips the abstract
 * ones. filterNonAbstract keeps their order and returns a new array; interfaces carry the abstract
 * modifier, so they are dropped too.
 */
package app.reflect;

import org.junit.runners.Suite;

import org.junit.runners.model.RunnerBuilder;

import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class NonAbstractClassesLoader extends Suite {
    public NonAbstractClassesLoader(Class<?> clazz, RunnerBuilder filter) throws Throwable {
        super(filter, clazz, filterNonAbstract(clazz.getClasses()));
    }

    public static Class<?>[] filterNonAbstract(Class<?>[] involvedClasses) {
        List<Class<?>> filtered = new ArrayList<>(involvedClasses.length);
        for (Class<?> innerClass : involvedClasses) {
            if (!Modifier.isAbstract(innerClass.getModifiers())) {
                filtered.add(innerClass);
            }
        }
        return filtered.toArray(new Class<?>[filtered.size()]);
    }
}
