#!/usr/bin/env bash
# Start/stop a throw-away PostgreSQL + the app's Parse Server on 127.0.0.1.
#   ./parse.sh start   -> npm ci (if needed), initdb + pg_ctl start, node index.js, wait for /health
#   ./parse.sh stop    -> stop Parse Server and PostgreSQL (logs stay in .run/)
# After start, `source .run/env` gives PARSE_SERVER_URL, PARSE_APP_ID, PARSE_REST_API_KEY, ...
set -Eeuo pipefail

ROOT="$(cd "$(dirname "${BASH_SOURCE[0]}")" && pwd)"
RUN="${RUN_DIR:-$ROOT/.run}"
PGDATA="$RUN/pgdata"
PG_BIN="${PG_BIN:-$(ls -d /usr/lib/postgresql/*/bin 2>/dev/null | sort -V | tail -n1)}"

# initdb/postgres refuse to run as root: use the postgres OS user then.
if [ "$(id -u)" = 0 ]; then AS_PG=(runuser -u postgres --); else AS_PG=(); fi

free_port() { node -e 'const s=require("net").createServer();s.listen(0,"127.0.0.1",()=>{console.log(s.address().port);s.close()})'; }
log() { echo "[parse $(date +%T.%3N)] $*"; }

start() {
  local t0=$SECONDS
  trap 'log "start failed"; tail -n 30 "$RUN/postgres.log" "$RUN/parse.log" >&2 2>/dev/null; stop' ERR
  cd "$ROOT"
  [ -d node_modules/parse-server ] || { log "npm ci"; npm ci --no-audit --no-fund; }

  stop >/dev/null 2>&1 || true
  rm -rf "$RUN"; mkdir -p "$RUN"
  local pg_port="${PG_PORT:-$(free_port)}" parse_port="${PARSE_PORT:-1337}"
  while [ "$parse_port" = "$pg_port" ]; do parse_port=$(free_port); done

  [ -x "$PG_BIN/initdb" ] || { log "no PostgreSQL server binaries (PG_BIN=$PG_BIN)"; false; }
  log "initdb ($PG_BIN) -> $PGDATA"
  if [ "$(id -u)" = 0 ]; then chown postgres: "$RUN"; fi
  "${AS_PG[@]}" test -w "$RUN" || { log "postgres user cannot write $RUN (set RUN_DIR=/tmp/...)"; false; }
  "${AS_PG[@]}" "$PG_BIN/initdb" -D "$PGDATA" -U postgres --auth=trust -E UTF8 --locale=C -N >"$RUN/initdb.log"
  cat >>"$PGDATA/postgresql.conf" <<EOF
listen_addresses = '127.0.0.1'
port = $pg_port
unix_socket_directories = ''  # TCP only (avoids socket-path length limits)
fsync = off
synchronous_commit = off
full_page_writes = off
EOF
  log "pg_ctl start on 127.0.0.1:$pg_port"
  "${AS_PG[@]}" "$PG_BIN/pg_ctl" -D "$PGDATA" -l "$RUN/postgres.log" -w -t 60 start >/dev/null
  "${AS_PG[@]}" "$PG_BIN/createdb" -h 127.0.0.1 -p "$pg_port" -U postgres parse

  cat >"$RUN/env" <<EOF
export PG_PORT=$pg_port
export PARSE_PORT=$parse_port
export DATABASE_URI=postgres://postgres@127.0.0.1:$pg_port/parse
export PARSE_SERVER_URL=http://127.0.0.1:$parse_port/parse
export PARSE_APP_ID=${PARSE_APP_ID:-stockmarketchart}
export PARSE_MASTER_KEY=${PARSE_MASTER_KEY:-stockmarketchart-master}
export PARSE_REST_API_KEY=${PARSE_REST_API_KEY-stockmarketchart-rest}
export PARSE_CLIENT_KEY=${PARSE_CLIENT_KEY-stockmarketchart-client}
export PARSE_MAIL_FILE=$RUN/mail.log
export RUN_DIR=$RUN
EOF
  # shellcheck disable=SC1091
  source "$RUN/env"

  log "starting Parse Server on $PARSE_SERVER_URL"
  nohup node "$ROOT/index.js" >"$RUN/parse.log" 2>&1 &
  echo $! >"$RUN/parse.pid"

  local deadline=$((SECONDS + ${PARSE_START_TIMEOUT:-60}))
  until curl -fsS "$PARSE_SERVER_URL/health" 2>/dev/null | grep -q '"ok"'; do
    if ! kill -0 "$(cat "$RUN/parse.pid")" 2>/dev/null || [ $SECONDS -ge $deadline ]; then
      log "Parse Server did not become healthy"; false  # -> ERR trap: print logs, stop
    fi
    sleep 0.2
  done
  trap - ERR
  log "healthy after $((SECONDS - t0))s total (source $RUN/env for URL and keys)"
}

stop() {
  if [ -f "$RUN/parse.pid" ]; then
    local pid; pid="$(cat "$RUN/parse.pid")"
    if kill -0 "$pid" 2>/dev/null; then
      log "stopping Parse Server (pid $pid)"
      kill -TERM "$pid"
      for _ in $(seq 50); do kill -0 "$pid" 2>/dev/null || break; sleep 0.2; done
      kill -0 "$pid" 2>/dev/null && { log "SIGKILL $pid"; kill -KILL "$pid"; }
    fi
    rm -f "$RUN/parse.pid"
  fi
  if [ -f "$PGDATA/postmaster.pid" ]; then
    log "stopping PostgreSQL"
    "${AS_PG[@]}" "$PG_BIN/pg_ctl" -D "$PGDATA" -m fast -w -t 60 stop >/dev/null
  fi
}

case "${1:-}" in
  start) start ;;
  stop) stop ;;
  *) echo "usage: $0 start|stop" >&2; exit 2 ;;
esac
