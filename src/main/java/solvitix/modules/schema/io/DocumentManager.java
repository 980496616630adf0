/*
 * Builds, parses, serializes and transforms DOM documents through one DocumentBuilder and one
 * TransformerFactory, each created on first use, kept in a static field and reused by later calls.
 * Parsing validates against the document's DTD with external entities turned off. Writing to a
 * stream or to a string uses the same output settings and takes the DOCTYPE system id from the
 * caller, and transformDocument applies a stylesheet from the classpath.
 */
package solvitix.modules.schema.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class DocumentManager {

	/**
	 * Shared by createDocument and loadDocument.
	 */
	private static DocumentBuilder documentBuilder;

	private static TransformerFactory transformerFactory;

	private static DocumentBuilder getDocumentBuilder() throws ParserConfigurationException {
		if (documentBuilder == null) {
			DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
			// Validation makes parse check the document against its declared DTD.
			documentBuilderFactory.setValidating(true);
			// the DTD is still loaded for validation, but external general and parameter entities are not resolved
			documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// Entity references also stay as reference nodes instead of being replaced by their
			// content, and XInclude is not processed.
			documentBuilderFactory.setXIncludeAware(false);
			documentBuilderFactory.setExpandEntityReferences(false);
			documentBuilder = documentBuilderFactory.newDocumentBuilder();
		}
		return documentBuilder;
	}

	public static Document createDocument() throws ParserConfigurationException {
		return getDocumentBuilder().newDocument();
	}

	public static Document loadDocument(InputStream source) throws ParserConfigurationException, IOException, SAXException {
		return getDocumentBuilder().parse(source);
	}

	public static void storeDocument(Document source, OutputStream result, String systemDTD) throws TransformerException {
		DOMSource domSource = new DOMSource(source);
		StreamResult streamResult = new StreamResult(result);

		if (transformerFactory == null) {
			transformerFactory = TransformerFactory.newInstance();
		}
		Transformer parser = transformerFactory.newTransformer();
		// Output is ISO-8859-2, declared standalone, indented, with the given DTD as DOCTYPE
		// system id; extractDocument repeats these settings.
		parser.setOutputProperty(OutputKeys.ENCODING, "ISO-8859-2");
		parser.setOutputProperty(OutputKeys.STANDALONE, "yes");
		parser.setOutputProperty(OutputKeys.INDENT, "yes");
		parser.setOutputProperty(OutputKeys.DOCTYPE_SYSTEM, systemDTD);
		parser.transform(domSource, streamResult);
	}

	public static String extractDocument(Document source, String systemDTD) throws TransformerException {
		// 8192 is only the starting buffer size; the writer grows as needed.
		StringWriter result = new StringWriter(8192);
		try {
			DOMSource domSource = new DOMSource(source);
			StreamResult streamResult = new StreamResult(result);

			if (transformerFactory == null) {
				transformerFactory = TransformerFactory.newInstance();
			}
			Transformer parser = transformerFactory.newTransformer();
			parser.setOutputProperty(OutputKeys.ENCODING, "ISO-8859-2");
			parser.setOutputProperty(OutputKeys.STANDALONE, "yes");
			parser.setOutputProperty(OutputKeys.INDENT, "yes");
			parser.setOutputProperty(OutputKeys.DOCTYPE_SYSTEM, systemDTD);
			parser.transform(domSource, streamResult);
		} finally {
			// Closing a StringWriter has no effect on its contents, so toString below still
			// returns the full text.
			try {
				result.close();
			} catch (java.io.IOException e) {
			}
		}
		return result.toString();
	}

	public static void transformDocument(Document source, OutputStream result, String systemXSL) throws TransformerException {
		DOMSource domSource = new DOMSource(source);
		if (transformerFactory == null) {
			transformerFactory = TransformerFactory.newInstance();
		}
		Transformer transformer;
		// The stylesheet path is resolved from the classpath root; the stream may close before
		// transform because newTransformer has already read the stylesheet.
		try (InputStream xsl = DocumentManager.class.getClassLoader().getResourceAsStream(systemXSL)) {
			transformer = transformerFactory.newTransformer(new StreamSource(xsl));
		} catch (IOException e) {
			// A failure while closing the stream is rethrown as TransformerException, the only
			// checked type this method declares.
			throw new TransformerException(e);
		}

		transformer.transform(domSource, new StreamResult(result));
	}
}
