// Host stand-in for the platform interface com.android.internal.util.Predicate, which ACRA 4.9.2 needs and Robolectric's android-all lacks.
package com.android.internal.util;

public interface Predicate<T> {
    boolean apply(T t);
}
