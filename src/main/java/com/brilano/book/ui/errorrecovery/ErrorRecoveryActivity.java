/*
 * Screen for reporting an error in a book's text. The user ticks one or more of five error types,
 * may type up to 200 characters of feedback and a contact, and sends. The ticked types live in
 * ErrorRecoveryPresenter, which both the checkbox listener and the send button consult. On
 * creation the screen looks up reading progress for the intent's book. If progress exists, it
 * loads that chapter, records book, chapter and character position for sending, and then requests
 * the book name and chapter name to build the header line; without progress, send uses the field
 * defaults.
 */
package com.brilano.book.ui.errorrecovery;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.common.base.Optional;
import com.gyf.barlibrary.ImmersionBar;
import com.brilano.book.R;
import com.brilano.book.core.book.Book;
import com.brilano.book.core.book.usecase.BookInfoUseCase;
import com.brilano.book.model.domain.ChapterInfo;
import com.brilano.book.mvp.presenter.MvpPresenter;
import com.brilano.book.repository.observer.CompleteIgnoringObserver;
import com.brilano.book.repository.observer.SilentObserver;
import com.brilano.book.ui.base.BaseFragmentActivity;
import com.brilano.book.ui.book.progress.BookReadProgress;
import com.brilano.book.ui.book.usecase.GetChapter;
import com.brilano.book.ui.book.usecase.GetReadProgress;
import com.brilano.book.ui.util.UIUtil;
import com.brilano.book.ui.widget.ToastUtils;

import tv.athena.klog.api.KLog;

@Route(path = "/Home/ErrorRecovery")
public class ErrorRecoveryActivity extends BaseFragmentActivity {

    /**
     * Assigned by the generated injector in this package, so it must stay at least
     * package-visible. It is null until injection runs.
     */
    @Autowired(name = "bookId")
    String bookId;

    @Autowired(name = "key_other_error")
    String otherError;

    private TextView chapterNameView;
    /**
     * Indices 0 to 4 hold type_1 to type_5. The listener maps each box back to a type number by
     * view id, not by index.
     */
    private CheckBox[] typeCheckBoxes;
    private EditText feedbackInput;
    private EditText contactInput;
    private Button sendButton;

    /**
     * The book id starts as the intent's bookId; the others keep their initial values when no
     * read progress exists. Send then uses them as they are.
     */
    private String progressBookId = "123";
    private String progressChapterId = "123";
    private int progressCharStart = 0;
    private int progressCharEnd = 0;

    @Override
    protected MvpPresenter createPresenter() {
        // Goes through newPresenter, so a subclass can override that method. The casts elsewhere
        // still require an ErrorRecoveryPresenter.
        return newPresenter();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();
    }

    @Override
    public void initImmersionBar() {
        super.initImmersionBar();
        ImmersionBar.with(this)
                .keyboardEnable(true)
                .init();
    }

    protected ErrorRecoveryPresenter newPresenter() {
        return new ErrorRecoveryPresenter();
    }

