/*
 * Runtime permission helper. requestPermissions stores a callback in pendingCallbacks under a
 * fresh global code and starts PermissionActivity; onRequestPermissionsResult later removes that
 * callback and fires it. Camera and legacy storage requests set the shared requestPending flag and
 * post a delayed explanation popup that appears only if the flag is still set. Their result
 * handlers clear the flag and close the popup. Denials lead to dialogs held in the single static
 * permissionDialog, which is nulled on dismiss. On Android R and later, storage counts as granted
 * only with all-files access, which is requested through its settings page.
 */
package com.cybevia.muyujy.app;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.cybevia.muyujy.R;
import com.cybevia.muyujy.sp.AppPrefs;
import com.cybevia.muyujy.tools.CommonUtils;
import com.cybevia.muyujy.tools.Logger;
import com.cybevia.muyujy.ui.activity.PermissionActivity;
import com.cybevia.muyujy.ui.view.dialog.AppDialogManager;
import com.cybevia.muyujy.ui.view.dialog.OnDialogButtonListener;
import com.cybevia.muyujy.ui.view.dialog.OnDialogEventListener;
import com.cybevia.muyujy.ui.view.dialog.ZyDialog;

import java.util.ArrayList;
import java.util.List;

@TargetApi(23)
public class PermissionUtils {

	public static final String TAG = "PermissionUtils";

	/**
	 * showPrivacyExplanation uses these to pick its title and body strings; any other value leaves
	 * the layout's own text in place.
	 */
	public static final int PRIVACY_SDCARD = 0;
	public static final int PRIVACY_CAMERA = 1;
	public static final int PRIVACY_PHONE = 2;

	public static final String PERMISSION_READ_EXTERNAL_STORAGE = Manifest.permission.READ_EXTERNAL_STORAGE;
	public static final String PERMISSION_WRITE_EXTERNAL_STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
	public static final String PERMISSION_SEND_SMS = Manifest.permission.SEND_SMS;
	public static final String PERMISSION_READ_SMS = Manifest.permission.READ_SMS;
	public static final String PERMISSION_CAMERA = Manifest.permission.CAMERA;
	public static final String PERMISSION_READ_PHONE_STATE = Manifest.permission.READ_PHONE_STATE;
	public static final String PERMISSION_COARSE_LOCATION = Manifest.permission.ACCESS_COARSE_LOCATION;
	public static final String PERMISSION_READ_CALENDAR = Manifest.permission.READ_CALENDAR;
	public static final String PERMISSION_WRITE_CALENDAR = Manifest.permission.WRITE_CALENDAR;
	public static final String PERMISSION_MANAGE_EXTERNAL_STORAGE = Manifest.permission.MANAGE_EXTERNAL_STORAGE;

	/**
	 * Both arrays hold only the write permission. getStoragePermissions returns this one, and
	 * hasStoragePermission checks WRITE_STORAGE_PERMISSIONS before Android R.
	 */
	public static final String[] STORAGE_PERMISSIONS = new String[] { PERMISSION_WRITE_EXTERNAL_STORAGE };

	public static final String[] WRITE_STORAGE_PERMISSIONS = new String[] { PERMISSION_WRITE_EXTERNAL_STORAGE };

	/**
	 * findDeniedPermissions passes EMPTY_STRING_ARRAY to toArray. With no matches that same shared
	 * array is returned; with matches, toArray allocates a new one because the given array is too
	 * small.
	 */
	public static final String[] EMPTY_ARRAY = new String[] {};
	public static final String[] EMPTY_STRING_ARRAY = new String[] {};

	public static final String KEY_CUSTOM_PERMISSION_DAY_TIME = "custom_permission_day_time";

	/**
	 * If the result handler clears requestPending within these 200 ms, the explanation popup is
	 * never shown.
	 */
	public static final int SHOW_DELAY_MS = 200;
	/**
	 * Holds the latest popup only; each showPrivacyExplanation call replaces it, so
	 * dismissPrivacyExplanation closes just the most recent one.
	 */
	public static PopupWindow privacyPopup;
	
	/**
	 * Until the network warning is accepted this returns an empty array, which makes
	 * requestPermissions report success without asking.
	 */
	public static String[] getStoragePermissions() {
		if (UserAgreementHelper.isNetWarnAccepted()) {
			return STORAGE_PERMISSIONS;
		} else {
			return EMPTY_ARRAY;
		}
	}

