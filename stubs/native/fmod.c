/* Stand-in for libfmod.so, the FMOD Engine's native library (not served by any registry). The app only
 * loads it before libexample.so; the effects-engine stand-in in engine.c needs nothing from it. */
