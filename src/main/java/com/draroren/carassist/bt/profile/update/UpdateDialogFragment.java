/*
 * Shows an app-update prompt as a centered dialog built from an UpdateInfo passed in the fragment
 * arguments, then drives the download and install that follow. onViewCreated binds the views and
 * gets the updater before onActivityCreated reads the arguments, so the views exist when the text
 * is filled in. The update button goes through a storage-permission check, a Wi-Fi check with a
 * confirmation dialog, and on Android O and later an unknown-sources check, then calls the
 * updater's download with this fragment as listener. Once the download starts, a progress dialog
 * replaces this one, and on success the installer receives the reported string. A forced update
 * blocks the close button, the back key and cancel.
 */
package com.draroren.carassist.bt.profile.update;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import cn.com.zalsara.update.ApkInstaller;
import cn.com.zalsara.update.download.DownloadListener;
import cn.com.zalsara.update.download.DownloadProgressDialog;
import com.draroren.ag35.remotekey.multimedia.ui.dialog.DoubleButtonDialog;
import com.draroren.carassist.bt.update.R;
import com.draroren.carassist.bt.update.UpdateInfo;
import com.draroren.carassist.bt.update.UpdatePrefs;
import com.draroren.carassist.bt.update.UpdateTextUtil;

public class UpdateDialogFragment extends DialogFragment implements View.OnClickListener, DownloadListener {

	/**
	 * Request codes for the unknown-sources settings screen, which onActivityResult uses to pick
	 * the follow-up dialog; installApk always starts with the FORCE code.
	 */
	private static final int REQUEST_UNKNOWN_SOURCE = 10086;
	private static final int REQUEST_UNKNOWN_SOURCE_FORCE = 10087;

	/**
	 * Null until loadUpdateEntity runs in onActivityCreated, which is why the back-key listener
	 * checks it before use.
	 */
	private UpdateInfo updateEntity;
	private ImageView closeButton;
	private TextView updateButton;
	private TextView ignoreButton;
	private TextView versionText;
	private TextView updateInfoText;
	private ImageView topImage;
	/**
	 * Obtained in onViewCreated; every download call in this class goes through it.
	 */
	private ApkInstaller.UpdateListener updater;
	/**
	 * Held in a field so its own listener can dismiss it.
	 */
	DoubleButtonDialog doubleButtonDialog;
	/**
	 * 用于显示下载的弹窗。
	 */
	private DownloadProgressDialog progressDialog;

