/*
 * Shows an update prompt that can't be closed by back or touch, and drives an APK update from it.
 * The install button opens a web page, installs an already downloaded and MD5-checked file, or
 * starts UpdateService to download one. While the dialog is shown, it listens on EventBus for
 * progress, error and success events and mirrors them in its progress bar and labels. The
 * downloading and downloadSuccess flags carry state between clicks and events, and downLoadFile
 * must be set before installing. The cancel button exits the app for forced updates or reports a
 * dismissal; if a download is running, it asks for confirmation first.
 */
package cn.com.garrivik.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import cn.com.garrivik.sdk.core.UpgradeFileProvider;
import cn.com.garrivik.sdk.core.utils.AppUtils;
import cn.com.garrivik.sdk.core.utils.GsonUtil;
import cn.com.garrivik.sdk.core.utils.StringUtils;
import cn.com.garrivik.sdk.core.utils.ToastUtil;
import cn.com.garrivik.update.callback.UpdateHandleCallBack;
import cn.com.garrivik.update.event.EventBean;
import cn.com.garrivik.update.net.AppUpdateOutput;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UpdateDialog extends AlertDialog implements View.OnClickListener {

    private TextView tv_content;
    private TextView tv_next_install;
    private TextView tv_install;
    private TextView tv_update_title;
    private TextView tv_progress_text;
    private TextView tv_current_version;
    private TextView tv_select_area_title;
    private ProgressBar progress_download;
    private View rl_progress_view;
    private Activity context;

    private int version;
    /**
     * True from starting the service, or finding one already running, until an error or success
     * event. It blocks a second service start.
     */
    private boolean downloading;
    /**
     * Once true, the install button installs downLoadFile directly without checking the stored
     * record again.
     */
    private boolean downloadSuccess;
    /**
     * APK to install. It is set by the success event, or by checkDownloadStatus when a stored file
     * passes the MD5 check.
     */
    private File downLoadFile;
    /**
     * URL handed to UpdateService and compared against the stored record's url.
     */
    private String downloadLink;
    private AppUpdateOutput updateOutput;
    private UpdateHandleCallBack updateHandleCallBack;
    private MaterialDialog cancelDialog; //取消下载确认框
    private boolean handleDismiss; //记录是否走到取消Dialog关闭的地方
    private boolean pressPositive; //记录是否触发了立即关闭
    /**
     * Toast text shown when a download starts. If empty, start_downloading is used.
     */
    private String installHint;
    /**
     * Built lazily and reused across showLoadingDialog calls.
     */
    private MaterialDialog materialDialog;
    /**
     * Same Activity as context. It is used to start the service and as the context for installing.
     */
    private Activity activity;
    /**
     * Inflated in the constructor so the views can be filled before show; it is attached in
     * onCreate.
     */
    private View view;

    /**
     * Copies the version, URL and update record, fills the views, then swallows back presses.
     * handleUpdate additionally turns off cancelling by touch and back.
     */
    public UpdateDialog(Activity context, AppUpdateOutput appUpdateOutput, UpdateHandleCallBack updateHandleCallBack) {
        super(context, R.style.Update_Theme_Light_NoTitle_Dialog);
        this.activity = context;
        this.version = appUpdateOutput.version_code;
        downloadLink = appUpdateOutput.url;
        this.updateOutput = appUpdateOutput;
        this.updateHandleCallBack = updateHandleCallBack;
        initView(context, appUpdateOutput.description, appUpdateOutput.version);
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                //屏蔽返回按钮
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    return true;
                } else {
                    return false; // 默认返回 false
                }

            }
        });
    }

    /**
     * Binds the views of the inflated layout and routes both buttons to onClick. Progress starts
     * at 0, so the first progress event can raise it.
     */
    private void initView(Activity context, String content, String version) {
        this.context = context;
        view = LayoutInflater.from(context).inflate(R.layout.dialog_update, null);
        tv_content = view.findViewById(R.id.tv_content);
        tv_next_install = view.findViewById(R.id.tv_next_install);
        tv_install = view.findViewById(R.id.tv_install);
        progress_download = view.findViewById(R.id.progress_download);
        progress_download.setProgress(0);
        tv_update_title = view.findViewById(R.id.tv_update_title);
        rl_progress_view = view.findViewById(R.id.rl_progress_view);
        tv_progress_text = view.findViewById(R.id.tv_progress_text);
        tv_current_version = view.findViewById(R.id.tv_current_version);
        tv_select_area_title = view.findViewById(R.id.tv_select_area_title);

        tv_next_install.setOnClickListener(this);
        tv_install.setOnClickListener(this);
        initData(context, content, version);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout was already inflated and filled in the constructor; only attaching it waits
        // for onCreate.
        setContentView(view);
    }

    // Registered on every show, since onDetachedFromWindow unregisters on every dismiss
    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    // Called when an EventBean is posted
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEvent(EventBean event) {
        // MAIN thread mode delivers these on the UI thread, so views are updated directly. Codes
        // other than the three from UpdateEventCode are ignored.
        if (event.eventCode == UpdateEventCode.DOWNLOAD_APP_PROGRESS) {
            long progress = (long) event.obj;
            if (progress_download != null && event.obj != null) {
                // Only forward moves are applied. With the bar at 40, an event of 42 sets bar and
                // label to 42%, while a late 38 is dropped, so the bar never steps back.
                if ((int) progress > progress_download.getProgress()) {
                    this.progress_download.setProgress((int) progress);
                    tv_progress_text.setText(((int) progress) + "%");
                }
            }
        } else if (event.eventCode == UpdateEventCode.DOWNLOAD_APP_ERROR) {
            //下载出错
            downloading = false;
            // With downloading cleared, the next click starts the service again. The button reads
            // continue, and the title shows the event's String or a generic failure text.
            if (tv_install != null) {
                tv_install.setText(getString(R.string.action_continue));
                tv_install.setTextColor(Color.parseColor("#1b8fe6"));
            }
            if (tv_select_area_title != null) {
                if (event.obj != null && event.obj instanceof String) {
                    tv_select_area_title.setText((String) event.obj);
                } else {
                    tv_select_area_title.setText(getString(R.string.update_download_fail));
                }
            }
        } else if (event.eventCode == UpdateEventCode.DOWNLOAD_APP_SUCCESS) {
            //下载成功
            downloading = false;
            // With downloadSuccess set, the next install click installs directly instead of
            // checking the stored record.
            downloadSuccess = true;
            // handleDismiss is cleared first, so dismissing the confirmation here doesn't trigger
            // onClickCancel and close the update dialog too.
            if (cancelDialog != null) {
                handleDismiss = false;
                cancelDialog.dismiss();
            }

            if (tv_install != null) {
                tv_install.setText(getString(R.string.action_install));
                tv_install.setTextColor(Color.parseColor("#1b8fe6"));
            }

            // If the event carries no File, downLoadFile keeps its earlier value.
            if (event.obj != null && event.obj instanceof File) {
                downLoadFile = (File) event.obj;
            }
            if (tv_select_area_title != null) {
                tv_select_area_title.setText(getString(R.string.download_success));
            }
            // The bar is forced to 100, whatever the last progress event was.
            if (progress_download != null) {
                progress_download.setProgress(100);
            }

            if (tv_progress_text != null) {
                tv_progress_text.setText("100%");
            }

        }
    }


    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Runs on every detach. The isRegistered check makes it a no-op when onStart never
        // registered this dialog.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Resets the labels for the given version. If UpdateService reports a running download, it
     * switches the UI to the downloading state at the service's current progress. It runs from the
     * constructor and again from setAppUpdateOutput.
     */
    private void initData(Activity context, String content, String version) {

        // For a forced update (is_force == 1), the secondary button quits instead of postponing;
        // onClickCancel makes the same check.
        if (updateOutput.is_force == 1) {
            tv_next_install.setText(getString(R.string.quit));
        } else {
            tv_next_install.setText(getString(R.string.update_later));
        }

        tv_content.setText(content);
        tv_select_area_title.setText("");
        tv_update_title.setText(getString(R.string.find_new_verstion) + ": " + version);
        tv_install.setText(getString(R.string.update_now));
        tv_install.setTextColor(Color.parseColor("#1b8fe6"));
        tv_current_version.setText(getString(R.string.current_version) + AppUtils.getVersionName(getContext()));

        //检查是否正在下载
        if (UpdateService.isDownLoading) {
            // If this dialog already shows the downloading state, nothing further changes.
            if (downloading) {
                return;
            }
            downloading = true;
            tv_install.setText(getString(R.string.downloading_status));
            tv_install.setTextColor(getContext().getResources().getColor(R.color.color_888888));
            tv_next_install.setText(getString(R.string.close));
            tv_select_area_title.setText(getString(R.string.update_downloading));
            rl_progress_view.setVisibility(View.VISIBLE);

            // Seeds bar and label from the service's last progress, so a reopened dialog doesn't
            // start at 0; later events only raise it.
            int progress = (int) UpdateService.progress;
            progress_download.setProgress(progress);
            tv_progress_text.setText(progress + "%");
        }
    }


    private String getString(int resId) {
        return getContext().getApplicationContext().getString(resId);
    }


    /**
     * Only changes the label; a later event or initData can overwrite it.
     */
    public void setConfirmText(String text) {
        if (tv_install != null) {
            tv_install.setText(text);
        }
    }

    // 刚开始下载时文案显示
    public void setInstallHint(String hint) {
        this.installHint = hint;
    }


    @Override
    public void onClick(View view) {
        // Dispatches by view id: the secondary button cancels, and the primary one installs or
        // downloads.
        int id = view.getId();
        if (id == R.id.tv_next_install) {
            handleClickCancel();
        } else if (id == R.id.tv_install) {
            //立即安装
            handleClickInstall();
        }

    }

    //处理点击暂不安装
    private void handleClickCancel() {
        // With a download running, a confirmation asks whether to stop it or let it continue;
        // otherwise the dialog closes at once.
        if (UpdateService.isDownLoading) {
            // These two flags steer the confirmation's dismiss listener. A button press sets
            // pressPositive so the listener won't repeat onClickCancel, while any other dismissal
            // still closes the update dialog.
            handleDismiss = true;
            pressPositive = false;
            cancelDialog = new MaterialDialog.Builder(context)//
                    .title(getString(R.string.dialog_title_hint))//
                    .content(getString(R.string.dialog_update_cancel_content))//
                    .positiveText(getString(R.string.dialog_update_cancel_close))//
                    .autoDismiss(false)//
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // Stops the download. Error notifications are turned off first, then
                            // the service is stopped and both dialogs are closed.
                            pressPositive = true;
                            UpdateService.showDownErrorNotify = false;
                            final Context applicationContext = getContext().getApplicationContext();
                            applicationContext.stopService(new Intent(applicationContext, UpdateService.class));
                            onClickCancel();
                        }
                    }).negativeText(getString(R.string.dialog_update_cancel_down))//
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // Leaves the service running. pressPositive is set here too, so the
                            // listener skips its own onClickCancel.
                            pressPositive = true;
                            onClickCancel();
                        }
                    })//
                    .dismissListener(new OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // handleDismiss is false when the success event closed this
                            // confirmation. So only a user dismissal without a button press closes
                            // the update dialog.
                            if (handleDismiss) {
                                if (!pressPositive) {
                                    onClickCancel();
                                }
                            }
                        }
                    }).show();
        } else {
            onClickCancel();
        }
    }

    /**
     * Tells the caller to exit the app for a forced update, or to carry on without updating
     * otherwise, then closes both dialogs. When reached from a button, dismissing cancelDialog
     * runs its listener, which does nothing because pressPositive is already true.
     */
    private void onClickCancel() {
        if (updateOutput != null && updateOutput.is_force == 1) {
            if (updateHandleCallBack != null) {
                updateHandleCallBack.onAppExit();
            }
        } else {
            if (updateHandleCallBack != null) {
                updateHandleCallBack.onDismissNotForce();
            }
        }

        if (cancelDialog != null) {
            cancelDialog.dismiss();
        }
        dismiss();
    }


    private void handleClickInstall() {
        // Without an update record, the click does nothing.
        if (updateOutput == null) {
            return;
        }
        //判断如果是H5升级则返回网页地址
        if (updateOutput.is_h5 == 1) {
            // H5 updates open updateOutput.url through ACTION_VIEW instead of downloading an APK.
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(updateOutput.url);
            intent.setData(uri);
            context.startActivity(intent);
        } else {
            startInstall(downloadLink, updateOutput.md5, updateOutput.version_code);
        }
    }

    //开始安装
    private void startInstall(String downLoadUrl, String apkFileMd5, int updateVersion) {
        if (downloadSuccess) {
            startInstall(activity);
        } else {
            //如果之前下载成功，则不重复下载
            boolean downloadStatus = checkDownloadStatus(downLoadUrl, apkFileMd5);
            // checkDownloadStatus has already pointed downLoadFile at the verified file. So the UI
            // jumps to the finished state and installation starts.
            if (downloadStatus) {
                downloading = false;
                downloadSuccess = true;
                if (tv_install != null) {
                    tv_install.setText(getString(R.string.action_install));
                    tv_install.setTextColor(Color.parseColor("#1b8fe6"));
                }

                if (tv_select_area_title != null) {
                    tv_select_area_title.setText(getString(R.string.download_success));
                }

                rl_progress_view.setVisibility(View.VISIBLE);
                progress_download.setProgress(100);

                tv_progress_text.setText("100%");
                startInstall(activity);
                return;
            }
            // A click while downloading is ignored, so the service is not started twice.
            if (downloading) {
                return;
            }
            downloading = true;
            if (!TextUtils.isEmpty(installHint)) {
                ToastUtil.showToast(context, installHint);
            } else {
                ToastUtil.showToast(context, getString(R.string.start_downloading));
            }
            tv_install.setText(getString(R.string.downloading_status));
            tv_install.setTextColor(getContext().getResources().getColor(R.color.color_888888));
            tv_next_install.setText(getString(R.string.close));
            tv_select_area_title.setText(getString(R.string.update_downloading));
            rl_progress_view.setVisibility(View.VISIBLE);

            // The extras carry the URL, the target version code, the expected MD5 and the
            // FileProvider authority. The authority is the same one startInstall(Context) uses.
            Intent intent = new Intent(context, UpdateService.class);
            intent.putExtra(UpdateService.EXTRA_URL_KEY, downLoadUrl);
            intent.putExtra(UpdateService.EXTRA_UPDATE_VERSION, updateVersion);
            intent.putExtra(UpdateService.EXTRA_FILE_PROVIDER, activity.getApplicationContext().getPackageName() + ".fileprovider");
            //是否校验md5
            intent.putExtra(UpdateService.APK_FILE_MD5, apkFileMd5);

            activity.startService(intent);
        }
    }

    //安装
    private void startInstall(Context context) {
        // If InstallAppPermissionHelper reports anything denied, only the permission request is
        // made and nothing is installed; the user must tap install again. The cast relies on every
        // caller here passing the activity field.
        final String[] deniedPermissions = InstallAppPermissionHelper.getDeniedPermissions(context.getApplicationContext());
        if (deniedPermissions.length > 0) {
            try {
                ActivityCompat.requestPermissions((Activity) context, deniedPermissions, 10000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            final Context applicationContext = context.getApplicationContext();
            // FLAG_ACTIVITY_NEW_TASK is needed because the installer is started from the
            // application context, not from an activity.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                //参数1 上下文, 参数2 Provider主机地址 和配置文件中保持一致   参数3  共享的文件
                Uri apkUri = UpgradeFileProvider.getUriForFile(applicationContext, context.getApplicationContext().getPackageName() + ".fileprovider", downLoadFile);

                //设置类型
                intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            } else {
                intent.setDataAndType(Uri.fromFile(downLoadFile), "application/vnd.android.package-archive");
            }
            context.getApplicationContext().startActivity(intent);
        }
    }

    /**
     * Returns the stored record parsed from JSON, or null when nothing is stored.
     */
    private DownLoadInfo getDownloadInfo() {
        String infoStr = SPHelper.getStringData("down_load_app_info", null);
        if (TextUtils.isEmpty(infoStr)) {
            return null;
        } else {
            return GsonUtil.fromJson(infoStr, DownLoadInfo.class);
        }
    }

    /**
     * Returns true only when the stored record is for this exact URL, is complete, and its file
     * exists and matches apkMd5. In that case downLoadFile is set as a side effect.
     */
    private boolean checkDownloadStatus(String downLoadUrl, String apkMd5) {
        DownLoadInfo downLoadInfo = getDownloadInfo();
        // 判断配置文件,文件是否存在,是否下载完成,是否文件损坏
        boolean canDownLoad = downLoadInfo == null || !downLoadUrl.equals(downLoadInfo.url);
        if (!canDownLoad && downLoadInfo.start >= downLoadInfo.length) {
            boolean fileCanUse = false;
            if (!TextUtils.isEmpty(downLoadInfo.savePath)) {
                File file = new File(downLoadInfo.savePath);
                if (file.exists() && checkMd5(apkMd5, file)) {
                    //可以使用
                    fileCanUse = true;
                    downLoadFile = file;
                } else {
                    // A missing file or one with a wrong hash is deleted, so it can't be picked up
                    // again.
                    file.delete();
                }
            }

            if (fileCanUse) {
                return true;
            } else {
                // A complete record whose file can't be used is cleared, so later checks no longer
                // match it.
                SPHelper.saveStringData("down_load_app_info", null);
                return false;
            }
        }
        return false;
    }

    /**
     * An empty expected hash skips verification and accepts the file. Otherwise the computed hash
     * must match while ignoring case, since getFileMD5 yields lowercase hex.
     */
    private boolean checkMd5(String apkFileMd5, File downLoadFile) {
        if (StringUtils.isEmpty(apkFileMd5)) {
            return true;
        }
        if (downLoadFile == null) {
            return false;
        }
        String fileMd5 = UpdateHelper.getFileMD5(downLoadFile);
        if (StringUtils.equalsIgnoreCase(fileMd5, apkFileMd5)) {
            return true;
        }
        return false;
    }

    /**
     * 每次检查更新后调用设置最新版本信息
     */
    public void setAppUpdateOutput(AppUpdateOutput appUpdateOutput) {
        // A null record is ignored and the current one stays.
        if (appUpdateOutput == null) {
            return;
        }
        this.version = appUpdateOutput.version_code;
        downloadLink = appUpdateOutput.url;
        this.updateOutput = appUpdateOutput;
        // initData resets the labels to update_now unless UpdateService still reports a download.
        // So a finished state shown earlier is not kept.
        initData(context, appUpdateOutput.description, appUpdateOutput.version);
    }

    /**
     * Builds the indeterminate loading dialog once, not cancellable by outside touches, and reuses
     * it. An empty message falls back to request_server_hint, and show is skipped while it is
     * already visible.
     */
    private Dialog showLoadingDialog(String message) {
        if (materialDialog == null) {
            materialDialog = new MaterialDialog.Builder(activity)//
                    .canceledOnTouchOutside(false)//
                    .progress(true, 0)//
                    .progressIndeterminateStyle(false)//
                    .build();
        }
        if (TextUtils.isEmpty(message)) {
            message = getString(R.string.request_server_hint);
        }
        materialDialog.setContent(message);
        if (!materialDialog.isShowing()) {
            materialDialog.show();
        }
        return materialDialog;
    }

    private void hideLoadingDialog() {
        // Does nothing if the loading dialog was never built.
        if (materialDialog != null) {
            materialDialog.dismiss();
        }
    }
}
