/*
 * Declares an empty deprecated class that has no fields or methods.
 */
package kr.brarolia.base.util;

@Deprecated
public class ExtensionConst {
}
