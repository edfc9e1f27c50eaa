/*
 * Runtime-retained method annotation that carries an int requestCode, which code can read by
 * reflection to tie a method to a code.
 */
package com.lordarex.sdk.core.permission;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface PermissionFail {
    int requestCode();
}
