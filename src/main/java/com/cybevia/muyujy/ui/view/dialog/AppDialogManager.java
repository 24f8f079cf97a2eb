/*
 * Shows app dialogs and turns their button presses into integer codes for one result callback.
 * Most show methods are thin wrappers that choose button texts, either from strings or from a
 * string-array resource, and end in showViewDialogFull (platform buttons) or showTextDialog
 * (buttons inside a custom layout). One dialog at a time is tracked in the dialog field, which
 * isShowing, refreshLayout, cancel and dismissAndNotify act on. The listeners read
 * dismissCallback, resultCallback, keyListener and payload when an event fires, so the setters may
 * be called before or after a dialog is shown. Button clicks report 11, 12 or 13 through
 * dismissAndNotify, and back or outside-touch cancellation reports 1.
 */
package com.cybevia.muyujy.ui.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnDismissListener;
import android.content.DialogInterface.OnKeyListener;
import android.content.DialogInterface.OnShowListener;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.cybevia.muyujy.R;
import com.cybevia.muyujy.app.AppState;
import com.cybevia.muyujy.app.DeviceInfo;
import com.cybevia.muyujy.app.MApplication;
import com.cybevia.muyujy.tools.CommonUtils;
import com.cybevia.muyujy.tools.Logger;
import com.cybevia.muyujy.tools.StringUtils;
import com.cybevia.muyujy.ui.view.DismissRefreshable;

/**
 * Dialog 事件管理器
 */
public final class AppDialogManager {
    
    /** Dialog事件接口 */
    public OnDialogEventListener dismissCallback;
    
    /** Dialog按钮动作事件接口 */
    public OnDialogButtonListener resultCallback;
    
    /** 当前打开的对话框 */
    public AlertDialog dialog;
    
    /** 参数 */
    public Object payload;
    
    /** 按键监听 */
    public DialogInterface.OnKeyListener keyListener;
    
	/**
	 * Closes the tracked dialog as if its negative button were pressed: dismissAndNotify reports
	 * code 12 with the current payload, and the result callback runs even when no dialog is
	 * showing.
	 */
	public void cancel() {
		dismissAndNotify(12, payload);
	}
    
