#!/bin/sh
# javac for the main compile (pom.xml), in two runs as kapt would do it. First arouter-compiler's
# processors make the route and interceptor tables from the Java sources, the Kotlin @Route classes
# (by class name) and Java stubs of the Kotlin @Interceptor classes (its interceptor check can't
# read a compiled class's interfaces); build/prepare.sh lists and writes those. Then everything
# compiles, the tables with it.
case "$1" in -*version) exec javac "$@" ;; esac
arouter=$(dirname "$0")/../target/arouter
javac "$@" -proc:only @"$arouter/kotlin-routes.txt" $(find "$arouter/stubs" -name '*.java') || exit $?
exec javac "$@" -proc:none $(find "$(dirname "$0")/../target/generated-sources/annotations" -name '*.java' 2>/dev/null)