	/**
	 * True only while the shared dialog exists and is on screen; the dismiss callbacks null it, so
	 * a closed dialog reads as false.
	 */
	public static boolean isPermissionDialogShowing() {
		return permissionDialog != null && permissionDialog.isShowing();
	}

	/**
	 * Null, zero length, or entries that are all null or "" count as empty. For example, {null,
	 * ""} is empty, but {"", CAMERA} is not.
	 */
	public static boolean isEmptyPermissions(String[] permissions) {
		if (permissions != null && permissions.length > 0) {
			for (String item : permissions) {
				if (item != null && !"".equals(item)) {
					return false;
				}
			}
		}

		return true;
	}

	/**
	 * Runtime permissions start at API 23; below that, the checks in this class treat permissions
	 * as already granted.
	 */
	public static boolean isRuntimePermissionSupported() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
	}

	public static final String KEY_DISAGREE_PERMISSION_TIME = "disagree_permission_time";

	/**
	 * Returns true when nothing is stored (0) or when at least two days have passed.
	 * 2*24*60*60*1000 = 172,800,000 ms fits in an int and widens to long for the comparison.
	 */
	public static boolean isDisagreeTimeExpired() {
		long lastTime = AppPrefs.getInstance().getLong(KEY_DISAGREE_PERMISSION_TIME, 0);
		if (lastTime > 0) {
			if (System.currentTimeMillis() - lastTime >= 2 * 24 * 60 * 60 * 1000) {
				return true;
			}
			return false;
		}

		return true;
	}


	/** 权限申请结果回调 */
	public interface OnPermissionResult {
		void onResult(boolean granted);
	}

	/**
	 * Opens the draw-over-other-apps page for this package; any exception from building or
	 * starting the intent is logged and swallowed.
	 */
	public static void openOverlaySettings() {
		try {
			Intent intent = new Intent();
			intent.setAction(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
			intent.setData(Uri.parse("package:" + AppState
					.getAppPackageName()));
			AppState.startActivityFromApp(intent);
		} catch (Exception e) {
			Logger.logError(e);
		}

	}

	/**
	 * Same pattern as openOverlaySettings, for the modify-system-settings page.
	 */
	public static void openWriteSettings() {
		try {
			Intent intent = new Intent();
			intent.setAction(Settings.ACTION_MANAGE_WRITE_SETTINGS);
			intent.setData(Uri.parse("package:" + AppState
					.getAppPackageName()));
			AppState.startActivityFromApp(intent);
		} catch (Exception e) {
			Logger.logError(e);
		}

	}

	/**
	 * Key source for pendingCallbacks, separate from the caller's requestCode; in this class it is
	 * advanced only inside the synchronized requestPermissions.
	 */
	public static int requestCodeCounter = 0;
	/**
	 * Callbacks still waiting for a system result, keyed by global request code.
	 */
	public static final SparseArray<OnPermissionResult> pendingCallbacks = new SparseArray<PermissionUtils.OnPermissionResult>();

	/**
	 * 系统权限申请结果回调
	 * 
	 * @param requestCode
	 * @param grantResults
	 */
	public synchronized static void onRequestPermissionsResult(int requestCode,
			int[] grantResults) {
		// A null result array counts as not granted. The callback is removed before it runs, so a
		// repeated result for the same code finds null, and notifyResult skips it.
		boolean hasAll = allGranted(grantResults);
		OnPermissionResult callback = pendingCallbacks.get(requestCode);
		pendingCallbacks.remove(requestCode);
		notifyResult(callback, hasAll);
	}

	public static void recordDisagreeTime() {
		AppPrefs.getInstance().putLong(KEY_DISAGREE_PERMISSION_TIME,
				System.currentTimeMillis());
	}

	/**
	 * 申请权限，通过 PermissionActivity 发起系统申请
	 * @param permissions
	 * @param requestCode
	 * @param callback
	 */
	public synchronized static void requestPermissions(final String[] permissions,
			final int requestCode, final OnPermissionResult callback) {
		// A null callback is replaced by defaultCallback, which shows the storage tip dialog on
		// denial.
		OnPermissionResult finalCallback = callback == null ? defaultCallback
				: callback;

		// Below API 23, or with nothing to ask, the callback fires synchronously with true and no
		// activity is started.
		if (!isRuntimePermissionSupported() || isEmptyPermissions(permissions)) {
			notifyResult(finalCallback, true);
			return;
		}
		// Only permissions still missing are requested; if none are missing, the callback again
		// fires synchronously with true.
		String[] ungrantedPermissions = filterUngrantedPermissions(permissions);
		if (isEmptyPermissions(ungrantedPermissions)) {
			notifyResult(finalCallback, true);
			return;
		}

		// Example: the first request is filed under global code 0 and the counter moves to 1.
		// PermissionActivity receives both that global code and the caller's requestCode.
		int gloableRequestCode = requestCodeCounter;
		requestCodeCounter += 1;
		pendingCallbacks.put(gloableRequestCode, finalCallback);
		PermissionActivity.start(gloableRequestCode, requestCode,
				ungrantedPermissions);

	}

	/**
	 * 申请权限
	 * @param activity
	 * @param permissions
	 * @param requestCode
	 * @param requestType 0：静默申请 1：需要显示提示权限说明
	 */
	public static boolean checkAndRequestPermissions(Activity activity,
			String[] permissions,int requestCode,int requestType) {
		// Returns whether a system request was issued; a null activity or an empty permission list
		// issues none.
		if (activity == null) {
			return false;
		}
		boolean needRequestPermission = !isEmptyPermissions(permissions);

		if (needRequestPermission) {
			// 检查是否需要给用户显示一些说明弹窗
			checkRationaleBeforeRequest(activity, permissions, requestType);
			activity.requestPermissions(permissions, requestCode);
		}

		return needRequestPermission;
	}

	/** 检查是否应该显示授权提醒界面 */
	public static boolean shouldShowRationale(Activity activity, String...permissions) {
		// Returns true as soon as any one permission needs a rationale; empty varargs give false.
		for (String permission : permissions) {
			if (activity.shouldShowRequestPermissionRationale(permission)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Every entry must equal PERMISSION_GRANTED, so {GRANTED, DENIED} yields false. A null array
	 * also yields false.
	 */
	public static boolean allGranted(int[] grantResults) {
		if (grantResults == null) {
			return false;
		}
		for (int actual : grantResults) {
			if (actual != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	/**
	 * On denial, lists whichever storage permissions from getStoragePermissions are still missing,
	 * using type 1. If none are missing, the array is empty and showPermissionTipDialog shows
	 * nothing.
	 */
	public static OnPermissionResult defaultCallback = new OnPermissionResult() {
		@Override
		public void onResult(boolean granted) {
			if (!granted) {
				// 处理没有权限的情况
				showPermissionTipDialog(filterUngrantedPermissions(getStoragePermissions()), null, 1);
			}
		}
	};

	/**
	 * From API 9 it opens the app details page with NEW_TASK, so a non-Activity context can start
	 * it. Older versions target the InstalledAppDetails component, with the extra key "pkg" on API
	 * 8 and the long name below that.
	 */
	public static void openAppSettings(Context context,String packageName) {
		int apiLevel = Build.VERSION.SDK_INT;
		Intent intent = new Intent();
		if (apiLevel >= 9) {
			intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			intent.setData(Uri.fromParts("package", packageName, null));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		} else {
			String appPkgName = (apiLevel == 8 ? "pkg"
					: "com.android.settings.ApplicationPkgName");
			intent.setAction(Intent.ACTION_VIEW);
			intent.setClassName("com.android.settings",
					"com.android.settings.InstalledAppDetails");
			intent.putExtra(appPkgName, packageName);
		}
		context.startActivity(intent);
	}

	public static void checkRationaleBeforeRequest(Activity activity, String[] permissions, int requestType){
		// 调用方不需要显示说明时直接返回
		if (requestType == 0) {
			return;
		}
		if (shouldShowRationale(activity, permissions)) {
			return;
		}

	}
	
	/**
	 * Keeps permissions that are not granted and for which the system would show a rationale.
	 * Permissions never asked, or denied with "don't ask again", are left out. Unsupported API,
	 * empty input or a null activity give an empty array.
	 */
	public static String[] findDeniedPermissions(Activity activity,
			String[] permissions) {
		if (!isRuntimePermissionSupported() || isEmptyPermissions(permissions)
				|| activity == null) {
			return EMPTY_STRING_ARRAY;
		}

		List<String> deniedPermissions = new ArrayList<String>();
		for (String permission : permissions) {
			Logger.debug("findDeniedPermissions", "findDeniedPermissions permission:" + activity.checkSelfPermission(permission) +" shouldShowRequestPermissionRationale:" + activity.shouldShowRequestPermissionRationale(permission));
			if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED
					&& activity.shouldShowRequestPermissionRationale(permission)) {
				deniedPermissions.add(permission);
			}
		}
		return deniedPermissions.toArray(EMPTY_STRING_ARRAY);
	}
	

	/**
	 * Finishing or destroyed activities are skipped so the popup is not attached to a dead window.
	 * Otherwise a full-width, focusable popup is shown 20 dp below the top of the decor view and
	 * kept in privacyPopup for later dismissal.
	 */
	public static void showPrivacyExplanation(Activity activity, int privacyType) {
		if(activity == null || activity.isFinishing() || activity.isDestroyed()){
			return;
		}
		View view = LayoutInflater.from(activity).inflate(R.layout.view_privacy_explanation, null);
		TextView titleTI = view.findViewById(R.id.tv_privacy_explanation_title);
		TextView contentTI = view.findViewById(R.id.tv_privacy_explanation_content);
		if(privacyType == PRIVACY_SDCARD){
			titleTI.setText(activity.getResources().getString(R.string.privacy_sdcard_explanation_title));
			contentTI.setText(activity.getResources().getString(R.string.privacy_sdcard_explanation_detail));
		} else if(privacyType == PRIVACY_CAMERA){
			titleTI.setText(activity.getResources().getString(R.string.privacy_camera_explanation_title));
			contentTI.setText(activity.getResources().getString(R.string.privacy_camera_explanation_detail));
		} else if(privacyType == PRIVACY_PHONE){
			titleTI.setText(activity.getResources().getString(R.string.privacy_phone_explanation_title));
			contentTI.setText(activity.getResources().getString(R.string.privacy_phone_explanation_detail));
		}
		privacyPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		privacyPopup.setContentView(view);
		privacyPopup.setFocusable(true);
		privacyPopup.showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP, 0, CommonUtils.dpToPxApp(20));
	}
	
	

	/**
	 * 申请全部文件访问权限
	 */
	public static void openAllFilesAccessSettings() {
		// Does nothing without a current activity. The package URI is built from the fixed string,
		// not from AppState.getAppPackageName(), and setData replaces the constructor's URI with
		// the same value.
		if (AppState.getCurrentActivity() != null) {
			Uri uri = Uri.parse("package:".concat(
					"com.cybevia.muyujy"));
			Intent allfiles = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, uri);
			allfiles.addCategory(Intent.CATEGORY_DEFAULT);
			allfiles.setData(Uri.parse(String.format("package:%s",
					"com.cybevia.muyujy")));
			AppState.getCurrentActivity().startActivity(allfiles);
		}
	}

	public static boolean isSupported() {
		return true;
	}

	/**
	 * Set to true when a request starts. The delayed explanation popup appears only if this is
	 * still true after SHOW_DELAY_MS. Result handlers clear it.
	 */
	public static boolean requestPending = true;

	public static boolean isRequestPending() {
		return requestPending;
	}

	/**
	 * Returns the value just assigned.
	 */
	public static boolean setRequestPending(boolean setRequestPending) {
		return requestPending = setRequestPending;
	}

	/**
	 * One manager is shared by the tip and settings dialogs; each use installs a dismiss callback
	 * that nulls it, so the next call builds a fresh one.
	 */
	public static AppDialogManager permissionDialog;

	public static AppDialogManager setPermissionDialog(AppDialogManager permissionDialog) {
		return PermissionUtils.permissionDialog = permissionDialog;
	}

	/**
	 * 弹窗提示缺少的权限
	 * @param permissions
	 */
	public static void requestPermissionsWithDialog(String[] permissions) {
		showPermissionDialog(permissions, null);
	}

	/**
	 *
	 * @param permissions
	 * @param callback 不为null时直接执行，不再弹窗
	 */
	public static void showPermissionDialog(String[] permissions, Runnable callback){
		// Type -1 takes the non-type-1 path, so only the first non-storage permission is listed.
		showPermissionTipDialog(permissions, callback, -1);
	}

	/**
	 * A non-null callback runs at once and no dialog appears. Otherwise a dialog needs a non-empty
	 * list and a current activity. For any type but 1, the list is cut to the first non-empty,
	 * non-storage permission: {WRITE_EXTERNAL_STORAGE, CAMERA, READ_PHONE_STATE} becomes {CAMERA},
	 * and a storage-only list shows nothing. Type 1 keeps the whole list and uses the alternate
	 * intro text.
	 */
	public static void showPermissionTipDialog(String[] permissions, final Runnable callback, int type) {
		String[] finalPermissions = permissions;
		if (callback != null) {
			callback.run();
			return;
		}
		if (permissions != null && permissions.length != 0 && AppState.getCurrentActivity() != null) {
			if (type != 1) {
				List<String> notFound = new ArrayList<>();
				// 只取第一个非存储类的权限
				for (int i = 0; i < permissions.length; i++) {
					String permission = permissions[i];
					if (!TextUtils.isEmpty(permission)
							&& !PERMISSION_READ_EXTERNAL_STORAGE.equals(permission)
							&& !PERMISSION_WRITE_EXTERNAL_STORAGE.equals(permission)) {
						notFound.add(permission);
						break;
					}
				}

				if (notFound.size() <= 0) {
					return;
				}
				finalPermissions = notFound.toArray(new String[notFound.size()]);
			}

			if (permissionDialog == null) {
				setPermissionDialog(new AppDialogManager());
			}
			// A dialog already on screen causes this call to be dropped rather than stacking a
			// second one.
			if (permissionDialog.isShowing()) {
				return;
			}

			permissionDialog.setResultCallback(new OnDialogButtonListener() {
				@Override public void onButtonAction(int button, Object extra) {
					// Button 11 counts as confirm; because a non-null callback returned early,
					// confirm opens the app details settings page here. Other buttons do nothing.
					boolean confirmed = button == 11;
					if (confirmed) {
						if (callback != null) {
							callback.run();
						} else {
							openAppSettings(AppState.getCurrentActivity(), AppState.getAppPackageName());
						}
					}
				}
			});
			// Nulling the shared reference on dismiss makes the next call create a new manager and
			// keeps isPermissionDialogShowing false afterward.
			permissionDialog.setDismissCallback(new OnDialogEventListener() {
				@Override public void onDialogEvent(DialogInterface dialog, Object extra) {
					setPermissionDialog(null);
				}
			});

			// 组装弹窗内容
			String title = AppState.getStringById(R.string.zz_dialog_permission_title);
			LinearLayout ll = new LinearLayout(AppState.getAppContext());
			ll.setOrientation(LinearLayout.VERTICAL);
			CommonUtils.setAlertCenterMargins(ll);

			LinearLayout.LayoutParams pm = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);

			TextView tv = new TextView(AppState.getAppContext());
			if(type == 1) {
				tv.setText(AppState.getStringById(R.string.zz_tip_msg_permission_text1));
			}else {
				tv.setText(AppState.getStringById(R.string.zz_tip_msg_permission_text));
			}
			tv.setTextColor(0xA6222222);
			tv.setTextSize(16);
			ll.addView(tv, new LinearLayout.LayoutParams(pm));

			// Only storage and phone-state permissions add lines. A list such as {CAMERA} from the
			// trimming above shows just the intro text.
			for (String permission : finalPermissions) {
				if (PERMISSION_READ_EXTERNAL_STORAGE.equals(permission) || PERMISSION_WRITE_EXTERNAL_STORAGE.equals(permission)) {
					tv = new TextView(AppState.getAppContext());
					tv.setText(AppState.getStringById(R.string.zz_tip_msg_permission_sdcard));
					tv.setTextColor(0xFF101010);
					tv.setTextSize(16);
					// pm is reused and changed between views, with top margin 0 for headings and
					// dp_3 for details; each addView copies it into new LayoutParams, so earlier
					// views keep their own margin.
					pm.topMargin = 0;
					ll.addView(tv, new LinearLayout.LayoutParams(pm));

					TextView detailTv = new TextView(AppState.getAppContext());
					if(type == 1) {
						// tv here is the storage heading, so type 1 hides the heading and leaves
						// only the detail text.
						tv.setVisibility(View.GONE);
					}else {
						tv.setVisibility(View.VISIBLE);
					}
					detailTv.setText(AppState.getStringById(R.string.zz_tip_msg_permission_sdcard1));
					detailTv.setTextColor(0xA6222222);
					detailTv.setTextSize(14);
					detailTv.setLineSpacing(0f, 1.3f);
					pm.topMargin = AppState.getAppResources().getDimensionPixelOffset(R.dimen.dp_3);
					ll.addView(detailTv, new LinearLayout.LayoutParams(pm));

				} else if (PERMISSION_READ_PHONE_STATE.equals(permission)) {
					tv = new TextView(AppState.getAppContext());
					tv.setText(AppState.getStringById(R.string.zz_tip_msg_permission_phone));
					tv.setTextColor(0xFF101010);
					tv.setTextSize(16);
					pm.topMargin = 0;
					ll.addView(tv, new LinearLayout.LayoutParams(pm));

					tv = new TextView(AppState.getAppContext());
					tv.setText(AppState.getStringById(R.string.zz_tip_msg_permission_phone1));
					tv.setTextColor(0xA6222222);
					tv.setTextSize(14);
					tv.setLineSpacing(0f, 1.3f);
					pm.topMargin = AppState.getAppResources().getDimensionPixelOffset(R.dimen.dp_3);
					ll.addView(tv, new LinearLayout.LayoutParams(pm));

				}
			}
			String cancelLabel = AppState.getStringById(R.string.cancel);
			String confirmLabel = AppState.getStringById(callback == null ? R.string.dialog_forward_start : R.string.dialog_i_know);
			permissionDialog.showViewDialogWithNeutral(AppState.getCurrentActivity(), ll, title, cancelLabel, confirmLabel, false, false);
		}
	}

	/**
	 * Silently returns without a current activity. The given listener replaces any earlier result
	 * callback on the shared manager, and the buttons come from the flags array resource.
	 */
	public static void showSettingsDialog(String title, String msg, int flags, OnDialogButtonListener l){
		if (AppState.getCurrentActivity() == null) {
			return;
		}
		if (permissionDialog == null) {
			setPermissionDialog(new AppDialogManager());
		}
		permissionDialog.setResultCallback(l);
		permissionDialog.setDismissCallback(new OnDialogEventListener() {
			@Override public void onDialogEvent(DialogInterface dialog, Object extra) {
				setPermissionDialog(null);
			}
		});
		permissionDialog.showResourceMessageDialog(AppState.getCurrentActivity(), msg, title, flags);

	}

	/**
	 * Null callbacks are ignored, so optional callbacks can be passed straight through.
	 */
	public static void notifyResult(OnPermissionResult callback,
			boolean granted) {
		if (callback != null) {
			callback.onResult(granted);
		}
	}

	/**判断对应权限是否有授权*/
	public static boolean hasOverlayPermission() {
		// Below API 23 this reports granted. Otherwise the current activity is needed as the
		// context, and without one the answer is false.
		if (!isRuntimePermissionSupported()) {
			return true;
		}
		if (AppState.getCurrentActivity() != null) {
			return Settings.canDrawOverlays(AppState.getCurrentActivity());
		}
		return false;
	}

	/**
	 * Same rule as hasOverlayPermission, but with the caller's context; a null context gives
	 * false.
	 */
	public static boolean hasWriteSettingsPermission(Context context) {
		if (!isRuntimePermissionSupported()) {
			return true;
		}
		if (context != null) {
			return Settings.System.canWrite(context);
		}
		return false;
	}


	/**
	 * 检查是否有SDCARD读写权限，没有则申请
	 */
	public static boolean showStoragePermissionDialog(Activity activity, PermissionUtils.OnPermissionResult callback) {
		// Returns true at once when storage access is present. Otherwise it shows a centered
		// dialog and returns false, and any result arrives later through requestStoragePermission.
		if (PermissionUtils.hasStoragePermission(activity)) {
			return true;
		}

		View view = LayoutInflater.from(activity).inflate(R.layout.layout_permission, null);
		ZyDialog permissionDialog = ZyDialog.builder(activity)
				.setGravity(Gravity.CENTER)
				.setCancelable(true)
				.setWidth(-1)
				.setCustomView(view)
				.build();

		TextView titleTI = view.findViewById(R.id.tv_title);
		TextView contentTI = view.findViewById(R.id.tv_content);
		TextView cancelTI = view.findViewById(R.id.tv_cancel);
		TextView makeSureTI = view.findViewById(R.id.tv_confirm);

		titleTI.setText(R.string.permission_dialog_title);
		contentTI.setText(R.string.permission_sd_card_content);
		// The lambdas capture this local ZyDialog, which shadows the static permissionDialog
		// field.
		cancelTI.setOnClickListener(v -> permissionDialog.dismiss());
		makeSureTI.setOnClickListener(v -> {
			PermissionUtils.requestStoragePermission(activity, callback);
			permissionDialog.dismiss();
		});
		permissionDialog.show();
		return false;
	}

	/**
	 * 检查是否有摄像头权限，没有则申请
	 */
	public static boolean checkCameraPermission(Runnable callback) {
		return checkCameraPermissionWithTip("", callback);
	}
	public static boolean checkCameraPermissionWithTip(String permissionTip, Runnable callback) {
		return checkPermissionWithDialog(permissionTip, PermissionUtils.PERMISSION_CAMERA, AppState.getStringById(R.string.zz_tip_msg_permission_request_camera), callback);
	}

	/**
	 * Null or empty names count as denied. On Android R and later, a denied WRITE_EXTERNAL_STORAGE
	 * still counts as granted when Environment.isExternalStorageManager() is true.
	 */
	public static boolean isPermissionGranted(String permission) {
		if (!isRuntimePermissionSupported()) {
			return true;
		}
		if (TextUtils.isEmpty(permission)) {
			return false;
		}

		// 判断当前权限是否授权
		boolean isPermissionGranted = AppState.getAppContext().checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;

		// 判断 ”是否允许管理所有文件“ 权限是否授权
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
				&& permission.equals(PermissionUtils.PERMISSION_WRITE_EXTERNAL_STORAGE)
				&& !isPermissionGranted) {
			isPermissionGranted = Environment.isExternalStorageManager();
		}
		return isPermissionGranted;
	}

	/**
	 * Keeps input order. For example, {CAMERA, READ_PHONE_STATE} with only camera granted gives
	 * {READ_PHONE_STATE}. Below API 23, or for empty input, the result is an empty array.
	 */
	public static String[] filterUngrantedPermissions(String[] permissions) {
		if (!isRuntimePermissionSupported() || isEmptyPermissions(permissions)) {
			return EMPTY_STRING_ARRAY;
		}

		List<String> permissionList = new ArrayList<String>();
		for (String permission : permissions) {
			if (!isPermissionGranted(permission)) {
				permissionList.add(permission);
			}
		}
		return permissionList.toArray(new String[permissionList.size()]);
	}

	public static boolean checkPermission(String permission, String msg, Runnable callback) {
		return checkPermissionWithDialog("", permission, msg, callback);
	}
	/**
	 * Defaults: onDenied is null, onPositive opens the app details settings page, and onNegative
	 * does nothing.
	 */
	public static boolean checkPermissionWithDialog(String permissionTip, String permission, String msg, Runnable callback) {
		return checkPermissionWithCallbacks(permissionTip, permission, msg, callback, null
				, () -> openAppSettings(AppState.getCurrentActivity(), AppState.getAppPackageName())
				, () -> {});
	}

	/**
	 * When already granted, the callback runs synchronously and the method returns true. Otherwise
	 * it returns false, and the outcome arrives later through PermissionResultHandler. Only CAMERA
	 * gets the delayed explanation popup.
	 */
	public static boolean checkPermissionWithCallbacks(String permissionTip, String permission, String msg, Runnable callback, Runnable onDenied, Runnable onPositive, Runnable onNegative) {
		if (isPermissionGranted(permission)) {
			if (callback != null) {
				callback.run();
			}
			return true;
		}

		// Must be set before the delayed check is posted and before the request, because the
		// result handler clears it; a result within SHOW_DELAY_MS suppresses the popup.
		setRequestPending(true);

		if (PermissionUtils.PERMISSION_CAMERA.equals(permission)) {
			MApplication.getInstance().getMainHandler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (isRequestPending()) {
						showPrivacyExplanation(AppState.getCurrentActivity(), PermissionUtils.PRIVACY_CAMERA);
					}
				}
			}, SHOW_DELAY_MS);
		}

		OnPermissionResult result = new PermissionResultHandler(callback, msg, onPositive, onNegative, onDenied);
		requestPermissions(new String[]{permission}, 0, result);
		return false;
	}

	/**
	 * 检查是否有浮窗权限，如果没有则提示并跳转到相应的设置页面。
	 */
	public static boolean checkOverlayPermission(Context context, Runnable postRunnable, Runnable deniedRunnable) {
		if (context == null) {
			return false;
		}
		// Returns true only when overlay drawing is already allowed; otherwise it shows the
		// settings dialog and returns false, with the outcome reaching the runnables later.
		boolean isOverlayPermissionGranted = hasOverlayPermission();

		if (isOverlayPermissionGranted) {
			return true;
		}

		showSettingsDialog(AppState.getStringById(R.string.title_ask_permission_overlay),
				AppState.getStringById(R.string.zz_tip_msg_permission_request_overlay),
				R.array.alert_btn_setting_permission, new OnDialogButtonListener() {
					@Override
					public void onButtonAction(int button, Object extra) {
						// postRunnable runs right after the settings page is started, not after
						// the user grants anything. Every other button, button 1 included, runs
						// deniedRunnable.
						if (button == 11) {
							openOverlaySettings();

							if (postRunnable != null) {
								postRunnable.run();
							}
						} else {
							if (deniedRunnable != null) {
								deniedRunnable.run();
							}
						}
					}
				});
		return false;
	}

	public static boolean hasStoragePermission(Activity activity) {
		// On Android R and later only all-files access counts; before that, the write permission
		// must be granted.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			return Environment.isExternalStorageManager();
		}
		String[] ungrants = filterUngrantedPermissions(WRITE_STORAGE_PERMISSIONS);
		return ungrants == null || ungrants.length <= 0;
	}

	/**
	 * 申请存储卡权限
	 */
	public static boolean requestStoragePermission(Activity activity,
												   PermissionUtils.OnPermissionResult callback) {
		// Android R and later go to the all-files access settings page; older versions use the
		// runtime write-permission request.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			return requestAllFilesAccess(activity, callback);
		} else {
			return requestLegacyStoragePermission(activity, callback);
		}
	}

	@RequiresApi(api = Build.VERSION_CODES.R)
	public static boolean requestAllFilesAccess(Activity activity, PermissionUtils.OnPermissionResult callback) {
		if (Environment.isExternalStorageManager()) {
			return true;
		}
		// Because a non-null Runnable is passed, showPermissionTipDialog runs it at once without a
		// dialog. This goes straight to the all-files settings page and returns false.
		showPermissionTipDialog(filterUngrantedPermissions(new String[] { PERMISSION_WRITE_EXTERNAL_STORAGE,
		PERMISSION_READ_EXTERNAL_STORAGE, PERMISSION_MANAGE_EXTERNAL_STORAGE }), () -> {
			openAllFilesAccessSettings();
		}, 1);
		return false;
	}

	public static boolean requestLegacyStoragePermission(Activity activity,
									   PermissionUtils.OnPermissionResult callback) {
		String[] sdCardPermissions = new String[]{PERMISSION_WRITE_EXTERNAL_STORAGE};
		String[] permissions = filterUngrantedPermissions(sdCardPermissions);
		if (permissions != null && permissions.length > 0) {
			// Follows the same pending-flag and delayed-popup order as
			// checkPermissionWithCallbacks, but with the SD card explanation on the given
			// activity.
			setRequestPending(true);

			MApplication.getInstance().getMainHandler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (isRequestPending()) {
						showPrivacyExplanation(activity, PermissionUtils.PRIVACY_SDCARD);
					}
				}
			}, SHOW_DELAY_MS);

			requestPermissions(permissions, 0, new PermissionUtils.OnPermissionResult() {
				@Override
				public void onResult(boolean granted) {
					// Clears the pending flag and closes the explanation popup
					// before calling back or showing the type 1 tip.
					setRequestPending(false);
					dismissPrivacyExplanation();
					// The callback only ever receives true; a denial shows the type 1 tip for the
					// still-missing write permission instead.
					if (granted) {
						if (callback != null) {
							callback.onResult(true);
						}
					} else {
						showPermissionTipDialog(filterUngrantedPermissions(sdCardPermissions), null, 1);
					}
				}
			});
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Does nothing when no popup exists or it is already closed.
	 */
	public static void dismissPrivacyExplanation(){
		if(privacyPopup != null && privacyPopup.isShowing()){
			privacyPopup.dismiss();
		}
	}
}
