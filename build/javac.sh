#!/bin/sh
# javac for the main compile (pom.xml): adds the Kotlin classes that arouter-compiler must also see, by class
# name (listed by build/prepare.sh); an argument file can't name another, so they come as a second one here.
case "$1" in -version|--version) exec javac "$@" ;; esac
exec javac "$@" "@$(dirname "$0")/../target/kotlin-route-classes.txt"
