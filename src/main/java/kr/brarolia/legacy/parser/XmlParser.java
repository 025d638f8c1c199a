/*
 * Parses an XML reply string into a JDOM document and applies a tree of extraction rules to it,
 * producing a new result tree. Before parsing, character references that XML forbids are removed,
 * and namespace declarations and prefixes are stripped. extract runs two passes over the same rule
 * tree. traverseRule evaluates each rule's XPath against the whole document and stores the matches
 * on the rule object itself. assembleTree then reads those stored matches and attaches each one
 * under the result node whose DOM object contains it, so the two passes must run in that order for
 * one document. The parsed document and the result root are kept in instance fields between calls.
 */
package kr.brarolia.legacy.parser;

import java.io.IOException;
import java.io.StringReader;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kr.brarolia.legacy.extract.ExtractItem;
import kr.brarolia.legacy.extract.IResponseExtractor;

import org.jdom2.Attribute;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.Text;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;
import org.jdom2.xpath.XPathExpression;
import org.jdom2.xpath.XPathFactory;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class XmlParser implements IResponseExtractor{
	/**
	 * Matches a numeric character reference, decimal or with an x for hex; group 1 holds the x if
	 * present and group 2 the digits.
	 */
	final Pattern nonValidPattern = Pattern.compile("&#(x?)([0-9a-fA-F]+);");
	/**
	 * Matches an xmlns or xmlns:prefix declaration with its quoted value, or any
	 * prefix:schemaLocation attribute; the whole match is deleted, so the whitespace before it
	 * stays.
	 */
	final Pattern namespacePattern = Pattern.compile("xmlns:?(.*?)=(\".*?\")|[a-zA-Z]+:schemaLocation=(\".*?\")");
	
	protected Document jdomDocument = null; 
	protected ExtractItem extractRule = null;
	private ExtractItem newExtractRule = null; 
	/**
	 * Set only by the one-argument constructor; getMatched dereferences it, so an instance made
	 * with the no-argument constructor needs it assigned before extract.
	 */
	protected XPathFactory xpathFactoryInstance = null;
	
	public XmlParser() {
	}
	
	public XmlParser(ExtractItem extractRule) {
		this.extractRule = extractRule;
		this.xpathFactoryInstance = XPathFactory.instance();
	}
	
	
	
	public ExtractItem extract(String responseStr) {
		jdomDocument = parser(responseStr);
		// The result root has no DOM object, which makes assembleTree accept every top-level match
		// under it.
		newExtractRule = new ExtractItem("root", "", "");
		traverseRule(extractRule, jdomDocument);
		assembleTree(extractRule, newExtractRule);
		return newExtractRule;
	}
	
	
	/**
	 * Stores the nodes matched by each rule's XPath as the rule's matched elements,
	 * then descends into the child rules (only the first rule of a list).
	 * @param extRule rule to evaluate
	 * @param jdomDocument document the XPath expressions are evaluated against
	 */
	protected void traverseRule(ExtractItem extRule, Document jdomDocument) {
		Object[] matchedElem = null;
		// A rule named root or res with no XPath is a container: it is not evaluated itself and
		// only passes the document on to its children.
		if (("root".equals(extRule.getName()) || "res".equals(extRule.getName())) && (extRule.getXpath() == null || "".equals(extRule.getXpath()))) {
			if (extRule.hasChildren()) {
				Set<String> keys = extRule.getChildren().keySet();
				for (String key: keys) {
					Object child = extRule.getChildren().get(key);
					if (child != null) {
						if (child instanceof List<?>) {
							List<ExtractItem> childList = (List<ExtractItem>) child;
							// For a list-valued child only the first rule is walked, because it
							// serves as the template for every entry of the list.
							if (childList.size() > 0)
								traverseRule(childList.get(0), jdomDocument);
						} else {
							traverseRule((ExtractItem)child, jdomDocument);
						}
					}
				}
			}
		} else {
			// If parsing failed, jdomDocument is null and getMatched returns null, so the rule is
			// cleared and its children are not visited.
			matchedElem = getMatched(jdomDocument, extRule.getXpath());
			// set even when nothing matches, so no match of an earlier reply is kept
			extRule.setMatchedElem(matchedElem);
			// Child rules still evaluate their XPath against the whole document, not relative to
			// these matches; assembleTree does the scoping.
			if (matchedElem !=null && matchedElem.length > 0) {
				if (extRule.hasChildren()) {
					Set<String> keys = extRule.getChildren().keySet();
					for (String key: keys) {
						Object child = extRule.getChildren().get(key);
						if (child != null) {
							if (child instanceof List<?>) {
								List<ExtractItem> childList = (List<ExtractItem>) child;
								if (childList.size() > 0)
									traverseRule(childList.get(0), jdomDocument);
							} else {
								traverseRule((ExtractItem)child, jdomDocument);
							}
						}
					}
				}
			}
		}
	}
	
	protected void assembleTree(ExtractItem extRule, ExtractItem parentNewExtItem) {
		// Container rules pass the same parent result node down, so their children land directly
		// under it.
		if (("root".equals(extRule.getName()) || "res".equals(extRule.getName())) && (extRule.getXpath() == null || "".equals(extRule.getXpath()))) {
			if (extRule.hasChildren()) {
				Set<String> keys = extRule.getChildren().keySet();
				for (String key: keys) {
					Object child = extRule.getChildren().get(key);
					if (child != null) {
						if (child instanceof List<?>) {
							List<ExtractItem> childList = (List<ExtractItem>) child;
							if (childList.size() > 0)
								assembleTree(childList.get(0), parentNewExtItem);
						} else {
							assembleTree((ExtractItem)child, parentNewExtItem);
						}
					}
				}
			}
		} else {
			Object[] matchedElem = extRule.getMatchedElem();
			if (matchedElem != null && matchedElem.length > 0) {
				for (int i=0;i<matchedElem.length;i++) {
					boolean isAcceptable = false;
					
					// A match is kept only if the parent result node's element equals it or
					// contains it. For example, rule /a/b matching b1 and b2, under a result node
					// for a1 holding only b1, attaches just b1.
					if (parentNewExtItem.getDomObj() != null && isAncestor(parentNewExtItem.getDomObj(), matchedElem[i])) {
						isAcceptable = true;
					} else if (parentNewExtItem.getDomObj() == null && "root".equals(parentNewExtItem.getName())) {
						isAcceptable = true;
					}
					
					if (isAcceptable) {
						ExtractItem childItem = null;
						if (matchedElem[i] instanceof Element) {
							childItem = new ExtractItem(extRule.getName(), extRule.getXpath(), extRule.getType());
							childItem.setParent(parentNewExtItem);
							// Element matches of type list (any case) are added with addChild so
							// several can share one name; all other matches go through putChild
							// keyed by the rule name.
							if (extRule.getType() != null && extRule.getType().equalsIgnoreCase("list"))
								parentNewExtItem.addChild(extRule.getName(), childItem);
							else 
								parentNewExtItem.putChild(extRule.getName(), childItem);
							// The index is the position in the document-wide match array, not
							// within this parent: b2 at index 1 keeps 1 even if it is the only
							// match under a2.
							childItem.setRealIdx(i);
							childItem.setDomObj(matchedElem[i]);
							// Only /innerxml() rules give an element match a value, namely its
							// serialised content.
							if (extRule.getXpath() != null && extRule.getXpath().endsWith("/innerxml()")) {
								childItem.setValue(getInnerXml(matchedElem[i]));
							}
						} else if(matchedElem[i] instanceof Attribute) {
							childItem = new ExtractItem(extRule.getName(), extRule.getXpath(), extRule.getType());
							childItem.setParent(parentNewExtItem);
							parentNewExtItem.putChild(extRule.getName(), childItem);
							childItem.setRealIdx(i);
							childItem.setDomObj(matchedElem[i]);
							childItem.setValue( ((Attribute)matchedElem[i]).getValue());
						} else if(matchedElem[i] instanceof Text) {
							childItem = new ExtractItem(extRule.getName(), extRule.getXpath(), extRule.getType());
							childItem.setParent(parentNewExtItem);
							parentNewExtItem.putChild(extRule.getName(), childItem);
							childItem.setRealIdx(i);
							childItem.setDomObj(matchedElem[i]);
							childItem.setValue( ((Text)matchedElem[i]).getText());
						}
						// Recursing with the new node as parent filters each child rule's
						// document-wide matches down to those inside this match.
						if (extRule.hasChildren()) {
							Set<String> keys = extRule.getChildren().keySet();
							for (String key: keys) {
								Object child = extRule.getChildren().get(key);
								if (child != null) {
									if (child instanceof List<?>) {
										List<ExtractItem> childList = (List<ExtractItem>) child;
										if (childList.size() > 0)
											assembleTree(childList.get(0), childItem);
									} else {
										assembleTree((ExtractItem)child, childItem);
									}
								}
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * parse a string as xml format and convert it into jdom Document object  
	 */
	public Document parser(String responseStr) {
		SAXBuilder jdomBuilder = new SAXBuilder();
		// Turns off DTD grammar loading, external DTD fetching and schema validation on the SAX
		// parser SAXBuilder uses.
		jdomBuilder.setFeature("http://apache.org/xml/features/nonvalidating/load-dtd-grammar", false);
		jdomBuilder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		jdomBuilder.setFeature("http://apache.org/xml/features/validation/schema", false);
		jdomBuilder.setIgnoringBoundaryWhitespace(true);
		// Every external entity resolves to empty input, so nothing outside the string is read.
		jdomBuilder.setEntityResolver(new EntityResolver() {
			public InputSource resolveEntity(String publicId, String systemId)
					throws SAXException, IOException {
				return new InputSource(new StringReader(""));
			}
		});
		
		// A reference to a forbidden code point would make the parser reject the whole document,
		// so these references are removed first.
		responseStr = xmlStripNonValidCharacters(responseStr);
		
		// Removing the xmlns declarations and the prefixes leaves the elements in no namespace, so
		// plain XPath names match them.
		String validXmlStr = xmlStripNamespace(responseStr);
		
		Document jdomDocument = null;
		// On a parse or read error the stack trace is printed and null is returned.
		try {
			jdomDocument = jdomBuilder.build(new StringReader(validXmlStr));
		} catch (JDOMException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return jdomDocument;
	}
	
	/**
	 * Serialises a node pretty-printed with tab indents. For a Document it outputs the root
	 * element whole, for a Text node the escaped text, and for anything else an empty string.
	 */
	public String getInnerXml(Object element) {
		Format format = Format.getPrettyFormat();
		format.setIndent("\t");
		format.setEncoding("UTF-8");
		XMLOutputter xmlOutputter = new XMLOutputter(format);
		if(element instanceof Document) {
			return xmlOutputter.outputString(((Document)element).getRootElement());
		} else if (element instanceof Element) {
			String name = ((Element)element).getName();
			String output = xmlOutputter.outputString((Element)element);
			if (output != null) 
				output = output.replaceAll("^<"+name+"[^>]*>", "").replaceAll("<\\/"+ name +">$", "");
			return output;
		} else if (element instanceof Text) {
			return xmlOutputter.outputString((Text)element);
		}
		return "";
	}
	
	protected String xmlStripNonValidCharacters(String str) {
		StringBuffer out = new StringBuffer();
        Matcher matcher = nonValidPattern.matcher(str);
        int value = 0;
        boolean isHex = false;
        boolean valid = false;
        while(matcher.find()) {
            // references without the "x" but with hex letters are still read as hex
            isHex = matcher.group(1).length() > 0 || !matcher.group(2).matches("[0-9]+");
            // "&#65;" parses as 65, "&#x1F;" as 31 and "&#1F;" also as 31. A digit run beyond the
            // int range is invalid.
            try {
                value = Integer.parseInt(matcher.group(2),isHex?16:10);
            } catch (NumberFormatException e) {
                // -1 falls in no allowed range, so the reference is removed.
                value = -1;
            }
            valid = false;
            // These are the character ranges XML 1.0 allows: "&#8;" (8) is dropped, while "&#x20;"
            // (32) is kept.
            if (  ( value == 0x9 ) ||
                  ( value == 0xA ) ||
                  ( value == 0xD ) ||
                  ( (value >= 0x20)    && (value <= 0xD7FF) ) ||
                  ( (value >= 0xE000)  && (value <= 0xFFFD) ) ||
                  ( (value >= 0x10000) && (value <= 0x10FFFF) ) ) {
                    valid = true;  
            }
            // Valid references are not replaced, so the append position stays before them and the
            // next appendReplacement or appendTail copies them unchanged.
            if (!valid)
                matcher.appendReplacement(out, "");
        }
        matcher.appendTail(out);
        return out.toString();
	}
	
	/**
	 * Example: <soap:Envelope xmlns:soap="u"><soap:Body xsi:type="t"> becomes <Envelope ><Body
	 * type="t">.
	 */
	protected String xmlStripNamespace(String str) {
		StringBuffer out = new StringBuffer();
        Matcher matcher = namespacePattern.matcher(str);
        while(matcher.find()) {
        		matcher.appendReplacement(out, "");
        }
        matcher.appendTail(out);
        // element prefixes (<soap:Body>, </soap:Body>), then attribute prefixes (xsi:type=)
        return out.toString().replaceAll("<(/?)[A-Za-z_][\\w.-]*:", "<$1").replaceAll("(\\s)[A-Za-z_][\\w.-]*:([\\w.-]+\\s*=)", "$1$2");
	}
	
	/**
	 * Returns null for a null document or expression; otherwise it returns every node the
	 * expression selects, in document order. The /innerxml() suffix is not XPath, so it is cut off
	 * before compiling, and the expression is compiled again on each call.
	 */
	public Object[] getMatched(Document doc, String xpathExpr) {
		Object[] matchedArr = null;
		if (doc != null && xpathExpr != null) {
			String fixedExpr = xpathExpr;
			if (xpathExpr.endsWith("/innerxml()"))
				fixedExpr = xpathExpr.replace("/innerxml()", "");
			XPathExpression<Object> expr = xpathFactoryInstance.compile(fixedExpr);
			List<Object> elements = expr.evaluate(doc);
			matchedArr = elements.toArray(new Object[elements.size()]);
		}
		return matchedArr;
	}
	
	/**
	 * Keeps only the document-wide matches that lie under fromElem, judging the kind of every
	 * match by the first one. Element matches must be strict descendants, while attributes and
	 * text also count when their parent is fromElem itself.
	 */
	public Object[] getMatchedFrom(Document doc, Object fromElem,  String xpathExpr) {
		Object[] matchedArr = null;
		List<Object> elements = Arrays.asList(getMatched(doc, xpathExpr));
		List<Object> matchedElements = new LinkedList<Object>();
		if (elements != null && elements.size() > 0) {
			if (elements.get(0) instanceof Element) {
				for (Object obj: elements) {
					if (((Element)fromElem).isAncestor((Element)obj)) {
						matchedElements.add(obj);
					}
				}
			} else if (elements.get(0) instanceof Attribute) {
				for (Object obj: elements) {
					if (((Element)fromElem).isAncestor(((Attribute)obj).getParent())
							|| ((Element)fromElem).equals(((Attribute)obj).getParent())) {
						matchedElements.add(obj);
					}
				}
			} else if (elements.get(0) instanceof Text) {
				for (Object obj: elements) {
					if (((Element)fromElem).isAncestor(((Text)obj).getParent())
							|| ((Element)fromElem).equals(((Text)obj).getParent())) {
						matchedElements.add(obj);
					}
				}
			}
		}
		matchedArr = matchedElements.toArray(new Object[matchedElements.size()]);
		return matchedArr;
	}
	
	/**
	 * Same filtering as getMatchedFrom, but the scope element is picked by a 1-based index among
	 * the parentXpath matches, so parentIndex 1 selects parentObj[0].
	 */
	public Object[] getMatchedFromParentXpath(Document doc, String parentXpath, int parentIndex, String xpathExpr) {
		Object[] matchedArr = null;
		Object[] parentObj = getMatched(doc, parentXpath);
		List<Object> elements = Arrays.asList(getMatched(doc, xpathExpr));
		List<Object> matchedElements = new LinkedList<Object>();
		if (elements != null && elements.size() > 0) {
			if (elements.get(0) instanceof Element) {
				for (Object obj: elements) {
					if (((Element)parentObj[parentIndex-1]).isAncestor((Element)obj)) {
						matchedElements.add(obj);
					}
				}
			} else if (elements.get(0) instanceof Attribute) {
				for (Object obj: elements) {
					if (((Element)parentObj[parentIndex-1]).isAncestor(((Attribute)obj).getParent())
							|| ((Element)parentObj[parentIndex-1]).equals(((Attribute)obj).getParent())) {
						matchedElements.add(obj);
					}
				}
			} else if (elements.get(0) instanceof Text) {
				for (Object obj: elements) {
					if (((Element)parentObj[parentIndex-1]).isAncestor(((Text)obj).getParent())
							|| ((Element)parentObj[parentIndex-1]).equals(((Text)obj).getParent())) {
						matchedElements.add(obj);
					}
				}
			}
		}
		matchedArr = matchedElements.toArray(new Object[matchedElements.size()]);
		return matchedArr;
	}
	
	
	/**
	 * Inclusive containment test used by assembleTree: an element counts as its own ancestor,
	 * attributes and text are judged by their parent element, and a non-element parent gives
	 * false.
	 */
	public boolean isAncestor(Object parentElem, Object childElem) {
		boolean rt = false;
		if (parentElem != null && childElem != null && parentElem instanceof Element) {
			if (childElem instanceof Element) {
				rt = ((Element)parentElem).isAncestor((Element)childElem) || parentElem.equals(childElem);
			} else if (childElem instanceof Attribute) {
				rt = ((Element)parentElem).isAncestor(((Attribute)childElem).getParent())
						|| parentElem.equals(((Attribute)childElem).getParent());
			} else if(childElem instanceof Text) {
				rt = ((Element)parentElem).isAncestor(((Text)childElem).getParent())
						|| parentElem.equals(((Text)childElem).getParent());
			}
		}
		return rt;
	}
	
	
}
