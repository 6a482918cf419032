package com.android.tools;

/**
 * Emits pending text, then an image block of kind 10 whose text is a single newline.
 */
class ImageHandler extends TagHandler
{
	private final String primaryName;
	private final String fallbackName;

	ImageHandler(String primaryName, String fallbackName)
	{
		this.primaryName = primaryName;
		this.fallbackName = fallbackName;
	}

	@Override
	protected void handleStart(ParseState state, Attributes attributes)
	{
		// Create a current block, if necessary.
		if (state.currentBlock == null) {
			state.currentBlock = new TextBlock();
		}

		// Create a text block for the current buffer, if there is one.
		if (state.textBuffer.length() > 0) {
			// If there is no marked up text for the block, then this was a line with only text.
			if (state.sourceBuffer.length() == state.textBuffer.length()) {
				state.currentBlock.type = 33;
			}
			// Precede it with indentation if it's part of a paragraph.
			if (state.currentBlock.type == 0) {
				state.textBuffer.insert(0, "\u3000\u3000");
			}
			state.currentBlock.text = state.textBuffer.toString();
			state.textBuffer.setLength(0);
			state.sourceBuffer.setLength(0);

			// Add the block, and if necessary, add a trailing line break block.
			state.blocks.add(state.currentBlock);
			if (state.currentBlock.type == 33) {
				state.currentBlock = new TextBlock("", (byte) 39, false);
				state.blocks.add(state.currentBlock);
			}
			// A fresh block is always left for the anchor and image below, so neither lands on the
			// emitted text block.
			state.currentBlock = new TextBlock();
		}

		// Make this block the target of an internal link.
		String anchor = attributes.getValue("id");
		if (anchor != null && state.currentBlock != null) {
			state.currentBlock.addLink((byte) 38,
				state.documentName + '#' + anchor);
		}

		// Add an image to the block.
		String image = state.getAttributeValue(attributes, primaryName, fallbackName);
		if (image != null) {
			// Create a URL from the image location.
			image = UrlUtils.decodePercentEscapes(image);
			image = state.baseUrl + image;
			int colonIndex = image.indexOf(':');
			image = image.substring(0, colonIndex + 1) + UrlUtils.normalizeDotSegments(
				image.substring(colonIndex + 1));

			// Attach the image location to the block.
			state.currentBlock.type = 10;
			state.currentBlock.addLink((byte) 10, image);
			state.currentBlock.text = "\n";
			state.blocks.add(state.currentBlock);
			// Without an image attribute, the block with its anchor stays current for the
			// following text.
			state.currentBlock = null;
		}
	}

	@Override
	protected void handleEnd(ParseState state)
	{
		// Make sure a new block is created first thing after this tag.
		state.currentBlock = null;
	}
}
