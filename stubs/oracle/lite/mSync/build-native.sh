#!/bin/sh
# Builds the sync client's native stand-in (msync_stub.c) as the two libraries the client loads:
# libmsync_java.so (oracle.lite.mSync.SyncNatives) and libmsync_java_mu.so (SyncNativesMU).
# Usage: sh stubs/oracle/lite/mSync/build-native.sh OUTDIR   -- then add OUTDIR to LD_LIBRARY_PATH.
set -e
out="${1:-target/native}"
src="$(dirname "$0")/msync_stub.c"
jh="${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}"
mkdir -p "$out"
gcc -shared -fPIC -O2 -I"$jh/include" -I"$jh/include/linux" -DNATIVES_CLASS=SyncNatives -o "$out/libmsync_java.so" "$src" -lpthread
gcc -shared -fPIC -O2 -I"$jh/include" -I"$jh/include/linux" -DNATIVES_CLASS=SyncNativesMU -o "$out/libmsync_java_mu.so" "$src" -lpthread
