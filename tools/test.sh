#!/usr/bin/env bash
# Builds the app and runs every test. The app's Parse Server (with its PostgreSQL) is started
# first and stopped at the end; the stand-in for the product's own servers runs inside the tests.
# Extra arguments go to Maven, e.g. bash tools/test.sh -Dtest=MainActivityTest
set -euo pipefail
cd "$(dirname "$0")/.."
bash stubs/parse-server/parse.sh start
trap 'bash stubs/parse-server/parse.sh stop' EXIT
mvn -B test "$@"
