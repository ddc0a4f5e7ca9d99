/*
 * Edits styled text in an EditText and reports each change to a listener as HTML. After each
 * change it keeps a snapshot of the text, so undo and redo can step back and forward through the
 * snapshots. Indent and alignment put paragraph spans on the paragraph around the cursor. Images
 * go in as image spans over their alt text, drawn with a grey placeholder.
 */
package com.taldatec.xyy.ezuliao.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.Html;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.AlignmentSpan;
import android.text.style.ImageSpan;
import android.text.style.QuoteSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

/**
 * 图文编辑器：文字与插入的图片写成HTML，每次改动交给监听器；可撤销、重做、缩进、对齐
 */
public class RichEditor extends EditText {

	public interface OnTextChangeListener {
		void onTextChange(String text);
	}

	private OnTextChangeListener mListener;
	/**
	 * Snapshots of the text, oldest first; historyIndex points at the one now shown and is -1
	 * before the first change.
	 */
	private final List<CharSequence> history = new ArrayList<CharSequence>();
	private int historyIndex = -1;
	/**
	 * Set while restore puts a snapshot back, so the change this causes is reported but not
	 * recorded as new history.
	 */
	private boolean restoring;

	public RichEditor(Context context, AttributeSet attrs) {
		super(context, attrs);
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				changed();
			}
		});
	}

	public void setOnTextChangeListener(OnTextChangeListener listener) {
		mListener = listener;
	}

	/** 当前内容的HTML */
	private String html() {
		return Html.toHtml(getText(), Html.TO_HTML_PARAGRAPH_LINES_INDIVIDUAL);
	}

	private void changed() {
		if (!restoring) {
			// A new edit after an undo drops the snapshots past the current one. For example, with
			// three snapshots and index 0 after two undos, both later snapshots go and the new one
			// lands at index 1.
			while (history.size() > historyIndex + 1) {
				history.remove(history.size() - 1);
			}
			history.add(new SpannableStringBuilder(getText()));
			historyIndex++;
		}
		if (mListener != null) {
			mListener.onTextChange(html());
		}
	}

	public void setEditorHeight(int dp) {
		setMinHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()));
	}

	public void setEditorFontSize(int sp) {
		setTextSize(sp);
	}

	public void setEditorFontColor(int color) {
		setTextColor(color);
	}

	public void setPlaceholder(String placeholder) {
		setHint(placeholder);
	}

	public void undo() {
		// restore ignores indexes outside the list, so undo stops at the first recorded snapshot
		// and redo stops at the last.
		restore(historyIndex - 1);
	}

	public void redo() {
		restore(historyIndex + 1);
	}

	private void restore(int index) {
		if (index < 0 || index >= history.size()) {
			return;
		}
		historyIndex = index;
		restoring = true;
		setText(history.get(index));
		restoring = false;
		setSelection(length());
	}

	public void setIndent() {
		setParagraphSpan(new QuoteSpan());
	}

	public void setOutdent() {
		removeParagraphSpans(QuoteSpan.class);
		// Removing spans does not pass through the text watcher, so the change is recorded and
		// reported here.
		changed();
	}

	public void setAlignLeft() {
		setAlignment(Layout.Alignment.ALIGN_NORMAL);
	}

	public void setAlignCenter() {
		setAlignment(Layout.Alignment.ALIGN_CENTER);
	}

	public void setAlignRight() {
		setAlignment(Layout.Alignment.ALIGN_OPPOSITE);
	}

	private void setAlignment(Layout.Alignment alignment) {
		// The old alignment spans are cleared first, so only the new one applies to the paragraph.
		removeParagraphSpans(AlignmentSpan.class);
		setParagraphSpan(new AlignmentSpan.Standard(alignment));
	}

	/** 在光标处插入图片 */
	public void insertImage(String url, String alt) {
		ColorDrawable placeholder = new ColorDrawable(0xffcccccc);
		placeholder.setBounds(0, 0, 200, 150);
		// A negative selection start, when there is no cursor, inserts at the beginning.
		int at = Math.max(getSelectionStart(), 0);
		SpannableStringBuilder image = new SpannableStringBuilder(alt);
		// The span covers the alt text and carries the url as its source, which Html.toHtml writes
		// out as the image's src.
		image.setSpan(new ImageSpan(placeholder, url), 0, alt.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		getText().insert(at, image);
	}

	/** 光标所在段落的起止 */
	private int[] paragraph() {
		String text = getText().toString();
		int cursor = Math.max(getSelectionStart(), 0);
		// Example: for the text "ab\ncd", cursor 4 gives start 3 and end 5, the text length, since
		// no newline follows. Cursor 1 gives 0 and 3, so the newline is included.
		int start = text.lastIndexOf('\n', cursor - 1) + 1;
		int end = text.indexOf('\n', cursor);
		return new int[] {start, end < 0 ? text.length() : end + 1};
	}

	private void setParagraphSpan(Object span) {
		int[] p = paragraph();
		// SPAN_PARAGRAPH needs both ends on paragraph boundaries, which paragraph() gives. Setting
		// a span also skips the text watcher, hence the call to changed().
		getText().setSpan(span, p[0], p[1], Spanned.SPAN_PARAGRAPH);
		changed();
	}

	private void removeParagraphSpans(Class<?> type) {
		int[] p = paragraph();
		for (Object span : getText().getSpans(p[0], p[1], type)) {
			getText().removeSpan(span);
		}
	}
}
