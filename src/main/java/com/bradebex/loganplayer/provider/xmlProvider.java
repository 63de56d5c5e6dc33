/*
 * Converts between XML text and DOM. parseXML encodes a string as UTF-8 and parses it into a
 * normalized Document. elementToString serializes an Element back to text through a default
 * Transformer. Both methods catch every exception and return null on failure, so callers must
 * check the result.
 */
package com.bradebex.loganplayer.provider;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class xmlProvider {

	public static Document parseXML(String xml) {
		Document document = null;
		ByteArrayInputStream bais = null;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// 禁止解析外部实体；不支持这些特性的解析器照常使用
			try {
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (ParserConfigurationException ignored) {
			}
			// Entity references stay as reference nodes in the tree rather than being replaced by
			// their text.
			factory.setExpandEntityReferences(false);
			DocumentBuilder builder = null;
			bais = new ByteArrayInputStream(xml.getBytes("UTF-8"));
			builder = factory.newDocumentBuilder();
			document = builder.parse(bais);
			// Merges adjacent text nodes and drops empty ones, so each run of text reads as one
			// node.
			document.normalize();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// bais stays null when the failure happens before it is created.
			if (null != bais) {
				try {
					bais.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return document;
	}

	public static String elementToString(Element element) {
		String result = null;
		try {
			// 转换实例
			TransformerFactory transFactory = TransformerFactory
					.newInstance();
			// 根据TransformerFactory实例创建Transformer
			Transformer transformer = transFactory.newTransformer();
			// 设置输出字符编码
			transformer.setOutputProperty(OutputKeys.ENCODING, "utf-8");
			final OutputStream output = new ByteArrayOutputStream();
			// 输入源
			final DOMSource source = new DOMSource(element);
			// 输出目标
			final StreamResult out = new StreamResult(output);
			transformer.transform(source, out);
			// toString decodes the bytes with the platform default charset, while the XML
			// declaration names utf-8.
			result = output.toString();
		} catch (final Exception e) {
		}
		return result;
	}
}
