#!/bin/sh
# Starts the example game under Robolectric with the game-server stand-in running on 127.0.0.1:18765.
set -e
cd "$(dirname "$0")/.."
mvn -q -B test-compile
CP=target/classes:$(find ~/.m2/repository/com/google/code/gson/gson/2.10.1 -name 'gson-2.10.1.jar')
java -cp "$CP" server.GameServer 18765 > target/game-server.log 2>&1 &
SERVER=$!
trap 'kill $SERVER' EXIT
sleep 1
mvn -q -B surefire:test -Dtest=StartExample -Dsurefire.failIfNoSpecifiedTests=false 2>&1 | grep -E 'InitResult|Init failed'
