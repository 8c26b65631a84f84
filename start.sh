#!/usr/bin/env bash
# Starts the app under Robolectric from its launcher, with the stubs/ server and the RabbitMQ broker running;
# prints the activity in front and its visible text, and saves target/screen.png.
set -euo pipefail
cd "$(dirname "$0")"
bash broker.sh
mvn -B -q test -Dtest=Launcher -Dtest.redirect=false -Dsurefire.failIfNoSpecifiedTests=false
