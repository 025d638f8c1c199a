/*
 * Node of a tree that pairs an extraction rule (name, xpath, type) with the value extracted for
 * it. Children are stored by name in insertion order, either as a single ExtractItem through
 * putChild or as an ExtractList of repeated items through addChild, and getItem and getList read
 * both shapes. toMap turns the tree into nested maps and lists. findValues and findValuesByXpath
 * collect leaf values through the shared valueList field.
 */
package kr.brarolia.legacy.extract;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 응답 데이터를 파싱하여 API 응답 규격에 맞도록 변환해주기 위해서는
 * 레거시 서버의 응답 데이터에서 어떤 태그의 값을 추출하고 그것을 어떤 이름으로 세팅해줄지 등의 정보가 필요하다. <br>
 * 추출 항목(name / xpath / type)과 추출된 값을 트리 형태로 담기 위한 오브젝트이다.
 */
public class ExtractItem {

	private ExtractItem _parent = null;
	/**
	 * Values are ExtractItem or ExtractList; insertion order fixes the key order of toMap and info
	 * output.
	 */
	private Map<String, Object> _children = new LinkedHashMap<String, Object>();
	private String name = "";
	private String xpath = "";
	private String value = null;
	private String type = "";

	private int realIdx = 0;
	/**
	 * Kept as Object so the tree does not depend on a parser's node type; both copy methods pass
	 * the same reference on.
	 */
	private Object domObj = null;
	private Object[] matchedElem = null;

	/**
	 * Result buffer for traverseAndGetVar, replaced with a new list at the start of each find
	 * call.
	 */
	private List<String> valueList = null;

	public ExtractItem(String name, String xpath, String type) {
		this.name = name;
		this.xpath = xpath;
		this.type = type;
	}

	public ExtractItem getParent() {
		return _parent;
	}

	public void setParent(ExtractItem _parent) {
		this._parent = _parent;
	}

	public Map<String, Object> getChildren() {
		return _children;
	}

	public void setChildren(Map<String, Object> _children) {
		this._children = _children;
	}

	/**
	 * Appends to the ExtractList stored under name and creates that list on first use; if putChild
	 * already stored a single item under the same name, the cast throws ClassCastException.
	 */
	public void addChild(String name, ExtractItem child) {
		if (_children.containsKey(name)) {
			ExtractList extractList = (ExtractList) _children.get(name);
			extractList.add(child);
		} else {
			ExtractList extractList = new ExtractList();
			extractList.add(child);
			_children.put(name, extractList);
		}
	}

	/**
	 * Replaces whatever is stored under name, including a list built by addChild.
	 */
	public void putChild(String name, ExtractItem child) {
		_children.put(name, child);
	}

