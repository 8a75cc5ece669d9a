#!/usr/bin/env bash
# Starts the app in its host, Robolectric: the stand-ins of stubs/ first, the app's settings pointed
# at them, then MotoApp and the launcher activity from the manifest, with a location granted.
# The home tab is saved as target/screenshots/home.png.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -q test -Dtest=AppStartTest -Dsurefire.failIfNoSpecifiedTests=false
echo "home tab: $(pwd)/target/screenshots/home.png"
