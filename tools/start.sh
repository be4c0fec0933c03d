#!/usr/bin/env bash
# Starts the app on its host (Robolectric) against its servers on this machine and prints its
# first screen: the Parse Server is started first and stopped at the end.
set -euo pipefail
cd "$(dirname "$0")/.."
bash stubs/parse-server/parse.sh start
trap 'bash stubs/parse-server/parse.sh stop' EXIT
mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false 2>&1 | grep -v '^\[Robolectric\] WARN' | grep -E '^(==|  |Menu:)'
