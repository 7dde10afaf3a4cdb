/*
 * Builds the app's toast and dialogs by inflating a custom layout, filling its message view and
 * showing the result at once. Each int overload resolves its string resource through
 * App.singleInstance() and delegates to the String version. The dialog methods return the shown
 * Dialog so callers can dismiss it later. Clicks go through DialogOnClickListener, which dismisses
 * the dialog before running the caller's listener, so callers need not dismiss it on those clicks.
 */
package com.selnevio.rzportnav.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.selnevio.rzportnav.R;
import com.selnevio.rzportnav.app.App;

public class DialogUtil{

    public static void showToast(Context context, int resId){
        String message = App.singleInstance().getString(resId);
        showToast(context, message);
    }
    public static void showToast(Context context, String message) {
        Logger.printLogOne("showToast() start");
        Logger.printLogOne("showToast() message=" + message);
        // The toast uses a custom view, so its text is set on the layout's toast_message view
        // rather than through Toast.makeText.
        LayoutInflater inflater =(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.custom_warntoast,null);
        TextView textToast = (TextView) layout.findViewById(R.id.toast_message);
        textToast.setText(message);
        Toast toast = new Toast(context);
        toast.setDuration(Toast.LENGTH_SHORT);
        // Centered on screen, then shifted 300 px down by the y offset.
        toast.setGravity(Gravity.CENTER,0,300);
        toast.setView(layout);
        toast.show();
        Logger.printLogOne("showToast() end");
    }

    public static Dialog showWaitingDialog(Context context, int resId){
        String message = App.singleInstance().getString(resId);
        return showWaitingDialog(context, message);
    }

    /**
     * Back press cannot close this dialog, so the only way to close it is dismiss() on the
     * returned Dialog; the caller must keep that reference.
     */
    public static Dialog showWaitingDialog(Context context, String message){
        Dialog dialog = new Dialog(context, R.style.MyDialog);
        LayoutInflater inflater =(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_waiting,null);
        TextView textToast = (TextView) view.findViewById(R.id.toast_message);
        textToast.setText(message);
        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    public static Dialog showAlert(Context context, int resId){
        return showAlert(context, resId, null);
    }

    public static Dialog showAlert(Context context, String message){
        return showAlert(context, message, null);
    }

    public static Dialog showAlert(Context context, int resId, View.OnClickListener onClickListener){
        String message = App.singleInstance().getString(resId);
        return showAlert(context, message, onClickListener);
    }

    /**
     * A tap anywhere on the content view dismisses the alert and then calls the listener, if one
     * was given.
     */
    public static Dialog showAlert(Context context, String message, View.OnClickListener onClickListener){
        Dialog dialog = new Dialog(context, R.style.MyDialog);
        LayoutInflater inflater =(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_alert,null);
        TextView textToast = (TextView) view.findViewById(R.id.toast_message);
        textToast.setText(message);
        dialog.setContentView(view);
        dialog.setCancelable(true);
        // Touches outside close the alert only when no listener was given, so with a callback a
        // stray touch can't dismiss it without running the callback; back press still can.
        dialog.setCanceledOnTouchOutside(onClickListener==null);
        view.setOnClickListener(new DialogOnClickListener(dialog, onClickListener));
        dialog.show();
        return dialog;
    }

    /**
     * The left text view is the OK action and the right one the cancel action. Both dismiss the
     * dialog before their listener runs, and either listener may be null.
     */
    public static Dialog showConfirm(
            Context context,
            String message,
            String okText,
            String cancelText,
            View.OnClickListener onClickListenerOK,
            View.OnClickListener onClickListenerCancel){
        Dialog dialog = new Dialog(context, R.style.MyDialog);
        LayoutInflater inflater =(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_confirm,null);
        TextView vTextConfirmMessage = (TextView) view.findViewById(R.id.vTextConfirmMessage);
        TextView vTextConfirmLeft = (TextView) view.findViewById(R.id.vTextConfirmLeft);
        TextView vTextConfirmRight = (TextView) view.findViewById(R.id.vTextConfirmRight);
        vTextConfirmLeft.setOnClickListener(new DialogOnClickListener(dialog, onClickListenerOK));
        vTextConfirmRight.setOnClickListener(new DialogOnClickListener(dialog, onClickListenerCancel));
        vTextConfirmMessage.setText(message);
        vTextConfirmLeft.setText(okText);
        vTextConfirmRight.setText(cancelText);
        dialog.setContentView(view);
        // Neither back press nor an outside touch closes it, which forces a choice between the two
        // actions.
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    /**
     * Wraps a caller's listener so that the dialog is dismissed first; the wrapped listener
     * receives the clicked view, not the dialog.
     */
    private static class DialogOnClickListener implements View.OnClickListener {

        private Dialog mDialog;
        private View.OnClickListener mOnClickListener;

        private DialogOnClickListener(Dialog dialog, View.OnClickListener onClickListener){
            mDialog = dialog;
            mOnClickListener = onClickListener;
        }

        @Override
        public void onClick(View v){
            mDialog.dismiss();
            if(mOnClickListener != null){
                mOnClickListener.onClick(v);
            }
        }
    }
}
