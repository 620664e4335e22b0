#!/bin/bash
# Builds and tests the program against a throwaway PostgreSQL on localhost (as root).
set -e
cd "$(dirname "$0")"
apt-get update -q >/dev/null && DEBIAN_FRONTEND=noninteractive apt-get install -y -q postgresql xvfb xauth >/dev/null
BIN=$(ls -d /usr/lib/postgresql/*/bin | tail -1) DIR=$(mktemp -d) PORT=5499
chown postgres "$DIR"
su postgres -c "$BIN/initdb -D $DIR/data -A trust -U postgres >/dev/null && $BIN/pg_ctl -D $DIR/data -o '-p $PORT -k $DIR' -l $DIR/log -w start >/dev/null"
trap "su postgres -c '$BIN/pg_ctl -D $DIR/data -m fast stop' >/dev/null; rm -rf $DIR" EXIT
psql -q -h localhost -p $PORT -U postgres -v ON_ERROR_STOP=1 -f sql/schema.sql
xvfb-run -a mvn -B test -Dbdd_url=jdbc:postgresql://localhost:$PORT/postgres -Dbdd_user=postgres -Dbdd_password=
