/*
 * Stand-in for the classmexer agent's MemoryUtil (com.javamex.classmexer): the deep size of an object graph
 * is measured with OpenJDK JOL (org.openjdk.jol:jol-core). Where JOL cannot run (it needs sun.misc.Unsafe of
 * the jdk.unsupported module, which the project's --limit-modules leaves out), the size is estimated by
 * walking the graph: 12-byte object and 16-byte array headers, 4-byte references, 8-byte alignment.
 */
package com.javamex.classmexer;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.Buffer;
import java.util.ArrayDeque;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;
import org.openjdk.jol.info.GraphLayout;

public class MemoryUtil {

    private MemoryUtil() {
    }

    /** Bytes taken by obj and every object reachable from it. */
    public static long deepMemoryUsageOf(Object obj) {
        if (obj == null) return 0;
        try {
            return GraphLayout.parseInstance(obj).totalSize();
        } catch (LinkageError e) {
            return estimate(obj);
        }
    }

    private static long align(long n) { return (n + 7) & ~7L; }

    private static int size(Class<?> t) {
        return t == long.class || t == double.class ? 8 : t == int.class || t == float.class ? 4
            : t == short.class || t == char.class ? 2 : t == byte.class || t == boolean.class ? 1 : 4;
    }

    private static long estimate(Object root) {
        Set<Object> seen = Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());
        ArrayDeque<Object> todo = new ArrayDeque<Object>();
        todo.add(root);
        long total = 0;
        while (!todo.isEmpty()) {
            Object o = todo.poll();
            if (!seen.add(o)) continue;
            Class<?> c = o.getClass();
            if (c.isArray()) {
                int n = Array.getLength(o);
                Class<?> e = c.getComponentType();
                total += align(16 + (long) n * size(e));
                if (!e.isPrimitive())
                    for (int i = 0; i < n; i++) if (Array.get(o, i) != null) todo.add(Array.get(o, i));
                continue;
            }
            long shallow = 12;
            for (Class<?> k = c; k != null; k = k.getSuperclass())
                for (Field f : k.getDeclaredFields()) {
                    if (Modifier.isStatic(f.getModifiers())) continue;
                    shallow += size(f.getType());
                    if (f.getType().isPrimitive()) continue;
                    try {
                        f.setAccessible(true);
                        Object v = f.get(o);
                        if (v != null) todo.add(v);
                    } catch (RuntimeException | IllegalAccessException ex) {
                        // a JDK-internal field: counted, not followed
                    }
                }
            total += align(shallow);
            if (o instanceof Buffer && ((Buffer) o).hasArray()) total += align(16 + ((Buffer) o).capacity());
        }
        return total;
    }
}
