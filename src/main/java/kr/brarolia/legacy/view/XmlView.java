/*
 * Renders a Spring MVC model as an XML response: renderMergedOutputModel passes the model to
 * convertMapToXml, which streams it through an XMLStreamWriter into a string and then reformats
 * that string with indentXml. writeMapAsXmlRecursively walks nested maps and lists. Map keys
 * become element names, list items that are maps become row elements, and other values become
 * CDATA text. Errors during conversion are printed and not rethrown, so the response body can be
 * empty or unindented instead of failing.
 */
package kr.brarolia.legacy.view;

import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.commons.codec.binary.Base64;
import org.springframework.stereotype.Component;
import org.springframework.web.servlet.view.AbstractView;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * xml 타입으로 response를 전송할 때 사용된다.
 * 
 * @category kr.brarolia.legacy.view
 * 
 */
@SuppressWarnings("unchecked")
@Component("xmlView")
public class XmlView extends AbstractView {

    /**
     * The content type is stored once on the view so that renderMergedOutputModel can copy it onto
     * each response.
     */
    public XmlView() {
        this.setContentType("application/xml;charset=UTF-8");
    }

    @Override
    protected void renderMergedOutputModel(Map<String, Object> model,
            HttpServletRequest request, HttpServletResponse response)
            throws Exception {
        response.setContentType(this.getContentType());
        PrintWriter printWriter = null;
        try {
            printWriter = response.getWriter();
            // The whole document is built in memory before anything is written, so a conversion
            // failure writes an empty string rather than partial XML.
            printWriter.write(convertMapToXml(model));
            printWriter.flush();
        } finally {
            if (printWriter != null) {
                printWriter.close();
            }
        }
    }

    public String convertMapToXml(Map map) {
        XMLStreamWriter xsw = null;
        StringWriter stringWriter = null;
        String xml = "";
        try {
            XMLOutputFactory xof = XMLOutputFactory.newInstance();
            stringWriter = new StringWriter();
            xsw = xof.createXMLStreamWriter(stringWriter);
            // The encoding here is only text in the prolog; the response charset comes from the
            // content type set in the constructor.
            xsw.writeStartDocument("utf-8", "1.0");
            //디비쿼리 결과가 complextype일 경우 최상위 엘리먼트가 없으므로 '최상위 엘리먼트'를 만들어 준다.
            if (map != null && (map.keySet().size() > 1 || (map.size() == 1 && map.values().iterator().next() instanceof List
                    && !isLastIndexNotMap(0, (List) map.values().iterator().next())))) {
                // Two or more keys, or one key with a list of several values that are not maps,
                // would give several top-level elements, so they are wrapped in one "result" root.
                // Any other single key becomes the root itself.
                Map rootMap = new HashMap();
                rootMap.put("result", map);
                writeMapAsXmlRecursively(rootMap, xsw);
            } else {
                // A single key becomes the root itself; for example {user:{id:1}} gives
                // <user><id><![CDATA[1]]></id></user>.
                writeMapAsXmlRecursively(map, xsw);
            }
            xsw.writeEndDocument();
            xml = stringWriter.toString();
            // Indenting reparses the streamed text; if that fails, indentXml returns the
            // unindented string.
            xml = indentXml(xml, true);
        } catch (Exception e) {
            // The exception is printed and swallowed, and xml stays empty when the failure came
            // before the string was taken.
            e.printStackTrace();
        } finally {
            try {
                if (stringWriter != null)
                    stringWriter.close();
            } catch (Exception e) {

            }
        }
        return xml;
    }

