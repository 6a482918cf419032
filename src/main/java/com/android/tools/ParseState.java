package com.android.tools;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class ParseState extends HtmlParserCallback
{
	/**
	 * The map of tag handlers.
	 */
	private static final HashMap<String, TagHandler> tagHandlers = new HashMap<String, TagHandler>();

	private static ArrayList<String> tagNames = new ArrayList<String>();

	/**
	 * The current section.
	 */
	TextBlock currentBlock;

	/**
	 * The base URL of the document being parsed.
	 */
	String baseUrl;

	/**
	 * The URL to the document being parsed.
	 */
	String documentName;

	/**
	 * A flag to indicate if the parser has reached the body section.
	 */
	boolean inBody;

	/**
	 * Flag to indicate if the body should be collected.
	 */
	boolean collecting;

	/**
	 * The current text buffer.
	 */
	StringBuilder textBuffer = new StringBuilder();

	/**
	 * List of sections (paragraphs).
	 */
	List<TextBlock> blocks = new ArrayList<TextBlock>();

	StringBuilder sourceBuffer = new StringBuilder();

	/**
	 * Flag to indicate if parser should not output leading white space.
	 */
	boolean skipLeadingWhitespace;

	/**
	 * Set by the block handlers while inside a paragraph or a heading.
	 */
	boolean preformatted;

	/**
	 * Registers a tag handler for a specified HTML tag name.
	 * 
	 * @param name
	 *            the HTML tag name.
	 * @param handler
	 *            the tag handler.
	 * @return the previous handler for the specified tag name.
	 */
	public static TagHandler registerTagHandler(String name, TagHandler handler)
	{
		TagHandler prevHandler = tagHandlers.get(name);
		tagHandlers.put(name, handler);
		return prevHandler;
	}

	/**
	 * Registers the default tag handlers.
	 */
	public static void registerDefaultHandlers()
	{
		if (tagHandlers.isEmpty())
		{
			// Block Handlers
			registerTagHandler("body", new ParagraphHandler());
			registerTagHandler("p", new PreformattedHandler());
			registerTagHandler("h1",
					new StyledBlockHandler((byte) 31));
			registerTagHandler("h2",
					new StyledBlockHandler((byte) 32));
			registerTagHandler("h3",
					new StyledBlockHandler((byte) 33));
			registerTagHandler("h4",
					new StyledBlockHandler((byte) 34));
			registerTagHandler("h5",
					new StyledBlockHandler((byte) 35));
			registerTagHandler("h6",
					new StyledBlockHandler((byte) 36));
			registerTagHandler("li", new PreformattedHandler());

			// Span Handlers
			registerTagHandler("strong", new HeadingHandler(
					(byte) 18));
			registerTagHandler("b", new HeadingHandler(
					(byte) 28));
			registerTagHandler("em", new HeadingHandler(
					(byte) 17));
			registerTagHandler("i", new HeadingHandler((byte) 27));

			// Inline Handlers
			registerTagHandler("a", new LinkHandler());
			registerTagHandler("img", new ImageHandler(null, "src"));
			registerTagHandler("image", new ImageHandler(
					"http://www.w3.org/1999/xlink", "href"));
			registerTagHandler("object", new ImageHandler(null, "data"));
			registerTagHandler("br", new BlockContinueHandler());
			registerTagHandler("div", new PreformattedHandler());
			registerTagHandler("dt", new PreformattedHandler());
			registerTagHandler("hr", new LineBreakHandler());
			registerTagHandler("pre", new HeadingHandler((byte) 9));
			registerTagHandler("big", new HeadingHandler(
					(byte) 41));
			registerTagHandler("small", new HeadingHandler(
					(byte) 40));
			registerTagHandler("td", new PreformattedHandler());
			registerTagHandler("th", new PreformattedHandler());
			registerTagHandler("span", new HeadingHandler(
					(byte) 42));
		}
	}

	@Override
	public List<String> getChildTagNames()
	{
		return Collections.emptyList();
	}

	@Override
	public void characters(char[] chars, int start, int length)
	{
		if (skipLeadingWhitespace)
		{
			// Continue decoding characters if they are whitespace.
			int i = 0;
			while (i < length)
			{
				switch (chars[start + i])
				{
					case '\n':
					case '\r':
					case '\f':
					case '\t':
					case '\u000B':
					case ' ':
					case '\u3000': // IDEOGRAPHIC SPACE
					case '\uFEFF': // ZERO WIDTH NO-BREAK SPACE (byte-order
									// marker)
					case '\uFFFE': // UNICODE BYTE-ORDER MARK (reverse BOM)
					case '\b': // BACKSPACE
						i++;
						continue;
				}
				break;
			}
			start += i;
			length -= i;
		}

		if (length > 0)
		{
			if (inBody && !collecting)
			{
				collecting = true;
			}

			if (collecting)
			{
				textBuffer.append(chars, start, length);
			}
		}
	}

	@Override
	public boolean isStreaming()
	{
		return true;
	}

	@Override
	public boolean isAvailable()
	{
		return true;
	}

	public boolean parse(InputStream input, String urlString)
	{

		registerDefaultHandlers();
		skipLeadingWhitespace = true;

		this.inBody = false;
		this.currentBlock = null;
		this.textBuffer.setLength(0);
		this.blocks.clear();
		this.documentName = urlString;
		this.baseUrl = UrlUtils.stripLastPathSegment(urlString);

		return parse(input);
	}

	@Override
	public boolean handleEndTag(String localName)
	{
		TagHandler tagHandler = tagHandlers.get(localName.toLowerCase());
		if (tagHandler != null)
		{
			tagHandler.handleEnd(this);
		}

		return false;
	}

	@Override
	public boolean handleStartTag(String localName, Attributes attributes)
	{
		TagHandler tagHandler = tagHandlers.get(localName.toLowerCase());
		if (tagHandler != null)
		{
			tagHandler.handleStart(this, attributes);
		}
		return false;
	}

	public List<TextBlock> getSections()
	{
		if (!blocks.isEmpty())
		{
			blocks.get(blocks.size() - 1).spacing = 1;

			blocks.get(0).addLink((byte) 0x26,
					documentName);
		}
		return blocks;
	}
}
