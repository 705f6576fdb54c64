#!/usr/bin/env bash
# Stand-in for the Windows or macOS desktop that the screenshot program is made for. It runs the
# built jar on this Linux X display as that system: os.name is set so the program takes that
# system's folders and shortcuts, and JNativeHook's own Linux library is put on java.library.path,
# because JNativeHook tries System.loadLibrary first and would otherwise look for the named
# system's library.
# XRender is off: under it, a screenshot window turns white when a line is drawn on it.
# Usage: stubs/desktop.sh mac|windows [java options...]
set -euo pipefail
case "${1:-}" in
  mac) osname="Mac OS X" ;;
  windows) osname="Windows 10" ;;
  *) echo "usage: $0 mac|windows [java options...]" >&2; exit 2 ;;
esac
shift
root=$(cd "$(dirname "$0")/.." && pwd)
export JAVA_HOME=${JAVA_HOME:-$(ls -d /usr/lib/jvm/temurin-25-jdk-* | head -n 1)}
case "$(uname -m)" in
  aarch64|arm64) arch=arm64 ;;
  *) arch=x86_64 ;;
esac
jar=$(ls "$root"/001_screenshot/target/screenshot-*.jar | head -n 1)
lib="$root/001_screenshot/target/jnativehook-linux"
if [ ! -f "$lib/libJNativeHook.so" ]; then
  tmp=$(mktemp -d)
  inner=$("$JAVA_HOME/bin/jar" tf "$jar" | grep 'BOOT-INF/lib/jnativehook-.*\.jar')
  (cd "$tmp" && "$JAVA_HOME/bin/jar" xf "$jar" "$inner" \
    && "$JAVA_HOME/bin/jar" xf "$inner" "com/github/kwhat/jnativehook/lib/linux/$arch/libJNativeHook.so")
  mkdir -p "$lib"
  cp "$tmp/com/github/kwhat/jnativehook/lib/linux/$arch/libJNativeHook.so" "$lib/"
  rm -rf "$tmp"
fi
exec "$JAVA_HOME/bin/java" -Dos.name="$osname" -Djava.library.path="$lib" -Dsun.java2d.xrender=false "$@" -jar "$jar"
