/*
 * Writes demo data to files and reads it back. A Map is written as nested map, key and value
 * elements with each key and value in CDATA, then indented and saved as UTF-8. readXmlAsMap
 * compacts such a file and rebuilds a Map of Strings and nested Maps. Raw response bytes can be
 * written and read back unchanged. Each public method catches its own exceptions and prints them,
 * so a failure shows up only as a missing file or a null result. A trailing slash is added to
 * every path before the file name is joined to it.
 */
package kr.brarolia.legacy.demo;

import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * Demo 데모셋 (Demo Set) 데모셋 생성과 읽기 담당 클래스
 *
 */
public class DemoSetGenerator {
	
	/**
	 * Map -> XML 문자열 변환
	 * @param path
	 * @param fileName
	 * @param map
	 */
	public void writeMapToFileAsXml(String path , String fileName , Map map) {
		XMLStreamWriter xsw = null;
		StringWriter stringWriter = null;
		try {
			// path check
			if (!path.endsWith("/")) {
				path = (path + "/");
			}
			File baseFile = new File(path);
			if (!baseFile.exists()) {
				baseFile.mkdirs();
			}
			
			// String_Writer
			XMLOutputFactory xof = XMLOutputFactory.newInstance();
			// The whole document is built in memory first so that it can be indented before
			// anything reaches the disk.
			stringWriter = new StringWriter();
			
			xsw = xof.createXMLStreamWriter(stringWriter);
			xsw.writeStartDocument("utf-8", "1.0");
			
			// write_map
			writeMapAsXmlRecursively(map , xsw);
			// writeEndDocument closes any elements still open; if indenting then fails, indentXml
			// returns the unindented text and that text is written instead.
			xsw.writeEndDocument();
			
			// file_write - pretty
			FileUtils.writeStringToFile(new File(path + fileName), indentXml(stringWriter.toString() , true), "UTF-8");
		}catch(Exception e) {
			// no-action
			e.printStackTrace();
		}finally {
			try {
				if( stringWriter != null ) stringWriter.close();
			}catch(Exception e1) {
				// no-action
			}			
		}
	}

	
	/**
	 * Map iterate 를 돌면서 xml 로 생성
	 * @param map
	 * @param xsw
	 * @throws XMLStreamException
	 */
	private void writeMapAsXmlRecursively(Map map , XMLStreamWriter xsw) throws XMLStreamException {
		// For {"a":"1","b":{"c":"2"}} the output is
		// <map><key>a</key><value>1</value><key>b</key><map><key>c</key><value>2</value></map></map>,
		// with keys and values inside CDATA.
		xsw.writeStartElement("map");
		 
		Iterator  entries = map.entrySet().iterator();
     	while (entries.hasNext()) {
     		Map.Entry<String, ?> hmEntry = (Map.Entry<String, ?>)entries.next();
     		// Entries whose key is null or empty are skipped together with their values.
     		if( StringUtils.isNotEmpty(hmEntry.getKey()) ){
	     		String key = hmEntry.getKey();
	     		Object value = map.get(key);

	     		xsw.writeStartElement("key");
	     		xsw.writeCData(key);
	     		xsw.writeEndElement();
	     		// A null value writes its key with no value element; on reading, that key is
	     		// overwritten by the next key, so the entry is lost.
	     		if( value != null ) {
		     		// A nested map is written as a <map> directly after its key, with no value
		     		// element, and the reader attaches it to that pending key.
		     		if ( value instanceof Map ) {
		     			writeMapAsXmlRecursively((Map)value, xsw);
		     		}else{
		     			xsw.writeStartElement("value");
		     			// Non-map values are stored through string concatenation, so they come
		     			// back as Strings: an Integer 5 reads back as "5".
		     			xsw.writeCData(removeCDATA("" + value));
		     			xsw.writeEndElement();
		     		}
	     		}
     		}
     	}		
		
		xsw.writeEndElement();
	}
	
