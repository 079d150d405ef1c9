/*
 * Lets a CustomDialog be set up in one chained expression without losing the DialogBuilder type.
 * Every setter here calls the CustomDialog method of the same name with the same arguments and
 * then returns this. A chain such as new
 * DialogBuilder(ctx).setTitle(t).setMessage(m).setPositiveButton(id, l) therefore stays a
 * DialogBuilder from start to end. No state of its own is kept; all dialog state lives in
 * CustomDialog.
 */
package cn.norvavio.moffice.common.beans;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

/**
 * The name some callers give CustomDialog; the same dialog with the same constructors.
 */
public class DialogBuilder extends CustomDialog {

    /**
     * The constructors pass their arguments unchanged to the matching CustomDialog constructors;
     * theme and type are taken just as CustomDialog takes them.
     */
    public DialogBuilder(Context context) {
        super(context);
    }

    public DialogBuilder(Context context, int theme) {
        super(context, theme);
    }

    public DialogBuilder(Context context, Type type) {
        super(context, type);
    }

    /**
     * The button setters return DialogBuilder rather than the parent type (a covariant override),
     * so the next call in a chain again reaches the overrides below.
     */
    @Override
    public DialogBuilder setPositiveButton(int textId, DialogInterface.OnClickListener l) {
        super.setPositiveButton(textId, l);
        return this;
    }

    @Override
    public DialogBuilder setPositiveButton(String text, DialogInterface.OnClickListener l) {
        super.setPositiveButton(text, l);
        return this;
    }

    @Override
    public DialogBuilder setPositiveButton(String text, int color, DialogInterface.OnClickListener l) {
        super.setPositiveButton(text, color, l);
        return this;
    }

    @Override
    public DialogBuilder setNegativeButton(int textId, DialogInterface.OnClickListener l) {
        super.setNegativeButton(textId, l);
        return this;
    }

    @Override
    public DialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener l) {
        super.setNegativeButton(text, l);
        return this;
    }

    @Override
    public DialogBuilder setNeutralButton(int textId, DialogInterface.OnClickListener l) {
        super.setNeutralButton(textId, l);
        return this;
    }

    @Override
    public DialogBuilder setNeutralButton(String text, DialogInterface.OnClickListener l) {
        super.setNeutralButton(text, l);
        return this;
    }

    @Override
    public DialogBuilder setButton(int textId, DialogInterface.OnClickListener l) {
        super.setButton(textId, l);
        return this;
    }

    /**
     * The five title setters differ only in what they forward: a resource id, a text, or a text
     * with a gravity. Each returns this after the parent call finishes.
     */
    @Override
    public DialogBuilder setTitleById(int titleId) {
        super.setTitleById(titleId);
        return this;
    }

    @Override
    public DialogBuilder setTitleRes(int titleId) {
        super.setTitleRes(titleId);
        return this;
    }

    @Override
    public DialogBuilder setTitle(String title) {
        super.setTitle(title);
        return this;
    }

    @Override
    public DialogBuilder setTitleText(String title) {
        super.setTitleText(title);
        return this;
    }

    @Override
    public DialogBuilder setTitleWithGravity(String title, int gravity) {
        super.setTitleWithGravity(title, gravity);
        return this;
    }

    @Override
    public DialogBuilder setTitleIcon(int iconId) {
        super.setTitleIcon(iconId);
        return this;
    }

    /**
     * The message setters follow the same pattern of parent call first, then this. An exception
     * from the parent therefore ends the chain before any later setter runs.
     */
    @Override
    public DialogBuilder setMessage(int messageId) {
        super.setMessage(messageId);
        return this;
    }

    @Override
    public DialogBuilder setMessage(String message) {
        super.setMessage(message);
        return this;
    }

    @Override
    public DialogBuilder setMessage(String message, int gravity) {
        super.setMessage(message, gravity);
        return this;
    }

    @Override
    public DialogBuilder setMessageById(int messageId) {
        super.setMessageById(messageId);
        return this;
    }

    @Override
    public DialogBuilder setMessageText(String message) {
        super.setMessageText(message);
        return this;
    }

    /**
     * Each view setter forwards the view and returns this; what becomes of a view set earlier is
     * up to CustomDialog.
     */
    @Override
    public DialogBuilder setView(View view) {
        super.setView(view);
        return this;
    }

    @Override
    public DialogBuilder setCustomView(View view) {
        super.setCustomView(view);
        return this;
    }

    @Override
    public DialogBuilder setContentMinHeight(int height) {
        super.setContentMinHeight(height);
        return this;
    }

    @Override
    public DialogBuilder setContentVewPaddingNone() {
        super.setContentVewPaddingNone();
        return this;
    }

    /**
     * The remaining setters take no view or text; they forward a flag, or nothing, and still
     * return this, so they can sit anywhere in a chain.
     */
    @Override
    public DialogBuilder setCanAutoDismiss(boolean autoDismiss) {
        super.setCanAutoDismiss(autoDismiss);
        return this;
    }

    @Override
    public DialogBuilder disableCollectDilaogForPadPhone() {
        super.disableCollectDilaogForPadPhone();
        return this;
    }
}
