#!/bin/sh
cd "$(dirname "$0")"
java stubs/server/StationServer.java &
server=$!
trap 'kill $server' EXIT
until curl -s http://127.0.0.1:8099/ >/dev/null; do sleep 0.2; done
mvn -q test -Dtest=Launcher
