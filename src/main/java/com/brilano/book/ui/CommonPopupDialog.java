/*
 * Dialog pinned to the bottom of the screen that shows an optional message, a run of buttons built
 * from ButtonItem objects and a cancel button. The constructor inflates the layout and wires both
 * the cancel button and the top view to one path: run the cancel listener, then dismiss. It then
 * configures the window and appends the message, dividers and buttons to moreContainer in order.
 * Each button runs its own listener and then dismisses the dialog. addButton and addDivider can
 * also append rows after construction.
 */
package com.brilano.book.ui;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.read.base.R;

import java.util.List;

public class CommonPopupDialog extends Dialog implements View.OnClickListener {

    private ViewGroup contentView;
    protected ViewGroup moreContainer;
    private TextView messageView;
    private TextView cancelButton;
    private View topBar;
    private int type;

    public CommonPopupDialog(
            Context context,
            String message,
            List<ButtonItem> buttons,
            String cancelText,
            ButtonItem.OnClickListener listener) {
        // Uses type 0 and builds the cancel item from cancelText. The cancel button is only shown
        // when cancelText is non-empty.
        this(0, context, message, buttons, new ButtonItem(cancelText, listener));
    }

    public CommonPopupDialog(
            int type,
            Context context,
            String message,
            List<ButtonItem> buttons,
            final ButtonItem cancelItem) {
        super(context, R.style.Dialog_FullScreen);

        this.type = type;
        contentView = (ViewGroup) View.inflate(getContext(), R.layout.layout_common_popup_dialog, null);

        moreContainer = (ViewGroup) contentView.findViewById(R.id.ll_more);
        messageView = (TextView) contentView.findViewById(R.id.tv_message);
        cancelButton = (TextView) contentView.findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cancelItem != null && cancelItem.listener != null) {
                    cancelItem.listener.onClick();
                }
                dismiss();
            }
        });
        topBar = contentView.findViewById(R.id.topView);
        // Tapping the top view behaves exactly like the cancel button.
        topBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelItem != null && cancelItem.listener != null) {
                    cancelItem.listener.onClick();
                }
                dismiss();
            }
        });
        setContentView(contentView);

        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // WRAP_CONTENT height with BOTTOM gravity makes the window only as tall as its content and
        // anchors it to the bottom edge.
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.DialogAnimation);

        // A null list counts as zero buttons. In that case neither the message nor any buttons are
        // added, so the message appears only when at least one button exists.
        int count = (buttons == null ? 0 : buttons.size());
        if (count > 0) {
              if (!TextUtils.isEmpty(message)) {
                    setMessage(message);
               }
              moreContainer.setVisibility(View.VISIBLE);
              for (int i = 0; i < count; i++) {
                    // Dividers go between rows: before the first button only when a message sits
                    // above it, and before every later button. A message plus two buttons gives
                    // message, divider, button, divider, button.
                    if (i == 0) {
                        if (!TextUtils.isEmpty(message)) {
                            addDivider();
                        }
                    } else {
                        addDivider();
                    }
                    addButton(buttons.get(i));
                }
         }

        // The cancel button keeps its layout-defined visibility unless cancelItem has text.
        if (cancelItem != null && !TextUtils.isEmpty(cancelItem.text)) {
              cancelButton.setVisibility(View.VISIBLE);
              cancelButton.setText(cancelItem.text);
          }
    }

    public CommonPopupDialog setMessage(String message) {
        messageView.setVisibility(View.VISIBLE);
        messageView.setText(message);
        return this;
    }

    public void addButton(final ButtonItem item) {
        // Inflating with the container as parent but attachToRoot false applies the container's
        // layout params without attaching the view; it is added explicitly at the end.
        TextView view = (TextView) LayoutInflater.from(getContext()).inflate(item.layoutRes, moreContainer, false);
        if (item.textAppearance != -1) {
            view.setTextAppearance(getContext(), item.textAppearance);
        }
        if (item.backgroundColor != -1) {
            view.setBackgroundColor(item.backgroundColor);
        }
        if (item.textColor != -1) {
            view.setTextColor(item.textColor);
        }
        view.setSingleLine(true);
        // A non-empty spannableText takes priority over plain text.
        if (!TextUtils.isEmpty(item.spannableText))
            view.setText(item.spannableText);
        else
            view.setText(item.text);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (item.listener != null) {
                    item.listener.onClick();
                }
                dismiss();
            }
        });
        // The id is the current child count, dividers included, plus a fixed offset, so each
        // appended button gets a distinct id.
        view.setId(moreContainer.getChildCount() + 135798642);
        moreContainer.addView(view, moreContainer.getChildCount());
    }

    public void addDivider() {
        View divider = LayoutInflater.from(getContext()).inflate(R.layout.layout_common_popup_dialog_divider, moreContainer, false);
        divider.setVisibility(View.VISIBLE);
        moreContainer.addView(divider, moreContainer.getChildCount());
    }

    /**
     * Required by View.OnClickListener but does nothing; clicks are handled by the listeners set
     * on each view.
     */
    @Override
    public void onClick(View view) {

    }
}
