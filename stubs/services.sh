#!/usr/bin/env bash
# Starts local PostgreSQL, Redis, MQTT broker and the UIS stand-in for dev runs and tests.
# Run as root on Debian 12 (no systemd): bash stubs/services.sh. Safe to run again.
set -euo pipefail
cd "$(dirname "$0")/.."

up() { timeout 1 bash -c "</dev/tcp/127.0.0.1/$1" 2>/dev/null; }
wait_port() {
  for _ in $(seq 60); do up "$1" && return 0; sleep 1; done
  echo "port $1 did not come up" >&2; exit 1
}

missing=()
ls /usr/lib/postgresql/*/bin/postgres >/dev/null 2>&1 || missing+=(postgresql)
command -v redis-server >/dev/null || missing+=(redis-server)
command -v mosquitto >/dev/null || [ -x /usr/sbin/mosquitto ] || missing+=(mosquitto)
command -v mosquitto_pub >/dev/null || missing+=(mosquitto-clients)
if [ ${#missing[@]} -gt 0 ]; then
  apt-get update -qq
  DEBIAN_FRONTEND=noninteractive apt-get install -y -qq "${missing[@]}"
fi

# PostgreSQL
if ! up 5432; then
  ver=$(ls /usr/lib/postgresql | sort -n | tail -1)
  pg_lsclusters -h | grep -q "^$ver main" || pg_createcluster "$ver" main
  install -d -o postgres -g postgres /var/run/postgresql
  pg_ctlcluster "$ver" main start
fi
wait_port 5432
psql_pg() { su postgres -c "psql -tAc \"$1\""; }
[ "$(psql_pg "select 1 from pg_roles where rolname='dji'")" = 1 ] || psql_pg "create role dji login password 'dji'"
[ "$(psql_pg "select 1 from pg_database where datname='dji_tenant'")" = 1 ] || psql_pg "create database dji_tenant owner dji"

# Redis
up 6379 || redis-server --bind 127.0.0.1 --port 6379 --save '' --daemonize yes >/dev/null

# MQTT broker
if ! up 1883; then
  conf=$(mktemp)
  printf 'listener 1883 127.0.0.1\nallow_anonymous true\n' > "$conf"
  "$(command -v mosquitto || echo /usr/sbin/mosquitto)" -c "$conf" -d
fi

# UIS stand-in
if ! up 18090; then
  setsid nohup java stubs/uis/UisServer.java 18090 stubs/uis/users.properties > /tmp/uis.log 2>&1 &
fi

for p in 6379 1883 18090; do wait_port "$p"; done
echo "services up: postgres 5432, redis 6379, mqtt 1883, uis 18090"
