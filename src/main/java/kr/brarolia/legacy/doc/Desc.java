/*
 * Runtime-retained annotation that carries a single text description.
 */
package kr.brarolia.legacy.doc;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Desc {
	String value();
}