    /**
     * Writes one element per entry, named by its key, and recurses into nested maps inside the
     * element the caller has already opened; every element opened for an entry is closed before
     * the next entry starts.
     */
    private void writeMapAsXmlRecursively(Map map, XMLStreamWriter xsw)
            throws XMLStreamException {
        Iterator entries = map.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry<String, ?> hmEntry = (Map.Entry<String, ?>) entries.next();
            // Entries with a null or empty key are skipped, since they cannot become element
            // names.
            if (hmEntry.getKey() == null || hmEntry.getKey().length() <= 0) {
                continue;
            }

            String key = hmEntry.getKey();
            Object value = map.get(key);
            if(key == null || "".equals(key)){
                key ="row";
            }
            xsw.writeStartElement(key);
            if (value != null) {
                //map을 담은 ( row 가 여러줄일때 ) 담은 List

                if (value instanceof Map) {
                    Map nestedMap = (Map) value;
                    writeMapAsXmlRecursively(nestedMap, xsw);
                }else if(value instanceof List){
                    List<Map> list = (List) value;
                    // _flag records that the element already opened for the key holds a value, so
                    // each later non-map item opens a new element with the same name.
                    boolean _flag = false;
                    for(int i=0; i <list.size();i++){
                        if(list.get(i) != null && list.get(i) instanceof Map){
                            // Each map item is wrapped in its own row element inside the key
                            // element, so {list:[{a:1},{a:2}]} gives two row children under list.
                            xsw.writeStartElement("row");
                            writeMapAsXmlRecursively(list.get(i), xsw);
                            xsw.writeEndElement();
                        }else{
                            //Map형태가 아닐경우.
                            //ex) Map형태가 아닐경우는
                            // <totalResult>2</totalResult>
                            // <totalResult>3</totalResult>
                            // <totalResult>4</totalResult>
                            // <totalResult>5</totalResult>
                            if(_flag)xsw.writeStartElement(key);
                            xsw.writeCData(removeCDATA(""+list.get(i)));
                            _flag = true;
                            // The last non-map item is left open because the closing call after
                            // the loop ends it: for totalResult:[2,3], 2 goes into the element
                            // already opened and is closed here, then 3 goes into a newly opened
                            // element that the final writeEndElement closes.
                            if(!isLastIndexNotMap(i, list))xsw.writeEndElement();
                        }
                    }
                }else if(value instanceof byte[]){

                    // Byte arrays are sent as Base64 text, which contains no ']' characters, so it
                    // skips removeCDATA.
                    xsw.writeCData(new String(Base64.encodeBase64((byte[])value)));
                } else {
                    xsw.writeCData(removeCDATA(""+value));
                }
            }
            xsw.writeEndElement();
        }
    }

    /**
     * Returns true when index is the position of the last null or non-map item at or after it. For
     * [1,2,3], index 0 finds lastIndex 2 and gives false, while index 2 gives true. When no such
     * item exists, lastIndex stays 0, so only index 0 gives true.
     */
    private boolean isLastIndexNotMap(int index,List list){
        boolean rt = false;
        int lastIndex = 0;
        for(int i=index; i <list.size();i++){
            if(list.get(i) == null || !(list.get(i) instanceof Map)){
                lastIndex = i;
            }
        }
        rt = (index ==lastIndex)?true:false;
        return rt;
    }

    /**
     * Deletes every "]]" so the value cannot contain the "]]>" that ends a CDATA section; "a]]>b"
     * becomes "a>b".
     */
    private String removeCDATA(String input) {
        if (input != null && input.length() > 0
                && input.indexOf("]]") != -1) {
            input = input.replaceAll("]]", "");
        }
        return input;
    }

    /**
     * With indentYN true, the text passes through an identity transformer that indents; with
     * false, an identity stylesheet strips whitespace-only text and omits the declaration. If any
     * step throws, the input string is returned unchanged.
     */
    private String indentXml(String xml, boolean indentYN) {
        String indentedXml = xml;
        StringReader stringReader = null;
        StringWriter stringWriter = null;
        StreamResult streamResult = null;
        try {
            TransformerFactory tff = TransformerFactory.newInstance();
            stringWriter = new StringWriter();
            streamResult = new StreamResult(stringWriter);
            stringReader = new StringReader(xml);
            if (indentYN) {

                Transformer tf = tff.newTransformer();
                Source source = new StreamSource(stringReader);
                tf.setOutputProperty(OutputKeys.INDENT, "yes");
                // Sets the indent width to two spaces for the Apache-based transformer that ships
                // with the JDK.
                tf.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
                tf.transform(source, streamResult);
            } else {
                String xslSrc = "<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">"
                        + "<xsl:output method=\"xml\" omit-xml-declaration=\"yes\"/>"
                        + "<xsl:strip-space elements=\"*\"/><xsl:template match=\"@*|node()\">"
                        + "<xsl:copy><xsl:apply-templates select=\"@*|node()\"/></xsl:copy>"
                        + "</xsl:template></xsl:stylesheet>";
                Transformer tf = tff.newTransformer(new StreamSource(new StringReader(xslSrc)));
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                DocumentBuilder db = dbf.newDocumentBuilder();
                Document document = db.parse(new InputSource(stringReader));
                // Merges adjacent text nodes before the stylesheet copies the tree.
                document.normalize();
                tf.setOutputProperty(OutputKeys.INDENT, "no");
                DOMSource source = new DOMSource(document);
                tf.transform(source, streamResult);
            }

            // The writer behind streamResult is stringWriter, so this reads the transformed text.
            indentedXml = streamResult.getWriter().toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (stringWriter != null) {
                try {
                    stringWriter.close();
                } catch (Exception ignore){
                }
            }
            if (stringReader != null) {
                stringReader.close();
            }
        }
        return indentedXml;
    }
}
