package com.android.tools;

/**
 * Anchors a heading by its id; kinds 41, 28 and 18 also track heading text in the source buffer.
 */
class HeadingHandler extends TagHandler
{
	final byte kind;

	HeadingHandler(byte kind)
	{
		this.kind = kind;
	}

	@Override
	protected void handleStart(ParseState state, Attributes attributes)
	{
		// Add an anchor for this heading to the current block.
		String anchor = attributes.getValue("id");
		if (anchor != null) {
			if (state.currentBlock == null) {
				state.currentBlock = new TextBlock();
			}
			state.currentBlock.addLink((byte) 38,
				state.documentName + '#' + anchor);
		}

		// Initialize the heading text buffer with the text accumulated so far.
		if (kind == 41 || kind == 28 || kind == 18) {
			// Snapshot of text before the heading, so the end tag can tell whether the heading
			// added any.
			state.sourceBuffer.setLength(0);
			state.sourceBuffer.append(state.textBuffer);
		}
	}

	@Override
	protected void handleEnd(ParseState state)
	{
		if (kind == 41 || kind == 28 || kind == 18) {
			// Clear the source buffer if it holds text, otherwise fill it from the text buffer.
			if (state.sourceBuffer.length() > 0) {
				state.sourceBuffer.setLength(0);
			}
			else {
				state.sourceBuffer.append(state.textBuffer);
			}
		}
	}
}
