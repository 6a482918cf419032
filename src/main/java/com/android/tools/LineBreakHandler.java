package com.android.tools;

/**
 * Flushes buffered text as a block, then always adds a separate newline block of kind 39.
 */
public class LineBreakHandler extends TagHandler
{
	@Override
	protected void handleStart(ParseState state, Attributes attributes)
	{
		// Add the text in the buffer as a block.
		if (state.textBuffer.length() > 0) {
			// Create a text block, if necessary.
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
			state.currentBlock = null;
			state.textBuffer.setLength(0);
			state.sourceBuffer.setLength(0);
		}

		// Create a block for the newline.
		if (state.currentBlock == null) {
			state.currentBlock = new TextBlock();
		}
		String anchor = attributes.getValue("id");
		// The null check cannot fail here, since the block was created just above.
		if (anchor != null && state.currentBlock != null) {
			state.currentBlock.addLink((byte) 38,
				state.documentName + '#' + anchor);
		}
		state.currentBlock.text = "\n";
		state.currentBlock.type = 39;
		state.blocks.add(state.currentBlock);
		// Reset so the following text never lands in the newline block.
		state.currentBlock = null;
	}

	@Override
	protected void handleEnd(ParseState state)
	{
	}
}
