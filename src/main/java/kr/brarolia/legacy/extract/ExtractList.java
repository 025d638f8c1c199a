/*
 * List type that marks repeated children inside an ExtractItem tree.
 */
package kr.brarolia.legacy.extract;

import java.util.LinkedList;

public class ExtractList extends LinkedList<ExtractItem> {
	private static final long serialVersionUID = -2831765664575871597L;

}