    /**
     * Views are bound before the lookup chain starts because its callbacks write to
     * chapterNameView and feedbackInput.
     */
    private void initViews() {
        chapterNameView = (TextView) this.findViewById(R.id.name_chapter);

        typeCheckBoxes = new CheckBox[5];
        typeCheckBoxes[0] = (CheckBox) this.findViewById(R.id.type_1);
        typeCheckBoxes[1] = (CheckBox) this.findViewById(R.id.type_2);
        typeCheckBoxes[2] = (CheckBox) this.findViewById(R.id.type_3);
        typeCheckBoxes[3] = (CheckBox) this.findViewById(R.id.type_4);
        typeCheckBoxes[4] = (CheckBox) this.findViewById(R.id.type_5);

        feedbackInput = (EditText) this.findViewById(R.id.input_feedback);
        contactInput = (EditText) this.findViewById(R.id.input_contact);
        sendButton = (Button) this.findViewById(R.id.btn_send);

        // Hides the stock check mark and shows the 16dp icon left of the text instead. Each box
        // gets its own drawable from createRadioIcon.
        for (CheckBox typeCheckBox : typeCheckBoxes) {
            typeCheckBox.setButtonDrawable(null);
            typeCheckBox.setCompoundDrawables(createRadioIcon(), null, null, null);
            // typeCheckedListener is a field initializer, so it already exists here even though it
            // is declared further down.
            typeCheckBox.setOnCheckedChangeListener(typeCheckedListener);
            typeCheckBox.setClickable(true);
        }

        feedbackInput.setFilters(new InputFilter[]{
                ErrorRecoveryActivity::filterFeedback
        });

        sendButton.setOnClickListener(this::onSendClick);

        KLog.info("ErrorRecoveryActivity","bookId:" + bookId);
        progressBookId = bookId;
        // Chain: read progress for bookId, then that chapter, then book info and chapter name. Any
        // error is only logged, and the header and progress fields then stay as they were.
        new GetReadProgress()
                .bindToActivity(this)
                .execute(new CompleteIgnoringObserver() {
                    @Override
                    public void onNext(Object object) {
                        handleReadProgress((Optional<BookReadProgress>) object);
                    }

                    public void handleReadProgress(Optional<BookReadProgress> bookReadProgressOptional) {
                        // An absent Optional ends the chain, so the header stays as the layout set
                        // it and send keeps the defaults.
                        if (bookReadProgressOptional.isPresent()) {
                            new GetChapter()
                                    .bindToActivity(ErrorRecoveryActivity.this)
                                    .execute(new SilentObserver() {

                                        @Override
                                        public void onNext(Object object) {
                                            handleChapter((Optional<ChapterInfo>) object);
                                        }

                                        // The progress fields are set only once this chapter
                                        // lookup delivers; its ChapterInfo itself is not read.
                                        public void handleChapter(Optional<ChapterInfo> chapterInfoOptional) {
                                            progressBookId = bookReadProgressOptional.get().bookid;
                                            progressChapterId = bookReadProgressOptional.get().chapterId;
                                            progressCharStart = bookReadProgressOptional.get().charProgress;
                                            // Start and end both take the single character offset,
                                            // so the report marks a position rather than a range.
                                            // The chapter-name request built below reads
                                            // progressChapterId, so it must be assigned before
                                            // that request.
                                            progressCharEnd = bookReadProgressOptional.get().charProgress;

                                            //获取书名
                                            new BookInfoUseCase()
                                                    .bindToActivity(ErrorRecoveryActivity.this)
                                                    .execute(new CompleteIgnoringObserver() {
                                                        @Override
                                                        public void onNext(Object object) {
                                                            handleBook((Book) object);
                                                        }

                                                        public void handleBook(Book book) {
                                                            // Prepends the book name while the chapter callback
                                                            // appends the chapter name, so either arrival order
                                                            // gives the same text. With layout text T, book B
                                                            // and chapter C, book first gives B+T and then
                                                            // B+T+C; chapter first gives T+C and then B+T+C.
                                                            chapterNameView.setText(book.szBookName + chapterNameView.getText());
                                                            // This fills the input with the intent's error text
                                                            // only while it is empty. Both name callbacks do it.
                                                            if (feedbackInput.length() == 0) {
                                                                feedbackInput.setText(otherError);
                                                            }
                                                        }

                                                        @Override
                                                        public void onError(Throwable e) {
                                                            KLog.error("ErrorRecoveryActivity", "GetBookInfoUseCase onError", e, new Object[0]);
                                                        }
                                                    }, bookId);
                                            //获取章节名字
                                            new GetChapter()
                                                    .bindToActivity(ErrorRecoveryActivity.this)
                                                    .execute(new CompleteIgnoringObserver() {
                                                        @Override
                                                        public void onNext(Object object) {
                                                            handleChapterName((Optional<ChapterInfo>) object);
                                                        }

                                                        public void handleChapterName(Optional<ChapterInfo> chapterInfoOptional) {
                                                            // The chapter name is appended only when the Optional
                                                            // holds a value.
                                                            if (chapterInfoOptional.isPresent()) {
                                                                chapterNameView.setText(chapterNameView.getText() + chapterInfoOptional.get().getDisplayName());
                                                            }
                                                            // The length check also keeps any text the user
                                                            // typed before this callback arrives.
                                                            if (feedbackInput.length() == 0) {
                                                                feedbackInput.setText(otherError);
                                                            }
                                                        }

                                                        @Override
                                                        public void onError(Throwable e) {
                                                            KLog.error("ErrorRecoveryActivity", "GetChapter name onError", e, new Object[0]);
                                                        }
                                                    }, new GetChapter.GetChapterParams(bookId, progressChapterId));

                                        }

                                    }, new GetChapter.GetChapterParams(bookReadProgressOptional.get().bookid,bookReadProgressOptional.get().chapterId));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        KLog.error("ErrorRecoveryActivity", "getReadProgress onError", e, new Object[0]);
                    }
                }, bookId);

        feedbackInput.setFocusable(true);
        feedbackInput.setFocusableInTouchMode(true);
        contactInput.setFocusable(true);
        contactInput.setFocusableInTouchMode(true);
    }

    /**
     * InputFilter that caps the feedback at 200 chars. It returns null to accept the edit as
     * typed, an empty string to reject it, or a leading part of the inserted text to accept part
     * of it.
     */
    private static CharSequence filterFeedback(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Room left is 200 minus the text that stays outside the replaced range dstart..dend.
            // Example: 195 chars with 3 selected and replaced gives keep = 200 - 192 = 8.
            int keep = 200 - (dest.length() - (dend - dstart));
            // No room: the insertion is dropped and a bottom toast is shown.
            if (keep <= 0) {
                ToastUtils.showBottom("\u53cd\u9988\u6700\u591a\u5305\u542b200\u4e2a\u5b57");
                return "";
            } else if (keep >= end - start) {
                return null; // keep original
            } else {
                // Partial fit: keep becomes an end index into source. Pasting 12 chars at start 0
                // with keep 8 gives end 8, so the first 8 are kept.
                keep += start;
                // If the last kept char is the high half of a surrogate pair, it is dropped too,
                // so a supplementary character is never split. If that leaves nothing, the whole
                // insertion is rejected.
                if (Character.isHighSurrogate(source.charAt(keep - 1))) {
                    --keep;
                    if (keep == start) {
                        return "";
                    }
                }
                return source.subSequence(start, keep);
            }
    }

    /**
     * Sends only when at least one type is ticked. The book, chapter and offsets come from the
     * progress fields, and the feedback and contact are trimmed.
     */
    private void onSendClick(View view) {
        if (((ErrorRecoveryPresenter) presenter).hasSelectedTypes()) {
            ((ErrorRecoveryPresenter) presenter).sendFeedback(progressBookId,progressChapterId, progressCharStart, progressCharEnd,
                    feedbackInput.getText().toString().trim(), contactInput.getText().toString().trim());
        } else {
            ToastUtils.showBottom("\u8bf7\u9009\u62e9\u9519\u8bef\u7c7b\u578b");
        }
    }

    /**
     * Keeps the presenter's selection in step with each checkbox. It also recolors the send button
     * on every change, so unticking the last box restores the inactive colors.
     */
    private CompoundButton.OnCheckedChangeListener typeCheckedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // An id outside type_1..type_5 leaves type 0, which is then added to or removed from
            // the selection like any other type.
            int type = 0;
            switch(buttonView.getId()){
                case R.id.type_1:
                    type = 1;
                    break;
                case R.id.type_2:
                    type = 2;
                    break;
                case R.id.type_3:
                    type = 3;
                    break;
                case R.id.type_4:
                    type = 4;
                    break;
                case R.id.type_5:
                    type = 5;
                    break;
            }

            if (isChecked) {
                ((ErrorRecoveryPresenter) presenter).selectType(type);
            } else {
                ((ErrorRecoveryPresenter) presenter).deselectType(type);
            }

            if (((ErrorRecoveryPresenter) presenter).hasSelectedTypes()) {
                sendButton.setTextColor(getResources().getColor(R.color.white));
                sendButton.setBackgroundColor(getResources().getColor(R.color.mark_color_top_bg_1));
            } else {
                sendButton.setTextColor(getResources().getColor(R.color.primary_two_color));
                sendButton.setBackgroundColor(getResources().getColor(R.color.error_recovery_send));
            }
        }
    };

    /**
     * setCompoundDrawables draws with the drawable's own bounds, so they are set to a 16dp square;
     * with its default empty bounds the icon would not show.
     */
    private Drawable createRadioIcon() {
        Drawable drawable = getResources().getDrawable(R.drawable.error_recovery_radio_img);
        drawable.setBounds(0, 0, UIUtil.dpToPx(16), UIUtil.dpToPx(16));
        return drawable;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_error_recovery;
    }
}
