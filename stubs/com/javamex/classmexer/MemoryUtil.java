/*
 * Stand-in for the classmexer agent's MemoryUtil (com.javamex.classmexer): the deep size of an
 * object graph is measured with OpenJDK JOL (org.openjdk.jol:jol-core) instead of an agent.
 */
package com.javamex.classmexer;

import org.openjdk.jol.info.GraphLayout;

public class MemoryUtil {

    private MemoryUtil() {
    }

    /** Bytes taken by obj and every object reachable from it. */
    public static long deepMemoryUsageOf(Object obj) {
        return obj == null ? 0 : GraphLayout.parseInstance(obj).totalSize();
    }
}