    /**
     * Dismisses a showing tracked dialog, logging rather than throwing if dismiss fails, then
     * clears the dialog and every callback and the payload. Only this method and setPayload
     * synchronize on the instance.
     */
    public synchronized void reset() {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Throwable e) {
                Logger.exception(e);
            }
        }
        
        // The listeners read these fields when they fire, so any event delivered after this point
        // sees null callbacks and a null payload.
        dismissCallback = null;
        resultCallback = null;
        keyListener = null;
        payload = null;
        dialog = null;
    }
    
    /**
     * 消息对话框是否在显示
     */
    public boolean isShowing(){
        // Only the dialog held in the field counts; showLegacyViewDialog never stores its dialog,
        // so it is not seen here.
        return dialog != null && dialog.isShowing(); 
    }
    
    /**
     * 统一刷新layout布局
     */
    public void refreshLayout() {
        // Requests a new layout pass on the visible tracked dialog's window decor; does nothing
        // when no tracked dialog is showing.
        if (dialog != null && dialog.getWindow() != null 
        		&& dialog.getWindow().getDecorView() != null && dialog.isShowing()) {
        	dialog.getWindow().getDecorView().requestLayout();
        }
    }
    
    /**
     * 设置关闭操作回调
     */
    public void setDismissCallback(OnDialogEventListener callback) {
        dismissCallback = callback;
    }
    
    /**
     * 设置事件的响应回调
     */
    public void setResultCallback(OnDialogButtonListener callback) {
        resultCallback = callback;
    }
    
    public void setKeyListener(DialogInterface.OnKeyListener mistentListener){
    	// Consulted by the OnKeyListener that showLegacyViewDialog, showCustomViewDialog and
    	// showViewDialogFull install; showTextDialog installs no key listener, so it ignores this.
    	this.keyListener = mistentListener;
    }
    
    /**
     * 设置回调参数
     */
    public synchronized void setPayload(Object payload) {
        // Callbacks receive this field as it is at event time, so a payload set after the dialog
        // is shown still reaches them.
        this.payload = payload;
    }

    
    public void showViewDialogSimple(Context context, View vgTextViewContent,
			String dialogTitle) {
		// Cancel text goes in as the middle text and ok text as the negative text; because no
		// positive text is given, ok ends up on the positive slot (code 11) and cancel on the
		// negative slot (code 12).
		showViewDialog(context, vgTextViewContent, dialogTitle,
				AppState.getStringById(R.string.btn_cancel),
				AppState.getStringById(R.string.btn_ok), true);
	}
    
    /**
     * 显示填充自定义View的对话框
     * 
     * @param context         上下文
     * @param vgTextViewContent 自定义的View空间
     * @param dialogTitle     对话框标题
     * @param cancelable      是否可以由返回按钮取消
     * */
    public void showViewDialog(Context context, View vgTextViewContent, String dialogTitle, String middleButtonText, 
            String negativeButtonText, boolean cancelable) {
        // Always lets an outside touch close the dialog.
        showViewDialogWithNeutral(context, vgTextViewContent, dialogTitle, middleButtonText, negativeButtonText, cancelable, true);
   }
    
	public void showViewDialogWithNeutral(Context context, View vgTextViewContent, String dialogTitle,
			String middleButtonText, String negativeButtonText, boolean cancelable, boolean outSizide_cancelable) {
		// The empty positive text makes hasMiddleButton false in showViewDialogFull, giving
		// exactly two buttons: negativeButtonText on the positive slot and middleButtonText on the
		// negative slot.
		showViewDialogFull(context, vgTextViewContent, dialogTitle,
				middleButtonText, "", negativeButtonText, cancelable, outSizide_cancelable);
	}

	public void showViewDialogWithCancelOk(Context context, View vgTextViewContent, String dialogTitle, boolean cancelable, boolean outSizide_cancelable) {
		// Same cancel/ok pair as showViewDialogSimple, with both close flags chosen by the caller.
		showViewDialogWithNeutral(context, vgTextViewContent, dialogTitle, AppState.getStringById(R.string.btn_cancel), AppState.getStringById(R.string.btn_ok), cancelable, outSizide_cancelable);
   }
    
    public void showMessageDialog(Context context, String message, String dialogTitle) {
    	// Message variant of the cancel/ok pair, closable by back and by outside touch.
    	showMessageDialogWithCancel(context, message, dialogTitle, AppState.getStringById(R.string.btn_cancel),
				AppState.getStringById(R.string.btn_ok), true);
	}
    
    public void showResourceMessageDialog(Context context, String message, String dialogTitle, int buttonsResId) {
        showResourceMessageDialogEx(context, message, dialogTitle, buttonsResId, true);
    }
    public void showResourceMessageDialogEx(Context context, String message, String dialogTitle, int buttonsResId, boolean cancelable) {
    	// Wraps the message in a view from DialogViewFactory, then lets the array resource choose
    	// the buttons as showArrayButtonsViewDialog maps them.
    	showViewDialogWithButtons(context, DialogViewFactory.createMessageView(message, null), dialogTitle, buttonsResId, cancelable);
    }
    
    /** 显示Message自定义按钮信息 */
    public void showMessageDialogWithButtons(Context context, String message, String dialogTitle, String neutralButton, 
    			String posButton, String negButton, boolean cancelable, boolean cancelableOnTouchOutside) {
    	// Goes straight to showViewDialogFull so all three texts are used; a non-empty posButton
    	// adds the neutral slot.
    	showViewDialogFull(context, DialogViewFactory.createMessageView(message, null), dialogTitle, neutralButton, posButton, negButton, cancelable, cancelableOnTouchOutside);
    }
    
    /**
	 * 显示Message信息
	 * 
	 * @param context
	 * @param message
	 * @param dialogTitle
	 * @param middleButtonText
	 * @param negativeButtonText
	 * @param cancelable
	 */
    public void showMessageDialogWithCancel(Context context, String message, String dialogTitle, String middleButtonText, 
            String negativeButtonText, boolean cancelable) {
        showMessageDialogWithOutsideTouch(context, message, dialogTitle, middleButtonText, negativeButtonText, cancelable, true);
    }
    
    /** 显示Message信息，可设置点击外部时是否关闭 */
	public void showMessageDialogWithOutsideTouch(Context context, String message, String dialogTitle,
			String middleButtonText, String negativeButtonText, boolean cancelable, boolean outSizide_cancelable) {
		// Builds the message view and reuses the two-button path, so the slot swap described at
		// showViewDialogWithNeutral applies here too.
		showViewDialogWithNeutral(context, DialogViewFactory.createMessageView(message, null), dialogTitle,
				middleButtonText, negativeButtonText, cancelable, outSizide_cancelable);
	}
    
    /**
     * Buttons come from a string-array resource and are drawn inside the custom layout built by
     * showTextDialog, not as platform buttons.
     */
    public void showArrayItemsDialog(Context context, String dialogTitle, String message, int buttonsResId, boolean cancelable) {
        final Resources resources = AppState.getAppResources();
        CharSequence[] items = resources.getTextArray(buttonsResId);
        
        // A missing or empty array shows nothing.
        if (items == null || items.length < 1) {
            return;
        }
        
        String negativeButtonText = null;
        String middleButtonText = null;
        String positiveButtonText = null;
        
        // One item fills positive; two fill positive and negative; three fill positive, middle and
        // negative. Longer arrays leave all three null, so no button is shown.
        if (items.length == 1) {
            positiveButtonText = items[0].toString();
        
        } else if (items.length == 2) {
            positiveButtonText = items[0].toString();
            negativeButtonText = items[1].toString();
        
        } else if (items.length == 3) {
            positiveButtonText = items[0].toString();
            middleButtonText = items[1].toString();
            negativeButtonText = items[2].toString();
        }
        
        // Outside touches never close this dialog.
        showTextDialog(context, dialogTitle, message, positiveButtonText, middleButtonText, negativeButtonText, cancelable, false);
    }
    
    /**
     * Buttons live inside the layout from buildContentView and report through dismissAndNotify. If
     * a tracked dialog is already showing, only its content is swapped; otherwise a new dialog is
     * created. All listeners are installed again on each call.
     */
    public void showTextDialog(Context context, String dialogTitle, String message, String posButtonText, String midButtonText,
            String negButtonText, boolean cancelable, boolean caceledOnTouchOutside) {
        // 构造对话框
    	View content =  buildDialogView(dialogTitle, message, posButtonText, midButtonText, negButtonText);
        if (dialog != null && dialog.isShowing()) {
        	// Swapping content keeps the same window open, so the dismiss callback does not fire
        	// for the replaced content.
        	dialog.setContentView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        } else {
        	// The builder's cancelable flag is applied again below because the reuse branch never
        	// reaches the builder.
        	dialog = new AlertDialog.Builder(context, R.style.Overwrite_ThemeOverlay_AppCompat_Dialog_Alert).setCancelable(cancelable)
                    .setView(content).create();
        }
        
        // Every show method that creates a dialog repeats these steps: translucent pixel format
        // and centered gravity on the dialog window.
        WindowManager.LayoutParams attrs = dialog.getWindow().getAttributes();
        attrs.format = PixelFormat.TRANSLUCENT;
        attrs.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(attrs);
        
        dialog.setCanceledOnTouchOutside(caceledOnTouchOutside);
        
        dialog.setCancelable(cancelable);
        
        // Order on dismiss: dismissCallback with the payload, then message 920008, then, only when
        // the device has a navigation bar, the current activity is notified if it implements
        // DismissRefreshable.
        dialog.setOnDismissListener(new OnDismissListener() {
            
            @Override
            public void onDismiss(DialogInterface dlg) {
                if (dismissCallback != null) {
                    dismissCallback.onDialogEvent(dlg, payload); 
                }
                
                AppState.sendEmptyMessage(920008);
				if (DeviceInfo.isNavigationBarPresent(MApplication.getInstance())) {
					if (AppState.getCurrentActivity() instanceof DismissRefreshable) {
						((DismissRefreshable) AppState.getCurrentActivity()).onDialogDismissed();
					}
				}
            }
        });
        
        // Back or outside-touch cancellation reports code 1, distinct from the button codes 11 to
        // 13; Android then dismisses the dialog, so the dismiss listener also runs and 920008 is
        // sent twice.
        dialog.setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				if (resultCallback != null) {
					resultCallback.onButtonAction(1,
							payload);
				}
				AppState.sendEmptyMessage(920008);
			}
		});
        
        dialog.setOnShowListener(new OnShowListener() {
            
            @Override
            public void onShow(DialogInterface dlg) {
                // Here dialog is the field, because the parameter is named dlg.
                setDialogWidth(dialog);
                checkDecorView(dialog);
            }
        });
        
        // Any failure from show is logged and swallowed, so the caller sees no exception.
        try {
            dialog.show();
        } catch (Throwable e) {
        	Logger.exception(e);
        }
    }
    
    /**
     * 根据对话框按钮，确定弹出对话框布局
     * */
    private View buildDialogView(String dialogTitle, String message,   
            String posButtonText, String midButtonText, String negButtonText) {
        
    	// A click listener exists only where its text is non-empty, matching buildContentView,
    	// which hides buttons with empty text. Positive reports 11, middle 13, negative 12, each
    	// with the payload field as it is at click time.
    	return buildContentView(dialogTitle, message, posButtonText, TextUtils.isEmpty(posButtonText) ? null : new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAndNotify(11, payload);
            }
        }, midButtonText, TextUtils.isEmpty(midButtonText) ? null : new OnClickListener() {

			@Override
			public void onClick(View v) {
				dismissAndNotify(13, payload);
			}
		}, negButtonText, TextUtils.isEmpty(negButtonText) ? null : new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAndNotify(12, payload);
            }
        });
    }
    
    /**
     * Dismisses and forgets the tracked dialog unless its context is an activity that is already
     * finishing; in that case the field keeps the dialog. The result callback runs in every case,
     * including when no dialog is showing.
     */
    private void dismissAndNotify(int button, Object payload) {
        if (dialog != null && dialog.isShowing()) {
            Context cxt = dialog.getContext();
            
            if (!(cxt instanceof Activity) || !((Activity) cxt).isFinishing()) { // Activity 已关闭时不调用 dismiss
                dialog.dismiss();
                dialog = null;
            }
        }

        if (resultCallback != null) {
            resultCallback.onButtonAction(button, payload);
        }
    }
 
    /**
     * Builds the same platform-button dialog as showViewDialogFull but keeps it in a local only.
     * It does not close an earlier dialog, and its buttons call resultCallback directly instead of
     * dismissAndNotify, so closing on click is left to AlertDialog's default behavior.
     */
    public void showLegacyViewDialog(Context context, View vgTextViewContent, String dialogTitle, String middleButtonText, String posButtonText,
            String negativeButtonText, boolean cancelable, boolean outSizide_cancelable) {
        // Nothing is shown without a context or view, or when the context is a finishing activity.
        if (context == null 
                || vgTextViewContent == null
                || context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        
        // Despite its name, the flag tests posButtonText. When it is set there are three slots:
        // positive = posButtonText (13), negative = negativeButtonText (11), neutral =
        // middleButtonText (12). When it is not set there are two: positive = negativeButtonText
        // (11), negative = middleButtonText (12).
        final boolean hasMiddleButton = !StringUtils.isEmpty(posButtonText);
        
        int left = 0;
        int top = 0;
        int right = 0;
        int bottom = 0;
        
        // The cast requires the view to have FrameLayout.LayoutParams or none, and any other type
        // throws ClassCastException. Its margins are passed to the builder as the view's spacing.
        FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) vgTextViewContent.getLayoutParams();
        
        if (flp != null) {
            left = flp.leftMargin;
            top = flp.topMargin;
            right = flp.rightMargin;
            bottom = flp.bottomMargin;
        }
        
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Overwrite_ThemeOverlay_AppCompat_Dialog_Alert).setCancelable(cancelable)
                .setTitle(dialogTitle).setView(vgTextViewContent, left, top, right, bottom)
                .setPositiveButton(hasMiddleButton ? posButtonText : negativeButtonText, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (resultCallback != null) {
                            resultCallback.onButtonAction(hasMiddleButton ? 13 
                                    : 11, payload);
                        }
                        
                    }
                })
                .setNegativeButton(hasMiddleButton ? negativeButtonText : middleButtonText, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (resultCallback != null) {
                            resultCallback.onButtonAction(hasMiddleButton ? 11 
                                    : 12, payload);
                        }
                        
                    }
                });
        
        // The neutral slot exists only in the three-button case.
        if (hasMiddleButton) {
            builder.setNeutralButton(middleButtonText, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (resultCallback != null) {
                        resultCallback.onButtonAction(12, payload);
                    }

                }
            });
        }
        
        final AlertDialog alertDialog = builder.create();
        
        WindowManager.LayoutParams attrs = alertDialog.getWindow().getAttributes();
        attrs.format = PixelFormat.TRANSLUCENT;
        attrs.gravity = Gravity.CENTER;
        alertDialog.getWindow().setAttributes(attrs);
        alertDialog.setCanceledOnTouchOutside(outSizide_cancelable);//设定点击窗口外部时是否关闭窗口
        alertDialog.setCancelable(cancelable);//设定是否能通过返回按钮关闭对话框
        
        alertDialog.setOnDismissListener(new OnDismissListener() {
            
            @Override
            public void onDismiss(DialogInterface dlg) {
                if (dismissCallback != null) {
                    dismissCallback.onDialogEvent(dlg, payload); 
                }
                
                AppState.sendEmptyMessage(920008);
				    if (DeviceInfo.isNavigationBarPresent(MApplication.getInstance())) {
				    	if (AppState.getCurrentActivity() instanceof DismissRefreshable) {
							((DismissRefreshable) AppState.getCurrentActivity()).onDialogDismissed();
						}
				    }
            }
        });
        
        // Key events go to keyListener when one is set; returning false otherwise leaves the
        // default handling, such as back cancelling, in place.
        alertDialog.setOnKeyListener(new OnKeyListener() {
            
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyListener != null) {
                    return keyListener.onKey(dialog, keyCode, event);
                }
                
                return false;
            }
        });
        
        alertDialog.setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				if (resultCallback != null) {
					resultCallback.onButtonAction(1,
							payload);
				}
				AppState.sendEmptyMessage(920008);
			}
		});
        
        // Dialog buttons exist only once the dialog is shown, so tinting and width are applied
        // here; with three buttons, tintButtons also recolors the neutral and negative buttons.
        alertDialog.setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                tintButtons(alertDialog, R.color.theme_color_font, R.color.color_common_text_secondary, hasMiddleButton);
                setDialogWidth(alertDialog);
                checkDecorView(alertDialog);
            }
        });
        
        // Unlike showTextDialog, a failure from show propagates to the caller here.
        alertDialog.show();
    }
    
    /**
     * Replaces any showing tracked dialog with a two-button dialog: posButtonText on the positive
     * slot reports 11 and negativeButtonText on the negative slot reports 12, both through
     * dismissAndNotify.
     */
    public void showCustomViewDialog(Context context, View vgTextViewContent, String dialogTitle, String negativeButtonText, String posButtonText,
            boolean cancelable, boolean outSizide_cancelable) {
        if (context == null 
                || vgTextViewContent == null
                || context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        
        // Only one dialog is tracked at a time; the old dialog's dismiss listener still fires and
        // reads the current callbacks.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
        
        int left = 0;
        int top = 0;
        int right = 0;
        int bottom = 0;
        
        // Same LayoutParams precondition as in showLegacyViewDialog: FrameLayout.LayoutParams or
        // none.
        FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) vgTextViewContent.getLayoutParams();
        
        if (flp != null) {
            left = flp.leftMargin;
            top = flp.topMargin;
            right = flp.rightMargin;
            bottom = flp.bottomMargin;
        }
        
        dialog = new AlertDialog.Builder(context, R.style.Overwrite_ThemeOverlay_AppCompat_Dialog_Alert).setCancelable(cancelable)
                .setTitle(dialogTitle).setView(vgTextViewContent, left, top, right, bottom)
                .setPositiveButton(posButtonText, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dismissAndNotify(11, payload);
                }
            }).setNegativeButton(negativeButtonText, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dismissAndNotify(12, payload);
                }
            }).create();
        
        WindowManager.LayoutParams attrs = dialog.getWindow().getAttributes();
        attrs.format = PixelFormat.TRANSLUCENT;
        attrs.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(attrs);
        dialog.setCanceledOnTouchOutside(outSizide_cancelable);//设定点击窗口外部时是否关闭窗口
        dialog.setCancelable(cancelable);//设定是否能通过返回按钮关闭对话框
        
        dialog.setOnDismissListener(new OnDismissListener() {
            
            @Override
            public void onDismiss(DialogInterface dlg) {
                if (dismissCallback != null) {
                    dismissCallback.onDialogEvent(dlg, payload); 
                }
                
                AppState.sendEmptyMessage(920008);
				    if (DeviceInfo.isNavigationBarPresent(MApplication.getInstance())) {
				    	if (AppState.getCurrentActivity() instanceof DismissRefreshable) {
							((DismissRefreshable) AppState.getCurrentActivity()).onDialogDismissed();
						}
				    }
            }
        });
        
        dialog.setOnKeyListener(new OnKeyListener() {
            
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyListener != null) {
                    return keyListener.onKey(dialog, keyCode, event);
                }
                
                return false;
            }
        });
        
        dialog.setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				if (resultCallback != null) {
					resultCallback.onButtonAction(1,
							payload);
				}
				AppState.sendEmptyMessage(920008);
			}
		});
        
        dialog.setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // The parameter shadows the field and is only a DialogInterface, so the tracked
                // AlertDialog is reached through the outer instance. The positive button gets a
                // different color from showViewDialogFull.
                tintButtons(AppDialogManager.this.dialog, R.color.theme_book_cover_download_color, R.color.color_common_text_secondary, false);
                Button btOk = AppDialogManager.this.dialog.getButton(Dialog.BUTTON_POSITIVE);
                
                if (btOk != null) {
                    // Bold drawing is added through the Paint, without changing the typeface.
                    btOk.getPaint().setFakeBoldText(true);
                }
                
                setDialogWidth(AppDialogManager.this.dialog);
                checkDecorView(AppDialogManager.this.dialog);
            }
        });
        
        dialog.show();
    }
    
    /**
     * 显示填充自定义View的对话框，按钮文字取自字符串数组资源
     * 
     * @param context         上下文
     * @param vgTextViewContent 自定义的View空间
     * @param dialogTitle     对话框标题
     * @param cancelable      是否可以由返回按钮取消
     * */
	public void showViewDialogWithButtons(Context context, View vgTextViewContent, String dialogTitle, int buttonsResId, 
			boolean cancelable) {
		showArrayButtonsViewDialog(context, vgTextViewContent, dialogTitle, buttonsResId, cancelable, true);
	}
	
	/** 显示自定义的Dialog按钮，支持三个按钮 */
	public void showArrayButtonsViewDialog(Context context, View vgTextViewContent, String dialogTitle, int buttonsResId, 
			boolean cancelable, boolean outSizide_cancelable) {
		final Resources resources = AppState.getAppResources();
		CharSequence[] items = resources.getTextArray(buttonsResId);
		if (items == null || items.length < 1) {
			return;
		}
		// Array mapping into showViewDialogFull. One item goes to negativeButtonText and shows on
		// the positive slot (11). Two items: [0] on the positive slot (11), [1] on the negative
		// slot (12). Three items: [0] positive (13), [1] negative (11), [2] neutral (12). Longer
		// arrays keep all texts empty.
		String negativeButtonText = "", midButtonText = "", posButtonText = "";
		if (items.length == 1) {
			negativeButtonText = items[0].toString();
		} else if (items.length == 2) {
			negativeButtonText = items[0].toString();
			midButtonText = items[1].toString();
		} else if (items.length == 3) {
			posButtonText = items[0].toString();
			negativeButtonText = items[1].toString();
			midButtonText = items[2].toString();
		}

		showViewDialogFull(context, vgTextViewContent, dialogTitle,
				midButtonText, posButtonText, negativeButtonText, cancelable,
				outSizide_cancelable);
	}
	
	/**
	 * Dialog 可使用自定义按钮 显示自定义的View填充在
	 * 
	 * @param context
	 *            上下文
	 * @param vgTextViewContent
	 *            自定义的View空间
	 * @param dialogTitle
	 *            对话框标题
	 * @param cancelable
	 *            是否可以由返回按钮取消
	 * @param outSizide_cancelable
	 *            点击窗口外部时是否关闭
	 */
	public void showViewDialogFull(Context context, View vgTextViewContent,
			String dialogTitle, String middleButtonText, String posButtonText,
			String negativeButtonText, boolean cancelable,
			boolean outSizide_cancelable) {
		// Same guards as the other view dialogs: a context, a view, and an activity that is not
		// finishing.
		if (context == null || vgTextViewContent == null
				|| context instanceof Activity
				&& ((Activity) context).isFinishing()) {
			return;
		}

		// Closes a showing tracked dialog before the new one takes its place.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
        
        // As in showLegacyViewDialog, a non-empty posButtonText selects the three-slot layout.
        final boolean hasMiddleButton = !StringUtils.isEmpty(posButtonText);
        
        int left = 0;
        int top = 0;
        int right = 0;
        int bottom = 0;
        
        FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) vgTextViewContent.getLayoutParams();
        
        if (flp != null) {
            left = flp.leftMargin;
            top = flp.topMargin;
            right = flp.rightMargin;
            bottom = flp.bottomMargin;
        }
        
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Overwrite_ThemeOverlay_AppCompat_Dialog_Alert).setCancelable(cancelable)
                .setTitle(dialogTitle).setView(vgTextViewContent, left, top, right, bottom)
                .setPositiveButton(hasMiddleButton ? posButtonText : negativeButtonText, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dismissAndNotify(hasMiddleButton ? 13 
                                : 11, payload);
                        
                    }
                })
                .setNegativeButton(hasMiddleButton ? negativeButtonText : middleButtonText, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dismissAndNotify(hasMiddleButton ? 11 
                                : 12, payload);
                        
                    }
                });
        
        if (hasMiddleButton) {
            builder.setNeutralButton(middleButtonText, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dismissAndNotify(12, payload);

                }
            });
        }
        
        // From here the field refers to the new dialog, which isShowing, refreshLayout, cancel and
        // dismissAndNotify act on.
        dialog = builder.create();
        
        WindowManager.LayoutParams attrs = dialog.getWindow().getAttributes();
        attrs.format = PixelFormat.TRANSLUCENT;
        attrs.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(attrs);
        dialog.setCanceledOnTouchOutside(outSizide_cancelable);//设定点击窗口外部时是否关闭窗口
        dialog.setCancelable(cancelable);//设定是否能通过返回按钮关闭对话框
        
        dialog.setOnDismissListener(new OnDismissListener() {
            
            @Override
            public void onDismiss(DialogInterface dlg) {
                if (dismissCallback != null) {
                    dismissCallback.onDialogEvent(dlg, payload); 
                }
                
                AppState.sendEmptyMessage(920008);
				    if (DeviceInfo.isNavigationBarPresent(MApplication.getInstance())) {
				    	if (AppState.getCurrentActivity() instanceof DismissRefreshable) {
							((DismissRefreshable) AppState.getCurrentActivity()).onDialogDismissed();
						}
				    }
            }
        });
        
        dialog.setOnKeyListener(new OnKeyListener() {
            
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyListener != null) {
                    return keyListener.onKey(dialog, keyCode, event);
                }
                
                return false;
            }
        });
        
        dialog.setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				if (resultCallback != null) {
					resultCallback.onButtonAction(1,
							payload);
				}
				AppState.sendEmptyMessage(920008);
			}
		});
        
        // Parameter shadowing again requires the field, since tinting needs getButton from
        // AlertDialog.
        dialog.setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                tintButtons(AppDialogManager.this.dialog, R.color.theme_color_font, R.color.color_common_text_secondary, hasMiddleButton);
                setDialogWidth(AppDialogManager.this.dialog);
                checkDecorView(AppDialogManager.this.dialog);
            }
        });
        
        dialog.show();
        // Only this show method sends 1800000, and it does so right after show.
        AppState.sendEmptyMessage(1800000);
    }

    /**
     * 给对话框button 各个状态上添加颜色的高亮自定义样式.
     *
     * @param d 对话框
     */
    public static void tintButtons(AlertDialog d, int posBtnId, int negBtnId, boolean del) {
        // A null dialog is ignored.
        if (d == null) {
            return;
        }
        
        Button delButton = null;
		// With del set and a neutral button present, the neutral button takes the secondary color
		// and the negative button takes theme_color_font instead of negBtnId. For example, a
		// three-button showViewDialogFull dialog gets theme_color_font on positive and negative
		// and secondary on neutral; with two buttons, negative stays secondary.
		if (del) {
			delButton = d.getButton(Dialog.BUTTON_NEUTRAL);
			if (delButton != null) {
				delButton.setTextColor(AppState.getAppResources().getColor(
						R.color.color_common_text_secondary));
				negBtnId = R.color.theme_color_font;
			}
		}
        
        Button posButton = d.getButton(Dialog.BUTTON_POSITIVE);
        Button negButton = d.getButton(Dialog.BUTTON_NEGATIVE);

        if (posButton != null) {
            posButton.setTextColor(AppState.getAppResources().getColor(posBtnId));
        }

        if (negButton != null) {
            negButton.setTextColor(AppState.getAppResources().getColor(negBtnId));
        }
        
        // Sony的手机上将按钮背景设置可点击背景，默认添加点击时效果方案
        if (CommonUtils.isBrandBelowLollipop("sony")) {
            applyButtonBackgrounds(posButton, negButton, delButton);
        }
    }
	
	/**
	 * Sony的手机上将按钮背景设置可点击背景，默认添加点击时效果方案
	 */
	public static void applyButtonBackgrounds(Button... btns) {
		// The same check is repeated so that direct callers are guarded too; null entries are
		// skipped.
		if (CommonUtils.isBrandBelowLollipop("sony")) {
			for (Button button : btns) {
				if (button != null) {
					button.setBackgroundDrawable(AppState.getAppResources()
							.getDrawable(R.drawable.alert_button_v4_bg_selector));
				}
			}
		}
	}
    
    /**
     * 设置对话框的宽度
     */
    public static void setDialogWidth(AlertDialog d) {
        // Width is changed only when AppState.hasCrashed is true and a dialog is given; otherwise
        // the themed width stays.
        if (AppState.hasCrashed && d != null) {
            // Expects the dialog context to be two ContextThemeWrapper layers over an Activity;
            // any other chain throws ClassCastException.
            Activity hostActivity = (Activity) ((ContextThemeWrapper)((ContextThemeWrapper)d.getContext()).getBaseContext()).getBaseContext();
            int screenWidth = hostActivity.getWindow().getDecorView().getWidth();
            float dialogDeltaWidthPercent = CommonUtils.resolveThemeFraction(d.getContext(), android.R.attr.windowMinWidthMinor);
            
            WindowManager.LayoutParams newLayout = d.getWindow().getAttributes();
            // Width is the host decor width times the theme fraction, truncated: 1080 px × 0.9
            // gives 972 px. A decor not yet laid out has width 0, which gives 0.
            newLayout.width = (int) (screenWidth * dialogDeltaWidthPercent); 
            
            d.getWindow().setAttributes(newLayout);
        }
    }
    
    /**
	 * 检查对话框Window的DecorView，为空时不做处理
	 */
	public static void checkDecorView(AlertDialog alertDialog) {
		if (alertDialog != null && alertDialog.getWindow() != null
				&& alertDialog.getWindow().getDecorView() == null) {
		}
	}
    
    /**
     * 查找布局中的第一个FrameLayout，遇到子ViewGroup时只在其中继续查找.
     * */
    public static FrameLayout findFirstFrameLayout(ViewGroup root) {
        // Children are scanned in order and the first FrameLayout child is returned. At the first
        // other ViewGroup, the method returns whatever the search inside it finds, null included,
        // without checking later siblings. A root of [TextView, LinearLayout without a
        // FrameLayout, FrameLayout] therefore returns null. A null child also ends the search, and
        // root must not be null.
        View firstChild;
        int childCount = root.getChildCount();
        for (int i = 0; i < childCount; i++) {
            firstChild = root.getChildAt(i);
            if (firstChild == null) {
                return null;
            }
            if (firstChild instanceof FrameLayout) {
                return (FrameLayout) firstChild;
            } else if (firstChild instanceof ViewGroup) {
                return (FrameLayout) findFirstFrameLayout((ViewGroup) firstChild);
            }
        }
        
        return null;
    }
    
    public static View buildContentView(String title, String msg, String posText,
            OnClickListener posListener, String midText, OnClickListener midListener, String negText,
            OnClickListener negListener) {
        // Inflates with the current activity, not the caller's context, and returns null when
        // there is none.
        Activity activity = AppState.getCurrentActivity();
        
        if (activity == null) {
            return null;
        }
        
		ViewGroup content = (ViewGroup) LayoutInflater.from(activity).inflate(
				R.layout.alert_compat_base, null);
		// The layout is inflated with no parent, so margins are set here in code.
		CommonUtils.setAlertCenterMargins(content);
        
        TextView tvTitle = (TextView) content.findViewById(R.id.tv_title);
        TextView tvMsg = (TextView) content.findViewById(R.id.tv_msg);
        TextView btnYes = (TextView) content.findViewById(R.id.btn_yes);
        TextView btnCenter = (TextView) content.findViewById(R.id.btn_center);
        TextView btnCancel = (TextView) content.findViewById(R.id.btn_cancel);
        TextView btnCancel2 = (TextView) content.findViewById(R.id.btn_cancel2);
		// Title and message rows collapse when their text is empty, so a dialog can show buttons
		// only.
		if (TextUtils.isEmpty(title)) {
			tvTitle.setVisibility(View.GONE);
		} else {
			tvTitle.setVisibility(View.VISIBLE);
			tvTitle.setText(title);
		}
        if (TextUtils.isEmpty(msg)) {
            tvMsg.setVisibility(View.GONE);
        } else {
            tvMsg.setVisibility(View.VISIBLE);
            tvMsg.setText(msg);
        }
		// The yes button is hidden for empty text; when it is shown, a null listener leaves it
		// unwired.
		if (TextUtils.isEmpty(posText)) {
			btnYes.setVisibility(View.GONE);
		} else {
			btnYes.setVisibility(View.VISIBLE);
			btnYes.setText(posText);
			if (posListener != null) {
                btnYes.setOnClickListener(posListener);
            }
        }
		// The layout has two slots for the negative text: btn_cancel when there is no middle
		// button, and btn_cancel2 beside btn_center when there is one. btn_cancel's visibility is
		// not touched in the middle-button case, so it keeps whatever the layout defines.
		if (TextUtils.isEmpty(midText)) { // 没有中间按钮时只使用 btn_cancel
			btnCenter.setVisibility(View.GONE);
			btnCancel2.setVisibility(View.GONE);
			if (TextUtils.isEmpty(negText)) {
				btnCancel.setVisibility(View.GONE);
			} else {
				btnCancel.setVisibility(View.VISIBLE);
				btnCancel.setText(negText);
				if (negListener != null) {
					btnCancel.setOnClickListener(negListener);
				}
			}
		} else {
			btnCenter.setVisibility(View.VISIBLE);
			// Set visible first, then hidden again below if negText is empty, so the middle button
			// may stand alone.
			btnCancel2.setVisibility(View.VISIBLE);

			btnCenter.setText(midText);
			if (midListener != null) {
				btnCenter.setOnClickListener(midListener);
			}
			if (TextUtils.isEmpty(negText)) {
				btnCancel2.setVisibility(View.GONE);
			} else {
				btnCancel2.setVisibility(View.VISIBLE);
				btnCancel2.setText(negText);
				if (negListener != null) {
					btnCancel2.setOnClickListener(negListener);
				}
			}
		}
        
        return content;
    }

}
