/*
 * Shows a security question and answer form that either checks an answer against a stored one or
 * records a new question and answer pair. setup stores the question, answer and mode and then lays
 * the form out through updateView. Mode 0 checks the typed answer, while modes 1 and 2 collect a
 * pair and differ only in their saved message. The confirm and question buttons route through
 * onClick to submit or to a drop-down of preset questions. Results go to the
 * QuestionOperationListener, and input errors are shown as short toasts.
 */
package com.android.passwordui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.res.ResourcesCompat;

import res.ColorRes;
import res.DrawableRes;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;
import res.StyleableRes;

import listener.QuestionOperationListener;

import com.android.passwordui.ViewUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SecretGuardView extends LinearLayout implements View.OnClickListener {
    private ArrayAdapter<String> questionAdapter;

    private PopupWindow questionPopup;

    private View questionContainer;
    private TextView questionView;
    private TextView tipTextView;
    private AppCompatEditText questionInput;
    private TextView titleView;
    private View questionPicker;
    private AppCompatEditText answerInput;
    private AppCompatImageView confirmIcon;
    private TextView confirmButton;
    private FrameLayout contentFrame;

    /**
     * 0 checks the answer; 1 and 2 set up a pair. Other values leave the form unchanged and make
     * submit do nothing but hide the keyboard.
     */
    private int mode;
    private String question;
    private String answer;
    private QuestionOperationListener questionListener;

    /**
     * Read only when the popup is first built, so it must be set before the question list is first
     * opened.
     */
    private boolean nightMode = false;
    private int tipColor;

    public SecretGuardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SecretGuardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, StyleableRes.SECRET_GUARD_VIEW);
        int baseColor = context.getResources().getColor(ColorRes.BASE);
        tipColor = array.getColor(StyleableRes.THEME_COLOR, baseColor);
        array.recycle();

        initViews();
    }

    /**
     * Resets the title and question text colours from resources on each call, which overrides
     * earlier setSecurityTitleColor or setQuestionColor calls.
     */
    private void updateView() {
        int color = getResources().getColor(ColorRes.TITLE);
        setSecurityTitleColor(color);
        setQuestionColor(color);
        switch (mode) {
            case 0:
                // In check mode, an empty question hides the whole question block.
                questionContainer.setVisibility(TextUtils.isEmpty(question) ? GONE : VISIBLE);
                titleView.setVisibility(GONE);
                questionView.setVisibility(VISIBLE);
                questionPicker.setVisibility(GONE);

                questionView.setText(question);
                tipTextView.setText(StringRes.TIP_VERIFY);

                break;
            case 1:
            case 2:
                titleView.setVisibility(VISIBLE);
                questionView.setVisibility(GONE);
                questionPicker.setVisibility(VISIBLE);

                titleView.setText(StringRes.TITLE_SECRET_SETUP);
                questionPicker.setVisibility(VISIBLE);
                tipTextView.setText(StringRes.TIP_SETUP);

                // Setup modes start from the first preset question and put the cursor in the
                // answer field.
                questionInput.setText(StringRes.QUESTION_1);
                questionInput.clearFocus();
                answerInput.requestFocus();

                break;
        }
        // Applied for every mode, so setThemeColor takes effect at the next setup call.
        tipTextView.setTextColor(tipColor);
    }

    /**
     * Returns the eight preset questions, plus the current question if it is none of them. The
     * current question is inserted at index 7, so the eighth preset stays last and keeps its role
     * as the row that clears the field.
     */
    private List<String> getQuestions() {
        String[] items = new String[8];
        items[0] = getResources().getString(StringRes.QUESTION_1);
        items[1] = getResources().getString(StringRes.QUESTION_2);
        items[2] = getResources().getString(StringRes.QUESTION_3);
        items[3] = getResources().getString(StringRes.QUESTION_4);
        items[4] = getResources().getString(StringRes.QUESTION_5);
        items[5] = getResources().getString(StringRes.QUESTION_6);
        items[6] = getResources().getString(StringRes.QUESTION_7);
        items[7] = getResources().getString(StringRes.QUESTION_8);

        List<String> questions = new ArrayList<>(Arrays.asList(items));
        String question = this.question;

        if (TextUtils.isEmpty(question)) {
            return questions;
        }

        boolean exist = false;
        for (int i = 0; i < 8; i++) {
            if (items[i].equals(question)) {
                exist = true;
                break;
            }
        }
        if (!exist) {
            questions.add(7, question);
        }

        return questions;
    }

    private void initViews() {
        View.inflate(getContext(), LayoutRes.SECRET_GUARD, this);
        findViewById(IdRes.QUESTION_BUTTON).setOnClickListener(this);
        questionContainer = findViewById(IdRes.QUESTION_CONTAINER);
        titleView = findViewById(IdRes.TITLE);
        questionView = findViewById(IdRes.QUESTION_VIEW);
        questionPicker = findViewById(IdRes.QUESTION_PICKER);
        questionInput = findViewById(IdRes.QUESTION_INPUT);
        answerInput = findViewById(IdRes.ANSWER_INPUT);
        confirmIcon = findViewById(IdRes.CONFIRM_ICON);
        confirmButton = findViewById(IdRes.CONFIRM_BUTTON);
        confirmButton.setOnClickListener(this);
        contentFrame = findViewById(IdRes.CONTENT_FRAME);
        tipTextView = findViewById(IdRes.TIP_TEXT);


    }

    private void submit() {
        Editable questionText = questionInput.getText();
        // A missing Editable counts as an empty string.
        String typedQuestion = questionText == null ? "" : questionInput.getText().toString();
        Editable answerText = answerInput.getText();
        String typedAnswer = answerText == null ? "" : answerInput.getText().toString();

        switch (mode) {
            case 0:
                // The empty check trims the answer, but the comparison below does not. For
                // example, "   " is reported as empty, while "abc " against a stored "abc" is
                // reported as a mismatch.
                if (TextUtils.isEmpty(ViewUtils.trim(typedAnswer))) {
                    Toast.makeText(getContext(), StringRes.ERROR_EMPTY_ANSWER, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!typedAnswer.equals(answer)) {
                    Toast.makeText(getContext(), StringRes.ERROR_MISMATCH, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (questionListener != null) {
                    questionListener.onVerified();
                }

                break;
            case 1:
            case 2:
                if (TextUtils.isEmpty(ViewUtils.trim(typedQuestion))) {
                    Toast.makeText(getContext(), StringRes.ERROR_EMPTY_QUESTION, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(ViewUtils.trim(typedAnswer))) {
                    Toast.makeText(getContext(), StringRes.ERROR_EMPTY_ANSWER, Toast.LENGTH_SHORT).show();
                    return;
                }

                // Modes 1 and 2 run the same steps and differ only in which saved message is
                // shown.
                if (mode == 1) {
                    Toast.makeText(getContext(), StringRes.SAVED_QUESTION, Toast.LENGTH_SHORT).show();
                } else if (mode == 2) {
                    Toast.makeText(getContext(), StringRes.SAVED_ANSWER, Toast.LENGTH_SHORT).show();
                }
                // Fields are updated before the callback, so a second check in mode 0 would
                // compare against the new answer.
                question = typedQuestion;
                answer = typedAnswer;
                if (questionListener != null) {
                    questionListener.onSetup(question, answer);
                }

                break;
        }

        // Each failed check returns early, so the keyboards are hidden only after a successful
        // submit or an unknown mode.
        ViewUtils.hideKeyboard(questionInput, getContext());
        ViewUtils.hideKeyboard(answerInput, getContext());

    }

    private void showQuestionPopup() {
        ViewUtils.hideKeyboard(questionInput, getContext());

        // The popup and its list are built on first use only, so later changes to the question or
        // the night mode do not alter its rows.
        if (questionPopup == null) {
            ListView listView = new ListView(getContext());
            listView.setDividerHeight(0);
            questionAdapter = new ArrayAdapter<>(getContext(), LayoutRes.QUESTION_ITEM, getQuestions());
            listView.setAdapter(questionAdapter);

            int margin = ViewUtils.dpToPx(getContext(), 16f);
            // Spans the screen width less a 16dp margin on each side.
            int width = ViewUtils.getScreenWidth(getContext()) - margin * 2;
            questionPopup = new PopupWindow(listView, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);

            int popupBg = nightMode ? DrawableRes.POPUP_BG_NIGHT : DrawableRes.POPUP_BG;
            listView.setElevation(16f);
            listView.setBackground(ResourcesCompat.getDrawable(getResources(), popupBg, getContext().getTheme()));

            questionPopup.setTouchable(true);
            questionPopup.setOutsideTouchable(true);
            questionPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                }
            });

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    questionPopup.dismiss();
                    // Any row but the last copies its text into the question field. The last row
                    // clears the field and focuses it so a custom question can be typed.
                    if (position != questionAdapter.getCount() - 1) {
                        questionInput.setText(questionAdapter.getItem(position));
                        questionInput.clearFocus();
                        answerInput.requestFocus();
                    } else {
                        answerInput.clearFocus();
                        questionInput.requestFocus();
                        questionInput.setText("");
                    }
                }
            });
        }
        // Opens 10dp below the question field.
        questionPopup.showAsDropDown(questionInput, 0, ViewUtils.dpToPx(getContext(), 10f));
    }

    public void setContentView(View view) {
        contentFrame.removeAllViews();
        contentFrame.addView(view);
    }

    /**
     * Must run after construction, because mode, question and answer drive both updateView and
     * submit.
     */
    public void setup(String q, String a, int mode) {
        this.question = q;
        this.answer = a;
        this.mode = mode;
        updateView();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.QUESTION_BUTTON) {
            showQuestionPopup();
        } else if (id == IdRes.CONFIRM_BUTTON) {
            submit();
        }
    }

    public void setConfirmColor(int color) {
        // SRC_IN keeps the icon's shape and replaces its colours with the given colour.
        confirmIcon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        confirmButton.setTextColor(color);
    }

    public void setNightMode(boolean night) {
        nightMode = night;
    }

    public void setOnQuestionOperationListener(QuestionOperationListener listener) {
        questionListener = listener;
    }

    public void setQuestionColor(int color) {
        questionInput.setTextColor(color);
    }

    public void setSecurityTitleColor(int color) {
        titleView.setTextColor(color);
    }

    public void setThemeColor(int color) {
        // Only stored here; it is shown on the tip text at the next updateView.
        tipColor = color;
    }

    public void setTipTextColor(int color) {
        tipTextView.setTextColor(color);
    }

}