	/**
	 * byte[] -> file write
	 * @param path
	 * @param fileName
	 * @param resBytes
	 */
	public void writeResponseToFile(String path , String fileName , byte[] resBytes) {
		StringWriter stringWriter = null;
		try {
			// path check
			if (!path.endsWith("/")) {
				path = (path + "/");
			}
			// The bytes are decoded as UTF-8 and re-encoded as UTF-8, so a byte sequence that is
			// not valid UTF-8 is written with replacement characters.
			File baseFile = new File(path);
			if (!baseFile.exists()) {
				baseFile.mkdirs();
			}

			// file_write
			FileUtils.writeStringToFile(new File(path + fileName), new String(resBytes, "UTF-8"), "UTF-8");
		}catch(Exception e) {
			// no-action
			e.printStackTrace();
		}finally {
			try {
				if( stringWriter != null ) stringWriter.close();
			}catch(Exception e1) {
				// no-action
			}			
		}
		
	}	
	
	
	/**
	 * XML 내용을 pretty print 처리
	 * @param xml
	 * @param indentYN
	 * @return
	 */
	private String indentXml(String xml , boolean indentYN ) {
		StringReader stringReader = null;
		StringWriter stringWriter = null;
		StreamResult streamResult = null;
		// Starts as the input, so any failure below returns the XML unchanged.
		String indentedXml = xml;
		
        try {
            // tff
            TransformerFactory tff = TransformerFactory.newInstance();
            stringWriter = new StringWriter();
            streamResult = new StreamResult(stringWriter);
            stringReader = new StringReader(xml);

            // When true, an identity transform re-serialises the XML with indentation of 2 spaces
            // per level.
            if( indentYN ) {
	            // transformer
	            Transformer tf = tff.newTransformer();
	            Source source = new StreamSource(stringReader);
	            tf.setOutputProperty(OutputKeys.INDENT, "yes"); // indent-> true
	            tf.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2"); // 2(space) 설정
	            tf.transform(source, streamResult);
            }else {
            	// The stylesheet copies every node and attribute, drops whitespace-only text nodes
            	// with strip-space and omits the XML declaration, giving the compact form that
            	// readXmlAsMap parses.
            	String xslSrc=""
            			+"<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">"
            			+"<xsl:output method=\"xml\" omit-xml-declaration=\"yes\"/>"
            			+"<xsl:strip-space elements=\"*\"/>"
            			+"<xsl:template match=\"@*|node()\">"
            			+"<xsl:copy>"
            			+"<xsl:apply-templates select=\"@*|node()\"/>"
            			+"</xsl:copy>"
            			+"</xsl:template>"
            			+"</xsl:stylesheet>";
            	Transformer tf = tff.newTransformer(new StreamSource(new StringReader(xslSrc)));
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                // block DOCTYPE declarations and external entities
                dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                dbf.setExpandEntityReferences(false);
                // With DOCTYPE declarations disallowed, input that contains one makes parse throw,
                // and the catch returns the input uncompacted.
                DocumentBuilder db = dbf.newDocumentBuilder();
                Document document = db.parse(new InputSource(stringReader));
                // normalize merges adjacent text nodes, so each run of text is copied as one node.
                document.normalize();
                
	            tf.setOutputProperty(OutputKeys.INDENT, "no");
	            DOMSource source = new DOMSource(document);
	            tf.transform(source, streamResult);
            }           
            // result
            indentedXml = streamResult.getWriter().toString();
        } catch (Exception e) {           
        	e.printStackTrace();
        }finally {
        	if( stringWriter != null ) {
        		try{ stringWriter.close(); } catch(Exception e){};
        	}
        	if( stringReader != null )
        		stringReader.close();
        }
        return indentedXml;
    }	
	
	/**
	 * XMl -> Map 읽기
	 * @param path
	 * @param fileName
	 * @return
	 */
	public Map readXmlAsMap(String path , String fileName) {
		XMLStreamReader xsr = null;
		StringReader stringReader = null;
		Map map = null;
		try {
			// path check
			if (!path.endsWith("/")) {
				path = (path + "/");
			}
			
			// The file is compacted before parsing so that the indentation written by
			// writeMapToFileAsXml does not reach parseKey and parseValue as text.
			String xml = indentXml(FileUtils.readFileToString(new File(path + fileName), "utf-8"), false);
                        
			// String_Reader
			XMLInputFactory xif = XMLInputFactory.newInstance();
			xif.setProperty(XMLInputFactory.SUPPORT_DTD, false);
			xif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
			stringReader = new StringReader(xml);
			
			xsr = xif.createXMLStreamReader(stringReader);
			// map stays null if reading, compacting or parsing throws.
			map = readXmlAsMapRecursively(xsr);
		}catch(Exception e) {
			// no-action
			e.printStackTrace();
		}finally {
			try {
				if( stringReader != null ) stringReader.close();
			}catch(Exception e1) {
				// no-action
			}
		}
		return map;	
	}	
	
