/*
 * Declares an empty class with no members or behavior.
 */
package kr.brarolia.event.manager;

public class Config {

}
