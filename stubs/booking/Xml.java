// Stand-in for the booking web service: writes the XML of its replies.
package booking;

/** A reply under construction: elements are opened, filled and closed in document order. */
final class Xml {
	private final StringBuilder sb = new StringBuilder();

	/** Opens an element with attribute name/value pairs. */
	Xml open(String tag, Object... attrs) {
		sb.append('<').append(tag);
		for (int i = 0; i + 1 < attrs.length; i += 2)
			sb.append(' ').append(attrs[i]).append("=\"").append(esc(String.valueOf(attrs[i + 1]))).append('"');
		sb.append('>');
		return this;
	}

	Xml close(String tag) {
		sb.append("</").append(tag).append('>');
		return this;
	}

	/** An element with attributes only. */
	Xml empty(String tag, Object... attrs) {
		open(tag, attrs);
		sb.setLength(sb.length() - 1);
		sb.append("/>");
		return this;
	}

	/** An element holding text (and attributes). */
	Xml text(String tag, String text, Object... attrs) {
		return open(tag, attrs).raw(esc(text)).close(tag);
	}

	/** An element whose content is a line break then a CDATA section (the second child node). */
	Xml cdata(String tag, String text) {
		return open(tag).raw("\n<![CDATA[" + text.replace("]]>", "]]]]><![CDATA[>") + "]]>").close(tag);
	}

	Xml raw(String s) {
		sb.append(s);
		return this;
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	@Override
	public String toString() {
		return sb.toString();
	}
}
