#!/usr/bin/env bash
# The start: builds the game, starts the game-server stand-in and runs AppKoiGame under Robolectric, driven by a
# command file (README, "Start"). Screens go to target/screens/, the app's log to target/start.log.
set -euo pipefail
if [ $# -ne 1 ]; then
  echo "usage: bash start.sh COMMAND_FILE" >&2
  exit 2
fi
commands=$(realpath "$1")
cd "$(dirname "$0")"
# On Android System.gc() is only a hint; the game calls it in its screen changes, so the JVM treats it the same.
export JAVA_TOOL_OPTIONS="${JAVA_TOOL_OPTIONS:-} -XX:+DisableExplicitGC"
exec mvn -q test -Dtest=GameLauncher -Dcommands="$commands"
