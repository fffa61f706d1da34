#!/bin/bash
# Starts the stand-in game server (stubs/server) and the MIDlet in MicroEmulator.
# The client's fixed HTTP addresses reach the stand-in through the JVM's HTTP proxy settings.
# On a machine with no display: xvfb-run -a bash start.sh
# The stand-in keeps its accounts in target/stand-in; "--quit" ends the emulator when the MIDlet exits.
set -e
cd "$(dirname "$0")"
mvn -q -B -DskipTests package
HOST_JAR="$HOME/.m2/repository/org/microemu/microemulator/2.0.4/microemulator-2.0.4.jar"
java -cp target/classes server.StandInServer data=target/stand-in &
SERVER=$!
trap 'kill $SERVER' EXIT
sleep 1
java -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=19150 -cp "$HOST_JAR:target/classes" \
    org.microemu.app.Main --quit --appclasspath target/classes zing4u
