package com.bellelio.android.bookreader.data;

import java.util.Locale;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Base of the small SAX handlers: collects the text of each element and hands it, trimmed, to
 * onEnd with the upper-cased tag name. Like the other handlers, the text is reset at every end
 * tag, so a parent sees only the text after its last child.
 */
abstract class SimpleXMLHandler extends DefaultHandler {

	private StringBuilder val = new StringBuilder();

	/** Upper-cased name of an element, from localName or, without namespace support, qName. */
	static String tag(String localName, String qName) {
		String name = localName == null || localName.length() == 0 ? qName : localName;
		return name == null ? "" : name.toUpperCase(Locale.ENGLISH);
	}

	/** Integer value of text, or def when the text is empty or not a number. */
	static int toInt(String text, int def) {
		try {
			return Integer.parseInt(text.trim());
		} catch (Exception e) {
			return def;
		}
	}

	/** Float value of text, or def when the text is empty or not a number. */
	static float toFloat(String text, float def) {
		try {
			return Float.parseFloat(text.trim());
		} catch (Exception e) {
			return def;
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes atts)
			throws SAXException {
		val.setLength(0);
		onStart(tag(localName, qName));
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		String text = val.toString().trim();
		val.setLength(0);
		onEnd(tag(localName, qName), text);
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		val.append(ch, start, length);
	}

	void onStart(String tag) {
	}

	abstract void onEnd(String tag, String text);
}
