/*
 * Runtime annotation whose one member, cache, falls back to CacheType.HASH_MAP when a use omits
 * it.
 */
package app.cache;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Configuration for caching.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface CacheConfig {
    CacheType cache() default CacheType.HASH_MAP;
}
