/*
 * Limits an EditText to maxLength characters and keeps an optional counter view showing
 * "length/max". onTextChanged does the work: it cuts longer text, moves the cursor to the end and
 * refreshes the counter. The other two callbacks do nothing.
 */
package app.lock.prefs;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

public class TextLengthWatcher implements TextWatcher {
	private final int maxLength; // 最大输入数
	private final EditText editText; // 编辑框
	private final TextView counterView; // 显示最大输入数的布局

	// 构造函数，设置编辑框最大输入值和显示当前输入字符数的控件
	public TextLengthWatcher(int max, EditText editText, TextView show) {
		this.maxLength = max;
		this.editText = editText;
		this.counterView = show;
		if (show != null) {
			// The counter is set at construction, so existing text is counted before any edit.
			show.setText(editText.length() + "/" + max);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

		Editable editable = editText.getText();
		if (editable == null)
			return;
		final int len = editable.length();
		if (len > maxLength) {
			// Example: max 10 with 12 characters keeps the first 10 and puts the cursor at 10. If
			// this watcher is attached to editText, setText triggers a nested call that sees a
			// length within the limit and only refreshes the counter.
			CharSequence newEdit = editable.toString().substring(0, maxLength);
			editText.setText(newEdit);
			editable = editText.getText();
			// 新字符串的长度
			int newLen = editable.length();
			Selection.setSelection(editable, newLen);
		}
		if (counterView != null) {
			String formatString = editText.length() + "/" + maxLength;
			counterView.setText(formatString);
		}
	}
}
