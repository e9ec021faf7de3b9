package view.container;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import kotlinx.android.extensions.CacheImplementation;

/**
 * View ID 缓存方法。
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewCache {

    /**
     * View ID 缓存方法，默认采用 HashMap 方式。
     */
    CacheImplementation cache() default CacheImplementation.HASH_MAP;

}