	/**
	 * 데이터를 Byte
	 * @param path
	 * @param fileName
	 * @return
	 */	
	public byte[] readXmlAsByte(String path , String fileName) {
		byte[] byteXml = null;
		try {
			// path check
			if (!path.endsWith("/")) {
				path = (path + "/");
			}
			
			// The file is returned as stored, without compacting, encoded as UTF-8 bytes.
			String xml = FileUtils.readFileToString(new File(path + fileName), "utf-8");
			byteXml = xml.getBytes("UTF-8");
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return byteXml;
	}
         
	
	/**
	 * XML -> Map
	 * @return
	 * @throws XMLStreamException
	 */
	private Map readXmlAsMapRecursively(XMLStreamReader xsr) throws XMLStreamException {
		// The pending key is set by each <key> and used by the next <value> or <map>. For
		// <map><key>b</key><map><key>c</key><value>2</value></map></map>, b is pending when the
		// inner map starts, and the recursive call returns {c=2}, which is stored under b.
		Map map = new HashMap();
		String key = ""; 
		Object value = "";
        while (xsr.hasNext()) {
            int event = xsr.next();
            if (event == XMLStreamReader.END_DOCUMENT) {
                break;
            } else if (event == XMLStreamConstants.END_ELEMENT) {
            	// A closing </map> ends this level and returns control to the caller's loop, which
            	// continues after it.
            	if( "map".equals(xsr.getLocalName()) ) break;
            } else if (event == XMLStreamConstants.START_ELEMENT) { 
            	if( "map".equals(xsr.getLocalName()) ) {
            		if( StringUtils.isNotEmpty(key) ) {
            			map.put(key, this.readXmlAsMapRecursively(xsr));            			
            		}else { 
            			// first map           			
            			map = this.readXmlAsMapRecursively(xsr);            			
            		}
            	} else if( "key".equals(xsr.getLocalName())) {
            		key = parseKey(xsr);            		
            	} else if( "value".equals(xsr.getLocalName()) ) {
            		value = parseValue(xsr);   
            		map.put(key, value);
            		// The key is cleared after use, so a later <map> without its own key is not
            		// stored under a stale key.
            		key = "";
            		value = "";
            	} 
            }
        }
        return map;
    }
	
	/**
	 * Joins every CHARACTERS event up to the first END_ELEMENT, because a reader may split one
	 * text run into several events.
	 */
	private String parseKey(XMLStreamReader xsr) throws XMLStreamException {
	 
		String key = "";
		while (xsr.hasNext()) {
			int event = xsr.next();
	 
			if (event == XMLStreamReader.END_ELEMENT) break;
			if (event == XMLStreamReader.CHARACTERS) {
				key = key + xsr.getText();
			}
		}
		return key;
	}
	
	/**
	 * Accumulates text in the same way as parseKey, so every scalar value read back is a String.
	 */
	private String parseValue(XMLStreamReader xsr) throws XMLStreamException {
		 
		String value = "";
		while (xsr.hasNext()) {
			int event = xsr.next();
	 
			if (event == XMLStreamReader.END_ELEMENT) break;
			if (event == XMLStreamReader.CHARACTERS) {
				value = value + xsr.getText();
			}
		}
		return value;
	}	
	
	
	/**
	 * XMl Stream 을 다른 스트림에 그대로 복제(copy)
	 * @param xml
	 * @param xsw
	 */
	private void readXmlAndAppendStream(String xml , XMLStreamWriter xsw) {
		// Copies only element local names and text into the writer; attributes, namespaces and
		// comments are dropped, and every text event is rewritten as CDATA.
		XMLStreamReader xsr = null;
		StringReader stringReader = null;
		
		try {
			 // read
            XMLInputFactory xif = XMLInputFactory.newInstance();
            xif.setProperty(XMLInputFactory.SUPPORT_DTD, false);
            xif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
            stringReader = new StringReader(xml);
            
            xsr = xif.createXMLStreamReader(stringReader);

            while (xsr.hasNext()) {
                int event = xsr.next();
                if (event == XMLStreamReader.END_DOCUMENT) {
                    break;
                } else if(event == XMLStreamConstants.END_ELEMENT){
                	xsw.writeEndElement();
                } else if (event == XMLStreamConstants.START_ELEMENT){
                	xsw.writeStartElement(xsr.getLocalName());		
                } else if( event == XMLStreamConstants.CHARACTERS ){
                	xsw.writeCData(xsr.getText());
                }
            }			
		}catch(Exception e) {
			e.printStackTrace();
		}finally {
			try {
				if( stringReader != null ) stringReader.close();
			}catch(Exception e1) {
				// no-action
			}
		}
	}	
	
	/**
	 * Demo Set의 value 값중 CDATA 부분 remove (CDATA 안에 CDATA 를 넣을수 없음)
	 * @param input
	 * @return
	 */	
	private String removeCDATA(String input) {
		// Removes every "]]" so that a value cannot close its CDATA section early: "a]]>b" becomes
		// "a>b", and "[[1]]" becomes "[[1".
		if( StringUtils.isNotEmpty(input) && input.indexOf("]]") != -1 ) {
			input = input.replaceAll("]]", "");
		}
		return input;
	}

	

}
