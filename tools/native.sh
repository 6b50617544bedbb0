#!/usr/bin/env bash
# Builds the native libraries the app loads: libfmod.so (stand-in, stubs/native/fmod.c),
# libexample.so (the LAME glue of SimpleLame plus the effects-engine stand-in) and the stand-in
# for android-gif-drawable's decoder (stubs/native/gif.c), into $2.
set -euo pipefail
BASE=$1 OUT=$2 JH=$3
mkdir -p "$OUT"
inc=(-I"$JH/include" -I"$JH/include/linux")
gcc -shared -fPIC -O2 "${inc[@]}" -o "$OUT/libfmod.so" "$BASE"/stubs/native/fmod.c
gcc -shared -fPIC -O2 "${inc[@]}" -o "$OUT/libexample.so" "$BASE"/src/main/c/*.c "$BASE"/stubs/native/engine.c -lmp3lame -lpthread
gcc -shared -fPIC -O2 "${inc[@]}" -o "$OUT/libpl_droidsonroids_gif.so" "$BASE"/stubs/native/gif.c
