#!/usr/bin/env bash
# Builds the mod and starts the stand-in game on a game dir: ./play.sh GAME_DIR (commands on standard input).
set -euo pipefail
game_dir=$(realpath -m "${1:?usage: ./play.sh GAME_DIR}")
cd "$(dirname "$0")"
mvn -B -q compile org.apache.maven.plugins:maven-dependency-plugin:3.8.1:build-classpath -Dmdep.outputFile=target/classpath.txt -Dmdep.includeScope=runtime >&2
exec java -cp "target/classes:$(cat target/classpath.txt)" net.neoforged.fml.loading.FMLLoader --gameDir "$game_dir"
