#!/usr/bin/env bash
# Builds the app and runs all its tests (Robolectric, the stubs/ server in-process, the RabbitMQ broker).
set -euo pipefail
cd "$(dirname "$0")"
bash broker.sh
mvn -B test "$@"
