/*
 * Declares an empty deprecated class that holds no state or behavior.
 */
package kr.brarolia.resource.util;

@Deprecated
public class AccessControl {
}
