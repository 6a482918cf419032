package com.android.tools;

/**
 * Ends a paragraph: buffered text becomes one block, and text with no markup also gets a trailing
 * empty line-break block.
 */
class ParagraphHandler extends TagHandler
{
	@Override
	protected void handleStart(ParseState state, Attributes attributes)
	{
		state.inBody = true;
	}

	@Override
	protected void handleEnd(ParseState state)
	{
		// Finish the current block.
		if (state.textBuffer.length() > 0) {
			// Create a block to hold the text, if necessary.
			if (state.currentBlock == null) {
				state.currentBlock = new TextBlock();
			}
			// If the block only had text, then add it along with a line break block.
			if (state.sourceBuffer.length() == state.textBuffer.length()) {
				state.currentBlock.type = 33;
			}
			// Otherwise, just add the indented text as a single block.
			else {
				state.currentBlock.type = 0;
				// Two ideographic spaces indent paragraph text; they are added only here, after
				// the length comparison above.
				state.textBuffer.insert(0, "\u3000\u3000");
			}
			state.currentBlock.text = state.textBuffer.toString();
			state.blocks.add(state.currentBlock);
			state.textBuffer.setLength(0);
			state.sourceBuffer.setLength(0);
			if (state.currentBlock.type == 33) {
				state.currentBlock = new TextBlock("", (byte) 39, false);
				state.blocks.add(state.currentBlock);
			}
			// Cleared so the next tag starts a fresh block rather than reusing the one just added.
			state.currentBlock = null;
		}
		state.inBody = false;
	}
}
