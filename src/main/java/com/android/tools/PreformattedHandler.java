package com.android.tools;

/**
 * Preformatted sections: pending text is flushed on start, and text inside becomes one kind 0
 * block on end.
 */
class PreformattedHandler extends TagHandler
{
	@Override
	protected void handleStart(ParseState state, Attributes attributes)
	{
		// Mark the start of preformatted text.
		state.preformatted = true;

		// Create a block for the current buffer, if there is one.
		if (state.textBuffer.length() > 0) {
			// Create a block for this text, if necessary.
			if (state.currentBlock == null) {
				state.currentBlock = new TextBlock();
			}
			// If there is no marked up text for the block, then this was a line with only text.
			if (state.sourceBuffer.length() == state.textBuffer.length()) {
				state.currentBlock.type = 33;
			}
			// Precede it with indentation if it's part of a paragraph.
			if (state.currentBlock.type == 0) {
				state.textBuffer.insert(0, "\u3000\u3000");
			}
			state.currentBlock.text = state.textBuffer.toString();
			state.blocks.add(state.currentBlock);
			state.textBuffer.setLength(0);
			state.sourceBuffer.setLength(0);

			// Add a trailing line break if necessary.
			if (state.currentBlock.type == 33) {
				state.currentBlock = new TextBlock("", (byte) 39, false);
				state.blocks.add(state.currentBlock);
			}
			state.currentBlock = null;
		}

		// Create a new block of plain kind.
		if (state.currentBlock == null) {
			state.currentBlock = new TextBlock();
		}
		// Forced to kind 0 even when an earlier block was reused, so the contents get paragraph
		// indentation.
		state.currentBlock.type = 0;

		// Make this block the target of an internal link.
		String anchor = attributes.getValue("id");
		if (anchor != null && state.currentBlock != null) {
			state.currentBlock.addLink((byte) 38,
				state.documentName + '#' + anchor);
		}
	}

	@Override
	protected void handleEnd(ParseState state)
	{
		state.preformatted = false;
		if (state.textBuffer.length() > 0) {
			// Create a block for this text, if necessary.
			if (state.currentBlock == null) {
				state.currentBlock = new TextBlock();
			}
			// If there is no marked up text for the block, then this was a line with only text.
			if (state.sourceBuffer.length() == state.textBuffer.length()) {
				state.currentBlock.type = 33;
			}
			// Otherwise, just add the indented text as a single block.
			else {
				state.currentBlock.type = 0;
				state.textBuffer.insert(0, "\u3000\u3000");
			}
			state.currentBlock.text = state.textBuffer.toString();
			state.blocks.add(state.currentBlock);
			state.textBuffer.setLength(0);
			state.sourceBuffer.setLength(0);

			// Add a trailing line break if necessary.
			if (state.currentBlock.type == 33) {
				state.currentBlock = new TextBlock("", (byte) 39, false);
				state.blocks.add(state.currentBlock);
			}
		}
		// Cleared even when no text was buffered, dropping any anchor set on the start tag.
		state.currentBlock = null;
	}
}
