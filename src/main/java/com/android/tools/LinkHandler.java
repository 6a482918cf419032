package com.android.tools;

class LinkHandler extends TagHandler
{
	/**
	 * Kept across start and end of one link; cleared only once attached, so an unattached item
	 * carries into the next link.
	 */
	private TextBlock linkItem;

	@Override
	protected void handleStart(ParseState state, Attributes attributes)
	{
		if (state.currentBlock == null) {
			state.currentBlock = new TextBlock();
		}

		// Move the buffered text into the current block.
		if (state.textBuffer.length() > 0) {
			if (state.currentBlock.type == 0) {
				state.textBuffer.insert(0, "\u3000\u3000");
			}
			state.currentBlock.text = state.textBuffer.toString();
			state.textBuffer.setLength(0);
		}

		// Create a block to hold the link URL.
		if (linkItem == null) {
			linkItem = new TextBlock();
		}
		String url = attributes.getValue("href");
		if (url != null && url.length() > 0) {
			// Figure out what kind of link this is.
			byte kind;
			if (isExternalUrl(url)) {
				kind = 37;
			}
			else {
				kind = 15;
				// A fragment-only href such as "#sec" is resolved against the current document,
				// other relative hrefs against the base URL.
				if (url.indexOf('#') == 0) {
					url = state.documentName + url;
				}
				else {
					url = state.baseUrl + url;
				}
				// Only the part after the first colon is normalized, so a scheme like "file:" is
				// kept. With no colon the index is -1 and the whole URL is normalized.
				int colonIndex = url.indexOf(':');
				url = url.substring(0, colonIndex + 1) +
					UrlUtils.normalizeDotSegments(url.substring(colonIndex + 1));
			}
			linkItem.type = kind;
			linkItem.addLink(kind, url);
		}

		// Make this block the target of an internal link.
		String anchor = attributes.getValue("id");
		if (anchor != null) {
			linkItem.addLink((byte) 38, state.documentName + '#' + anchor);
		}

		// Support the name attribute as an anchor as well.
		anchor = attributes.getValue("name");
		if (anchor != null) {
			linkItem.addLink((byte) 38, state.documentName + '#' + anchor);
		}
	}

	@Override
	protected void handleEnd(ParseState state)
	{
		// If the link has been given a reference, then add the current buffer as
		// a block and attach the reference to it.
		if (state.textBuffer.length() > 0 && (linkItem.type == 15 || linkItem.type == 37)) {
			if (state.currentBlock == null) {
				state.currentBlock = new TextBlock();
			}
			// If the current block already holds text, then complete it and start a new
			// one of the same kind for the link text.
			if (state.currentBlock.text != null && state.currentBlock.text.length() > 0) {
				state.blocks.add(state.currentBlock);
				byte blockKind = state.currentBlock.type;
				state.currentBlock = new TextBlock();
				state.currentBlock.type = blockKind;
			}
			// If there is no marked up text for the block, then this was an empty line with
			// just a link.
			if (state.sourceBuffer.length() == state.textBuffer.length()) {
				state.currentBlock.type = 33;
			}
			if (state.currentBlock.type == 0) {
				state.textBuffer.insert(0, "\u3000\u3000");
			}
			state.currentBlock.attachLink(linkItem);
			state.currentBlock.text = state.textBuffer.toString();
			state.blocks.add(state.currentBlock);
			state.textBuffer.setLength(0);
			state.sourceBuffer.setLength(0);
			state.currentBlock = null;
			linkItem = null;
		}

		// Otherwise, attach the link to the previous block.
		else if (state.currentBlock == null) {
			if (state.blocks.size() > 0) {
				state.currentBlock = state.blocks.get(state.blocks.size() - 1);
				state.currentBlock.attachLink(linkItem);
				state.currentBlock = null;
				linkItem = null;
			}
		}

		// If the current block holds text, then move it to the front of the buffer.
		else {
			// Parked text returns to the front of the buffer so it stays in order with what
			// follows.
			if (state.currentBlock.text != null && state.currentBlock.text.length() > 0) {
				state.textBuffer.insert(0, state.currentBlock.text);
				state.currentBlock.text = null;
			}
			state.currentBlock.attachLink(linkItem);
			linkItem = null;
		}
	}

	/**
	 * Precondition: url is non-empty; the caller checks length before calling.
	 */
	private static boolean isExternalUrl(String url)
	{
		switch (url.charAt(0)) {
			case 'f':
				return url.startsWith("ftp://");
			case 'h':
				return url.startsWith("http://") || url.startsWith("https://");
			case 'i':
				return url.startsWith("ibook-action");
			case 'm':
				return url.startsWith("mailto:");
			default:
				return false;
		}
	}
}
