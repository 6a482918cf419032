package com.android.tools;

/**
 * Splits a block at this tag, keeping its kind in the new block so the style carries on.
 */
class BlockContinueHandler extends TagHandler
{
	@Override
	protected void handleStart(ParseState state, Attributes attributes)
	{
		if (state.textBuffer.length() > 0) {
			// Create a text block for the current text.
			if (state.currentBlock == null) {
				state.currentBlock = new TextBlock();
			}
			// Read before the 33 override below, so the continuing block gets the original kind.
			byte kind = state.currentBlock.type;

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

			// Create a new block that keeps the kind of the old one.
			state.currentBlock = new TextBlock();
			state.currentBlock.type = kind;
		}

		// Make sure this block is the target of an internal link.
		String anchor = attributes.getValue("id");
		// When no text was pending, the anchor goes on the existing current block, if there is
		// one.
		if (anchor != null && state.currentBlock != null) {
			state.currentBlock.addLink((byte) 38,
				state.documentName + '#' + anchor);
		}
	}

	@Override
	protected void handleEnd(ParseState state)
	{
	}
}