	/**
	 * Cancelable is the inverse of the force flag, so a forced update cannot be cancelled. The
	 * entity travels in the arguments bundle, so it is restored when the fragment is recreated.
	 */
	public static UpdateDialogFragment newInstance(UpdateInfo updateEntity) {
		UpdateDialogFragment fragment = new UpdateDialogFragment();
		fragment.setCancelable(!updateEntity.isForceUpdate());
		Bundle bundle = new Bundle();
		bundle.putParcelable("key_update_entity", updateEntity);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_TITLE, R.StyleIds.ZUpdate_Fragment_Dialog);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.LayoutIds.update_dialogfragment, container);
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// The dialog and its window exist by onStart, so the key handling and width are applied
		// here on each start.
		configureDialog();
	}

	private void configureDialog() {
		getDialog().setCanceledOnTouchOutside(false);
		// The back key is swallowed while the update is mandatory.
		getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				return keyCode == 4 && updateEntity != null && updateEntity.isForceUpdate();
			}
		});
		Window window = getDialog().getWindow();
		if (window != null) {
			window.setGravity(Gravity.CENTER);
			WindowManager.LayoutParams lp = window.getAttributes();
			// Width is three quarters of the screen width, e.g. 1080 px wide gives 810 px; height
			// keeps the theme's value.
			lp.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.75F);
			window.setAttributes(lp);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		bindViews(view);
		// The provider receives both the activity and this fragment.
		this.updater = UpdateCheckerProvider.INSTANCE.getChecker(getActivity(), this);
	}

	private void bindViews(View view) {
		this.topImage = ((ImageView) view.findViewById(R.ViewIds.iv_top));
		this.versionText = ((TextView) view.findViewById(R.ViewIds.tvVersionName));
		this.updateInfoText = ((TextView) view.findViewById(R.ViewIds.tv_update_info));
		this.updateButton = ((TextView) view.findViewById(R.ViewIds. tv_update));
		this.ignoreButton = ((TextView) view.findViewById(R.ViewIds.tv_ignore));
		this.closeButton = ((ImageView) view.findViewById(R.ViewIds.iv_close));
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		loadUpdateEntity();
	}

	private void loadUpdateEntity() {
		Bundle arguments = getArguments();
		if (arguments != null) {
			updateEntity = (UpdateInfo) arguments.getParcelable("key_update_entity");
			if (updateEntity != null) {
				// Text and listeners are set only when an entity is present; without one the views
				// keep their layout defaults and clicks do nothing.
				showUpdateInfo(updateEntity);
				bindClickListeners();
			}
		}
	}

	private void showUpdateInfo(UpdateInfo updateEntity) {
		updateEntity.getVersion();
		String text = UpdateTextUtil.describe(getContext(), updateEntity);
		// The text from describe is parsed as HTML, so its markup is rendered rather than shown.
		this.updateInfoText.setText(Html.fromHtml(text));
		this.versionText.setText("V" + updateEntity.getVersion());
		// The ignore button is shown only when the update is not forced and is ignorable;
		// otherwise it keeps its layout visibility.
		if (updateEntity.isForceUpdate()) {
			this.closeButton.setVisibility(View.GONE);
		} else if (updateEntity.isIgnorable()) {
			this.ignoreButton.setVisibility(View.VISIBLE);
		}
		// The update button appears only for trial entries, which also get a suffix after the
		// version.
		if (updateEntity.isTrial()) {
			updateButton.setVisibility(View.VISIBLE);
			this.versionText.append(("新版本体验"));
		} else {
			updateButton.setVisibility(View.GONE);
		}
	}

	private void bindClickListeners() {
		this.updateButton.setOnClickListener(this);
		this.closeButton.setOnClickListener(this);
		this.ignoreButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.ViewIds. tv_update) {
			// Permission is checked before Wi-Fi. If the grant arrives later,
			// onRequestPermissionsResult calls installApk directly, so that path skips the Wi-Fi
			// confirmation.
			if (!hasStoragePermission()) {
				requestStoragePermission();
			} else if (getActivity() != null) {
				WifiManager wifi = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
				// The test is whether Wi-Fi is enabled; when it is not, the user must confirm
				// before downloading.
				if(wifi.isWifiEnabled()) {
					installApk();
				} else {
					doubleButtonDialog = new DoubleButtonDialog(getActivity());
					doubleButtonDialog.show();
					doubleButtonDialog.setMessage("当前为移动数据下载，是否下载？");
					doubleButtonDialog.setConfirmText("下载");
					doubleButtonDialog.setListener(new DoubleButtonDialog.DoubleButtonListener() {
						@Override
						public void onCancel() {
							doubleButtonDialog.dismiss();
						}

						@Override
						public void onConfirm() {
							doubleButtonDialog.dismiss();
							installApk();
						}
					});
				}
			}
		} else {
			if (id == R.ViewIds.iv_close) {
				dismiss();
			} else if (id == R.ViewIds.tv_ignore) {
				// Saves the version so later checks can skip it, then closes.
				UpdatePrefs.saveIgnoredVersion(this.getActivity(), this.updateEntity.getVersion());
				dismiss();
			}

		}
	}

	private boolean hasStoragePermission() {
		int permission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
		return permission == PackageManager.PERMISSION_GRANTED;
	}

	private void requestStoragePermission() {
		// 0 equals PERMISSION_GRANTED. Request code 111 is the one onRequestPermissionsResult
		// waits for.
		if (ContextCompat.checkSelfPermission(getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
			// When the platform says a rationale should be shown, an explanation dialog comes
			// first; its cancel button only closes it and nothing is requested.
			boolean rationale = ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE");
			if (rationale) {
				(new AlertDialog.Builder(getActivity())).setCancelable(false)
					.setMessage("您未授予下载权限,将无法下载文件,是否授予权限?")
					.setTitle("提示").setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							ActivityCompat.requestPermissions(getActivity(), new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 111);
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}).create().show();
			} else {
				ActivityCompat.requestPermissions(getActivity(), new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 111);
			}
		}

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only one permission is requested, so only the first result is checked; a denial does
		// nothing further.
		if (requestCode == 111 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			installApk();
		}
	}

	private void installApk() {
		// From Android O, installing needs the per-app unknown-sources grant; earlier versions
		// download at once.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			if (getActivity().getPackageManager().canRequestPackageInstalls()) {
				updater.download(getActivity(), updateEntity.getDownloadUrl(), this);
			} else {
				new AlertDialog.Builder(getActivity())
					.setMessage("安装应用需要打开未知来源权限,请去设置中开启权限")
					.setPositiveButton("去授权", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The settings screen returns to onActivityResult with the FORCE code,
							// which either downloads or shows a retry dialog.
							openInstallSourceSettings(REQUEST_UNKNOWN_SOURCE_FORCE);
						}
					})
					.setNegativeButton(updateEntity.isForceUpdate() ? "" : "暂不更新", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Forced updates leave both dialogs open, so the user cannot dismiss
							// the prompt this way.
							if (!updateEntity.isForceUpdate()) {
								dismiss();
								dialog.dismiss();
							}
						}
					})
					.show();
			}
		} else {
			updater.download(getActivity(), updateEntity.getDownloadUrl(), this);
		}
	}

	private void openInstallSourceSettings(int requestCode) {
		// The package URI opens the unknown-sources page for this app rather than the general
		// list.
		Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + getActivity().getPackageName()));
		startActivityForResult(intent, requestCode);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_UNKNOWN_SOURCE) {
			if (resultCode != Activity.RESULT_OK) {
				new AlertDialog.Builder(getActivity())
					.setMessage(updateEntity.isForceUpdate() ? "您必须打开安装未知来源应用权限才能继续使用" : "您未打开安装未知来源应用权限，是否确定退出安装")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (!updateEntity.isForceUpdate()) {
								dismiss();
								dialog.dismiss();
							}
						}
					}).setNegativeButton("去授权", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							openInstallSourceSettings(REQUEST_UNKNOWN_SOURCE);
						}
					}).setCancelable(!updateEntity.isForceUpdate()).show();
			}
		}

		// RESULT_OK starts the download. Any other result shows a dialog whose retry button opens
		// the settings again with the same code, repeating this check.
		if (requestCode == REQUEST_UNKNOWN_SOURCE_FORCE) {
			if (resultCode == Activity.RESULT_OK) {
				updater.download(getActivity(), updateEntity.getDownloadUrl(), this);
			} else {
				new AlertDialog.Builder(getActivity())
					.setMessage(updateEntity.isForceUpdate() ? "您必须打开安装未知来源应用权限才能继续使用" : "您未打开安装未知来源应用权限，是否确定退出安装")
					.setPositiveButton(updateEntity.isForceUpdate() ? "" : "确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (!updateEntity.isForceUpdate()) {
								dismiss();
								dialog.dismiss();
							}
						}
					}).setNegativeButton("去授权", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							openInstallSourceSettings(REQUEST_UNKNOWN_SOURCE_FORCE);
						}
					}).setCancelable(!updateEntity.isForceUpdate()).show();
			}
		}
	}

	@Override
	public void show(FragmentManager manager, String tag) {
		// Once the manager has saved state, committing the show transaction would throw
		// IllegalStateException, so the call returns without showing. Any exception from
		// super.show is printed and swallowed.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
			if (manager.isStateSaved()) {
				return;
			}
		}

		try {
			super.show(manager, tag);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uses a fixed tag for this dialog.
	 */
	public void showDialog(FragmentManager manager) {
		this.show(manager, "update_dialog");
	}

	@Override
	public void onStart2() {
		if (progressDialog == null) {
			progressDialog = new DownloadProgressDialog();
		}
		progressDialog.showProgress(getActivity().getSupportFragmentManager());
		dismiss();
	}

	@Override
	public void onProgress(float v) {
		// Assumes onStart2 ran first; progressDialog is null until then.
		progressDialog.updateProgress(v);
	}

	@Override
	public void onSuccess(String s) {
		progressDialog.dismiss();
		// The string from the download listener is passed to the installer as-is.
		ApkInstaller.INSTANCE.install(s);
	}

	@Override
	public void onError(int i) {
		// The error code is not used; the progress dialog is closed and no retry is offered.
		progressDialog.dismiss();
	}

	/**
	 * Connection events need no handling here.
	 */
	@Override
	public void onConnected() {  }
}
