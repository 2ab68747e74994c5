package test.method;

import org.junit.After;
import org.junit.Before;
import org.junit.Ignore;
import org.junit.Test;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

/**
 * Contains an extended representation of a {@link Test @Test}
 * method
 */
@Deprecated
public class TestMethod {
	public final Method method;
	public TestClass testClass;

	public TestMethod(Method method, TestClass testClass) {
		this.method = method;
		this.testClass = testClass;
	}

	/**
	 * True only when getExpectedException() is non-null, i.e. the annotation names a class other
	 * than Test.None.
	 */
	public boolean isExpectingException() {
		return getExpectedException() != null;
	}

	public List<Method> getBeforeMethods() {
		return testClass.getAnnotatedMethods(Before.class);
	}

	public List<Method> getAfterMethods() {
		return testClass.getAnnotatedMethods(After.class);
	}

	public Class<? extends Throwable> getExpectedException() {
		Test annotation= method.getAnnotation(Test.class);
		// Test.None is JUnit's default for expected(), so it maps to null just like a missing
		// annotation.
		if (annotation == null || annotation.expected() == Test.None.class)
			return null;
		else
			return annotation.expected();
	}

	/**
	 * Returns {@code true} if {@code throwable} is unexpected, i.e. if
	 * it is an instance of a different class than the class that is
	 * expected.
	 */
	public boolean isUnexpectedException(Throwable throwable) {
		// Call only when isExpectingException() is true; otherwise expectedException is null.
		// Subclasses count as expected: when IOException is expected, a thrown
		// FileNotFoundException is not unexpected.
		Class<? extends Throwable> expectedException= getExpectedException();
		return ! expectedException.isAssignableFrom(throwable.getClass());
	}

	public long getTimeout() {
		Test annotation= method.getAnnotation(Test.class);
		// JUnit treats a timeout of 0 as no limit, so a missing annotation reports the same as no
		// timeout.
		return annotation == null ? 0 : annotation.timeout();
	}

	public void invoke(Object test) throws IllegalArgumentException, IllegalAccessException, InvocationTargetException {
		// Called with no arguments; an exception thrown by the test body arrives wrapped in
		// InvocationTargetException.
		method.invoke(test);
	}

	/**
	 * Returns {@code true} if this method is ignored via an {@link Ignore}
	 * annotation.
	 */
	public boolean isIgnored() {
		return method.getAnnotation(Ignore.class) != null;
	}
}
