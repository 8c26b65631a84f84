#!/usr/bin/env bash
# Starts Debian's rabbitmq-server (the broker the app's order listener uses) unless it is already running.
if ! timeout 30 rabbitmqctl status >/dev/null 2>&1; then
    (rabbitmq-server > /tmp/rabbitmq-server.log 2>&1 &)
    for i in $(seq 60); do
        sleep 2
        rabbitmqctl await_startup >/dev/null 2>&1 && break
    done
fi
