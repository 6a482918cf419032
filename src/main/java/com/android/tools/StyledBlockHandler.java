package com.android.tools;

/**
 * Like the preformatted handler, but the block inside takes this handler's kind and is not
 * indented.
 */
class StyledBlockHandler extends TagHandler
{
	final byte kind;

	StyledBlockHandler(byte kind)
	{
		this.kind = kind;
	}

	@Override
	protected void handleStart(ParseState state, Attributes attributes)
	{
		// Set the editor styling.
		state.preformatted = true;

		// Create the block for the current buffer, if there is one.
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

		// Create a new block and set it to the given style.
		if (state.currentBlock == null) {
			state.currentBlock = new TextBlock();
		}
		state.currentBlock.type = kind;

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
			// The handler's kind overrides any kind set on the block since the start tag.
			state.currentBlock.type = kind;
			state.currentBlock.text = state.textBuffer.toString();
			state.blocks.add(state.currentBlock);
			// The source buffer is not cleared here, unlike in the other end handlers.
			state.textBuffer.setLength(0);

			// Add a trailing line break if necessary.
			if (state.currentBlock.type == 33) {
				state.currentBlock = new TextBlock("", (byte) 39, false);
				state.blocks.add(state.currentBlock);
			}
		}
		state.currentBlock = null;
	}
}