	public boolean hasChildren() {
		return _children.keySet().size() > 0;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getXpath() {
		return xpath;
	}

	public void setXpath(String xpath) {
		this.xpath = xpath;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * 이름에 해당하는 하위 항목을 반환한다. 리스트인 경우 첫 번째 항목을, 없으면 빈 항목을 반환한다.
	 */
	public ExtractItem getItem(String name) {
		ExtractItem extractItem = null;
		if (_children.containsKey(name)) {
			Object childObj = _children.get(name);
			if( childObj != null ){
				if (childObj instanceof ExtractItem) {
					extractItem = (ExtractItem) childObj;
				} else if (childObj instanceof ExtractList) {
					ExtractList extractList = (ExtractList) _children.get(name);
					if (extractList.size() > 0) {
						extractItem = extractList.get(0);
					}
				}
			}
		}
		// The fallback has null name, xpath and value and no children, so chained calls such as
		// getItem(a).getItem(b) never return null.
		return (extractItem == null) ? new ExtractItem(null, null, null)
				: extractItem;
	}

	/**
	 * A single stored item is wrapped in a new one-element list, and a missing name gives a new
	 * empty list. A stored list is returned as is, so adding to the result changes the tree.
	 */
	public ExtractList getList(String name) {
		ExtractList extractList = new ExtractList();
		Object childObj = _children.get(name);
		if( childObj != null ){
			if (childObj instanceof ExtractList) {
				extractList = (ExtractList) childObj;
			} else if (childObj instanceof ExtractItem) {
				extractList.add( (ExtractItem) childObj);
			}
		}
		return extractList;
	}

	public void info(String indent) {
		StringWriter sw = new StringWriter();
		info( new PrintWriter(sw), indent);
		System.out.println(sw.toString());
	}

	/**
	 * Prints a leaf as its value and a branch as key: { ... } or key: [ ... ] blocks, adding two
	 * spaces of indent per level.
	 */
	public void info(PrintWriter out, String indent) {
		Set<String> keys = _children.keySet();
		if (keys == null || keys.isEmpty()) {
			out.println(indent + this.value);
		} else {
			for (String key : keys) {
				Object child = _children.get(key);
				if (child == null) {
					out.println(indent + key + ": null");
				} else {
					if (child instanceof String) {
						out.println(indent + key + ":" + child);
					} else if (child instanceof ExtractItem) {
						out.println(indent + key + ": {");
						ExtractItem i = (ExtractItem) child;
						i.info(out, indent + "  ");
						out.println(indent + "}");
					} else if (child instanceof List) {
						out.println(indent + key + ": [");
						for (ExtractItem i : (ExtractList) child) {
							out.println(indent + "  {");
							i.info(out, indent + "    ");
							out.println(indent + "  }");
						}
						out.println(indent + "]");
					}
				}

			}
		}
	}

	/**
	 * Returns an empty map instead of null when the root is a leaf with no value.
	 */
	public Map<String, Object> toMap() {
		Map<String, Object> _map = traverseAndSetMap(this);
		if (_map == null) {
			_map = new LinkedHashMap<String, Object>();
		}
		return _map;
	}

	/**
	 * 추출 항목 트리를 탐색하여 Map 으로 변환한다. 값이 없는 말단 항목은 null 을 반환한다.
	 */
	public Map traverseAndSetMap(ExtractItem item) {
		Map<String, Object> childrenMap = null;
		Set<String> keys = item.getChildren().keySet();
		if (keys == null || keys.isEmpty()) {
			childrenMap = new LinkedHashMap<String, Object>();
			if (item.getValue() == null)
				return null;
			childrenMap.put(item.getName(), item.getValue());
		} else {
			childrenMap = new LinkedHashMap<String, Object>();
			for (String key : keys) {
				Object child = item.getChildren().get(key);
				if (child instanceof List) {
					List childList = new LinkedList();
					// An empty list adds no key, while a list whose members all return null still
					// adds an empty list.
					if( ((List) child).size() == 0){
						continue;
					}
					for (ExtractItem i : (ExtractList) child) {
						Map<String, Object> childMap = traverseAndSetMap(i);
						if (childMap != null) {
							childList.add(childMap);
						}
					}
					childrenMap.put(key, childList);
				} else if (child instanceof ExtractItem) {
					ExtractItem childItem = (ExtractItem) child;
					// A branch whose only children are empty lists returns an empty map and is
					// then left out of the parent.
					Map<String, Object> _childMap = traverseAndSetMap(childItem);

					// 하위 엘리먼트가 없어서 빈값을 리턴하는 경우, 빈 스트링으로 대체. 키는 하위 엘리먼트의 name 값으로
					if (_childMap == null) {
						childrenMap.put(childItem.getName(), "");

					} else if (_childMap.keySet() != null && !_childMap.keySet().isEmpty()) {
						// child 에 둘 이상의 값을 포함하는 경우는 outer json 현재 child key 매핑
						if (_childMap.keySet().size() > 1) {
							childrenMap.put(childItem.getName(), _childMap);
						}
						// child 에 단일 key-value 를 가지고 있는 오브젝트
						else {
							// child map 의 키가 현재 key 와 같으면 값만 꺼내서 매핑
							if (_childMap.containsKey(key)) {
								// For a leaf named id with value 7 the child map is {id=7}; its
								// key matches, so the parent stores id=7 rather than id={id=7}.
								childrenMap.put(childItem.getName(),
										_childMap.get(key));
							} else {
								// Reached when the single key differs, as for a branch holding one
								// leaf, so the nesting is kept.
								childrenMap.put(childItem.getName(), _childMap);
							}
						}
					}
				}
			}
		}
		return childrenMap;
	}

	/**
	 * 이름 또는 xpath 가 일치하는 항목의 값을 리스트로 반환
	 */
	public List<String> findValues(String nodeName){
		// Both find methods run the same traversal, so each matches on either name or xpath.
		valueList = new ArrayList<String>();
		traverseAndGetVar(this, nodeName);
		return valueList;
	}

	/**
	 * xpath 또는 이름이 일치하는 항목의 값을 리스트로 반환
	 */
	public List<String> findValuesByXpath(String xpath){
		valueList = new ArrayList<String>();
		traverseAndGetVar(this, xpath);
		return valueList;
	}

	/**
	 * Walks depth-first in child insertion order. Only leaves with a non-null value are tested,
	 * and a match on either name or xpath appends that value to valueList.
	 */
	protected void traverseAndGetVar(ExtractItem item, String nameOrxpath){
		Set<String> keys = item.getChildren().keySet();
		if( keys == null || keys.isEmpty() ){
			if( item.getValue() != null ){
				if((item.getName() != null && nameOrxpath.equals(item.getName())) || (item.getXpath() != null && nameOrxpath.equals(item.getXpath()))){
					valueList.add(item.getValue());
				}
			}
		}else{
			for( String key : keys ){
				Object child = item.getChildren().get(key);
				if( child instanceof List){
					if( ((List)child).size() == 0 ) continue;
					for( ExtractItem i : (ExtractList)child ){
						traverseAndGetVar(i, nameOrxpath);
					}
				}else if( child instanceof ExtractItem ){
					ExtractItem childItem = (ExtractItem)child;
					traverseAndGetVar(childItem, nameOrxpath);
				}
			}
		}
	}

	public int getRealIdx() {
		return realIdx;
	}
	public void setRealIdx(int realIdx) {
		this.realIdx = realIdx;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}

	public ExtractItem copy(){
		// The copy starts with an empty child map, no parent and no matchedElem.
		ExtractItem extractItem = new ExtractItem(this.name, this.xpath, this.type);
		extractItem.setRealIdx(this.realIdx);
		extractItem.setDomObj(this.domObj);
		extractItem.setValue(this.value);
		return extractItem;
	}

	/**
	 * Overwrites the given item's own fields in place and returns it; its children, parent and
	 * matchedElem stay as they were.
	 */
	public ExtractItem copy(ExtractItem extItem){
		extItem.setName(this.name);
		extItem.setRealIdx(this.realIdx);
		extItem.setXpath(this.xpath);
		extItem.setType(this.type);
		extItem.setValue(this.value);
		extItem.setDomObj(this.domObj);
		return extItem;
	}

	public Object getDomObj() {
		return domObj;
	}

	public void setDomObj(Object domObj) {
		this.domObj = domObj;
	}

	public Object[] getMatchedElem() {
		return matchedElem;
	}

	public void setMatchedElem(Object[] matchedElem) {
		this.matchedElem = matchedElem;
	}

}
