#!/usr/bin/env bash
# Starts the app in Robolectric against the replacement server (see README); on x86_64 it also
# saves a screenshot of the first screen to target/start-screen.png (native graphics).
cd "$(dirname "$0")/.."
mode=LEGACY
[ "$(uname -m)" = x86_64 ] && mode=NATIVE
mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false -Dgraphics.mode=$mode
