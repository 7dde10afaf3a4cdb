/*
 * Lets the user check for, download and unpack an offline map package from one screen, showing
 * progress as it goes. On creation it asks the server for the latest map entry and compares its
 * version with the one taken from the unpacked folder name stored in MapSp. It then shows the
 * download button when a first or newer map is available, and a no-newer notice otherwise. The
 * single button drives a small state machine on mDownloadStatus: start, pause, resume, then
 * nothing once finished. A FileDownloader and then an UnzipProcess run on their own threads and
 * report through onStatus, which moves to the UI thread, updates the views and starts the unzip
 * after a finished download.
 */
package com.selnevio.rzportnav.down;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selnevio.rzportnav.R;
import com.selnevio.rzportnav.app.BaseActivity;
import com.selnevio.rzportnav.bean.response.ResponseLocalMap;
import com.selnevio.rzportnav.connection.network.HttpCallback;
import com.selnevio.rzportnav.connection.network.callback.http.HttpError;
import com.selnevio.rzportnav.down.streamprogress.StreamProcess;
import com.selnevio.rzportnav.down.streamprogress.StreamProcessListener;
import com.selnevio.rzportnav.down.streamprogress.StreamProcessStatus;
import com.selnevio.rzportnav.down.streamprogress.StreamProgressMessage;
import com.selnevio.rzportnav.down.zip.UnzipParameter;
import com.selnevio.rzportnav.down.zip.UnzipProcess;
import com.selnevio.rzportnav.map.model.MapFile;
import com.selnevio.rzportnav.map.model.MapHttpModel;
import com.selnevio.rzportnav.map.model.MapSp;
import com.selnevio.rzportnav.map.navigation.MainTabActivity;
import com.selnevio.rzportnav.url.storage.FilePaths;
import com.selnevio.rzportnav.utils.DialogUtil;
import com.selnevio.rzportnav.utils.Logger;
import com.selnevio.rzportnav.utils.NumberParser;
import com.selnevio.rzportnav.utils.StringUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;

public class DownloadActivity extends BaseActivity implements View.OnClickListener, StreamProcessListener {

    private TextView vTextNoNewer;
    private ProgressBar pb_progress;
    private Button vButtonDownload;
    private TextView vTextMapVersion;
    private TextView vTextMapUpdateTime;
    private TextView vTextDownloadProgress;
    private TextView vTextMapSize;
    private ImageView iv_left;

    /**
     * Latest map entry from the server, set only when the reply is complete; it supplies the
     * download URL, the version shown and the name of the unzip folder.
     */
    private ResponseLocalMap.Entry.Data mResponseData;

    /**
     * Folder name derived from the server version when unzipping starts; it is written to MapSp
     * only after the unzip finishes.
     */
    private String mUnzipFolderName;
    private UnzipParameter mUnzipParameter;
    /**
     * Current unzip and download workers. onStatus compares callback origins with these by
     * identity, so once a worker is replaced by a newer one, its callbacks are no longer handled.
     */
    private UnzipProcess mUnzipProcess;
    private FileDownloader mFileDownloader;
    private static final Logger L = new Logger(false);

    private static final boolean DEBUG_DOWNLOAD = false;
    private static final boolean DEBUG_ZIP = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        L.iStart();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data);

        iv_left = (ImageView) findViewById(R.id.iv_left);

        vTextMapUpdateTime = (TextView) findViewById(R.id.vTextMapUpdateTime);
        vTextMapVersion = (TextView) findViewById(R.id.vTextMapVersion);
        vTextMapSize = (TextView) findViewById(R.id.vTextMapSize);
        pb_progress = (ProgressBar) findViewById(R.id.pb_progress);
        vTextNoNewer = (TextView) findViewById(R.id.vTextNoNewer);
        vTextDownloadProgress = (TextView) findViewById(R.id.vTextDownloadProgress);
        vButtonDownload = (Button) findViewById(R.id.vButtonDownload);

        iv_left.setOnClickListener(this);
        vButtonDownload.setOnClickListener(this);

        vTextDownloadProgress.setText("");
        // BEFORE_INIT makes the first button press start a download; after that the status is
        // STARTED from each start on and then follows the downloader's callbacks.
        mDownloadStatus = StreamProcessStatus.BEFORE_INIT;
        // The check is asynchronous; the size, version, date and button state are filled in later
        // by refreshResponseData.
        checkForUpdate();
        L.iEnd();
    }

    private void checkForUpdate() {
        L.iStart();
        MapHttpModel.getLocalMapOne(new HttpCallback() {

            @Override
            public void onSucceed(String responseString) {
                ResponseLocalMap responseLocalMap = null;
                // Malformed JSON is swallowed and leaves the response null, which
                // refreshResponseData treats as an incomplete reply.
                try {
                    responseLocalMap = new Gson().fromJson(responseString, ResponseLocalMap.class);
                } catch (JsonSyntaxException e) {
                }
                final ResponseLocalMap finalResponseLocalMap = responseLocalMap;
                // Views are updated through runOnUiThread, so they change on the main thread
                // whatever thread delivers the reply.
                runOnUiThread(new Runnable() {
                    public void run() {
                        refreshResponseData(finalResponseLocalMap);
                    }
                });
            }

            @Override
            public void onFailed(HttpError networError) {
                DialogUtil.showToast(DownloadActivity.this, "网络错误！");
            }
        });
        L.iEnd();
    }

    private void refreshResponseData(ResponseLocalMap responseLocalMap) {
        // Needs a non-null reply with code 1 and both entity and data present. Otherwise only an
        // empty-state log is written and the screen is left as it was.
        boolean mapFileMessageIsFull = responseLocalMap != null //
                && responseLocalMap.code == 1 //
                && responseLocalMap.entity != null //
                && responseLocalMap.entity.data != null;//
        if (!mapFileMessageIsFull) {
            L.eEmpty();
        } else {
            mResponseData = responseLocalMap.entity.data;
            vTextMapSize.setText(responseLocalMap.entity.data.filesize + "MB");
            vTextMapVersion.setText("v" + responseLocalMap.entity.data.newverson);
            vTextMapUpdateTime.setText(responseLocalMap.entity.data.updatedate);
            // Size, version and date are shown before this parse, so an unparsable server version
            // is still displayed, but the method returns before any button decision.
            Double newVersion = NumberParser.parseDouble(responseLocalMap.entity.data.newverson);
            if (newVersion == null) {
                L.e("version name = " + responseLocalMap.entity.data.newverson);
                return;
            }
            Double thisVersion = null;
            // The installed version comes from the stored unzip folder name. For example, a folder
            // that MapFile maps to "1.3" gives 1.3, and a server version of 1.4 then offers the
            // download.
            String unzipFolderName = MapSp.getUnzipFolderName();
            L.i("unzip Folder Name = " + unzipFolderName);
            if (StringUtil.isNotEmpty(unzipFolderName)) {
                String version = MapFile.folderNameToVersion(unzipFolderName);
                L.i("folder version = " + version);
                thisVersion = NumberParser.parseDouble(version);
            }
            // Offer a download when no map is installed, or the server has a newer one
            if (StringUtil.isEmpty(unzipFolderName)//
                    || (thisVersion != null && newVersion > thisVersion)//
                    || (thisVersion == null && StringUtil.isNotEmpty(unzipFolderName) && newVersion > 1.2)) {
                DialogUtil.showAlert(this, responseLocalMap.message);
                vButtonDownload.setVisibility(View.VISIBLE);
                vTextNoNewer.setVisibility(View.GONE);
                // thisVersion is null both when no folder is stored and when the folder name does
                // not parse, so both cases label the button 下载 rather than 下载更新.
                if (thisVersion == null) {
                    vButtonDownload.setText("下载");
                } else {
                    vButtonDownload.setText("下载更新");
                }
            } else {
                vButtonDownload.setVisibility(View.GONE);
                vTextNoNewer.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The back key opens MainTabActivity; returning false reports the event as not handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            gotoMainTabActivity();
        }
        return false;
    }

    private void gotoMainTabActivity() {
        Intent intent = new Intent(this, MainTabActivity.class);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        L.iStart();
        // The back icon and the download button share this listener, and the view id picks the
        // action.
        switch (v.getId()) {
            case R.id.iv_left:
                gotoMainTabActivity();
                break;
            case R.id.vButtonDownload:
                L.i("button download");
                onButtonClick();
                break;
            default:
                break;
        }
    }

    private String initUrl(String downLoadUrl) {
        // Only the part after the last '/' is percent-encoded, so the scheme and path separators
        // survive. For example ".../maps/a b.zip" becomes ".../maps/a%20b.zip". Without any '/', the
        // whole string is encoded.
        String filename = downLoadUrl.substring(downLoadUrl.lastIndexOf('/') + 1, downLoadUrl.length());
        String encodedFilename = null;
        try {
            // URLEncoder writes spaces as '+', which is form encoding; replacing them with %20
            // gives the encoding a URL path needs.
            encodedFilename = URLEncoder.encode(filename, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String encodedUrl = downLoadUrl.substring(0, downLoadUrl.lastIndexOf("/") + 1)
                + encodedFilename;
        L.i("encoded Url = " + encodedUrl);
        return encodedUrl;
    }

    /**
     * Each call, resume included, builds a fresh FileDownloader, so onStatus stops matching
     * callbacks from the previous one.
     */
    private void startDownload(String path, File saveDir) {
        L.iStart();
        DownloadParameter downloadParameter = new DownloadParameter();
        downloadParameter.setDownloadUrl(path);
        downloadParameter.setSaveDirectory(saveDir.getAbsolutePath());
        mFileDownloader = new FileDownloader(getApplicationContext(), downloadParameter, this);
        // The status is set to STARTED before the thread runs, so a second press straight away is
        // treated as a pause rather than a second download.
        mDownloadStatus = StreamProcessStatus.STARTED;
        initProgress();
        new Thread(mFileDownloader.getRunnable()).start();
        L.iEnd();
    }

    private void initProgress() {
        pb_progress.setVisibility(View.VISIBLE);
        vTextDownloadProgress.setVisibility(View.VISIBLE);
        // A maximum of 1000 gives the bar steps of 0.1%.
        pb_progress.setMax(1000);
    }

    private void refreshProgress(double progress, double speed, boolean speedVisibility) {
        // progress is a fraction from 0 to 1. For example, 0.4567 sets the bar to 456 and the text
        // to "45.7 %". When speedVisibility is false, the speed is dropped but the separating
        // comma stays.
        pb_progress.setProgress((int) (1000 * progress));
        String vProgress = new DecimalFormat("0.0").format(progress * 100) + " %";
        String vSpeed = new DecimalFormat("0.0").format(speed) + " KB / S";
        L.i(vProgress + ", " + vSpeed);
        vTextDownloadProgress.setText(vProgress + ", " + (speedVisibility ? vSpeed : ""));
    }

    private void startUnzip() {
        L.iStart();

        initProgress();
        // Must run after the download finishes, since the zip path is read from mFileDownloader
        // and the folder name from the version in mResponseData.
        mUnzipFolderName = MapFile.versionToFolderName(mResponseData.newverson);
        String zipFilename = mFileDownloader.getAbsoluteFilepath();
        L.i("un zip Directory =" + mUnzipFolderName);
        L.i("zip Filename = " + zipFilename);

        mUnzipParameter = new UnzipParameter();
        // Each version unpacks into its own folder under the local map root, and the path ends
        // with a separator.
        mUnzipParameter.setUnzipDirectory(FilePaths.LocalMap.UNZIPED + mUnzipFolderName + File.separator);
        mUnzipParameter.setZipFilePath(zipFilename);

        mUnzipProcess = new UnzipProcess(this);
        Thread thread = new Thread(mUnzipProcess.getRunnable(mUnzipParameter));
        // NORM_PRIORITY + 2 is 7 on Java's scale of 1 to 10.
        thread.setPriority(Thread.NORM_PRIORITY + 2);
        thread.start();
        L.iEnd();
    }

    /**
     * Last download state. It is written on the UI thread by onCreate, startDownload and onStatus,
     * and read by onButtonClick to decide whether a press starts, resumes or pauses.
     */
    private StreamProcessStatus mDownloadStatus;

    @Override
    public void onStatus(StreamProcess origin, final StreamProcessStatus status, final StreamProgressMessage streamProgressMessage) {
        // Callbacks are routed by comparing origin with the current workers by identity; any other
        // origin is ignored.
        if (origin == mUnzipProcess) {
            runOnUiThread(new Runnable() {
                public void run() {
                    String message = null;
                    if (status == StreamProcessStatus.INIT_FAILED) {
                        L.i("解压初始化错误！");
                        message = "压缩文件错误！";
                    } else if (status == StreamProcessStatus.STARTED) {
                        L.i("开始解压！");
                        message = "开始解压！";
                        // Unzip progress is not tracked in detail. The bar jumps to 30% on start
                        // and to 100% on finish, and UPDATE_PROGRESS only logs.
                        refreshProgress(0.3d, 0d, false);
                    } else if (status == StreamProcessStatus.UPDATE_PROGRESS) {
                        L.i("刷新解压进度");
                    } else if (status == StreamProcessStatus.PAUSE) {
                        L.i("暂停下载！");
                        message = "暂停下载！";
                    } else if (status == StreamProcessStatus.FINISHED) {
                        L.i("解压成功！");
                        // The folder name recorded in MapSp is what the next version check reads
                        // as the installed map.
                        MapSp.setUnzipFolderName(mUnzipFolderName);
                        MapSp.setLocalMapUsed(true);
                        message = "解压成功！";
                        refreshProgress(1d, 0d, false);
                        vButtonDownload.setText("解压成功！");
                        File file = new File(mUnzipParameter.getZipFilePath());
                        if (file.exists()) {
                            // The zip goes once unzipped, so that a later update downloads afresh.
                            file.delete();
                        }
                    }
                    if (StringUtil.isNotEmpty(message)) {
                        DialogUtil.showAlert(DownloadActivity.this, message);
                    }
                }
            });
        } else if (origin == mFileDownloader) {
            runOnUiThread(new Runnable() {
                public void run() {
                    // The state onButtonClick relies on changes here, when the downloader reports,
                    // rather than when the button is pressed; startDownload's STARTED is the one
                    // exception.
                    mDownloadStatus = status;
                    String message = null;
                    if (status == StreamProcessStatus.INIT_FAILED) {
                        L.i("下载初始化错误！");
                        vButtonDownload.setText("继续下载");
                        message = "网络错误！";
                    } else if (status == StreamProcessStatus.STARTED) {
                        L.i("开始下载！");
                        vButtonDownload.setText("暂停");
                        // The total is divided by 1024 twice. For example, 52428800 gives 50.0MB,
                        // which replaces the size taken from the server reply.
                        vTextMapSize.setText(new DecimalFormat("0.0").format(streamProgressMessage.getTotal() / 1024L / 1024L) + "MB");
                        message = "开始下载！";
                    } else if (status == StreamProcessStatus.UPDATE_PROGRESS) {
                        // The ratio of received to total is passed on as the 0-to-1 fraction that
                        // refreshProgress expects.
                        double progress = streamProgressMessage.getProgress() / streamProgressMessage.getTotal();
                        double speed = streamProgressMessage.getSpeed();
                        refreshProgress(progress, speed, true);
                    } else if (status == StreamProcessStatus.PAUSE) {
                        L.i("暂停下载！");
                        vButtonDownload.setText("继续下载");
                        message = "暂停下载！";
                    } else if (status == StreamProcessStatus.FINISHED) {
                        L.i("下载成功！");
                        vButtonDownload.setText("正在解压");
                        // Disabling the button blocks presses while unzipping; nothing here
                        // enables it again.
                        vButtonDownload.setEnabled(false);
                        message = "下载成功！";
                        startUnzip();
                    }
                    if (StringUtil.isNotEmpty(message)) {
                        DialogUtil.showToast(DownloadActivity.this, message);
                    }
                }
            });
        }
    }

    private void onButtonClick() {
        L.iStart();
        // A fresh start and a retry after a failed initialisation both take this branch.
        if (mDownloadStatus == StreamProcessStatus.BEFORE_INIT //
                || mDownloadStatus == StreamProcessStatus.INIT_FAILED) {
            L.i("开始下载");
            // Only this branch checks that external storage is mounted; the resume branch below
            // goes straight to startDownload.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                startDownload(initUrl(mResponseData.mapurl), Environment.getExternalStorageDirectory());
                vButtonDownload.setText("开始…");
            } else {
                DialogUtil.showAlert(this, "SD卡不存在");
            }
        } else if (mDownloadStatus == StreamProcessStatus.PAUSE) {
            L.i("继续下载");
            startDownload(initUrl(mResponseData.mapurl), Environment.getExternalStorageDirectory());
            vButtonDownload.setText("继续…");
        } else if (mDownloadStatus == StreamProcessStatus.STARTED //
                || mDownloadStatus == StreamProcessStatus.UPDATE_PROGRESS) {
            L.i("暂停下载");
            if (mFileDownloader != null) {
                // Pausing asks the downloader to stop. The label changes now, but mDownloadStatus
                // changes only when the downloader reports back.
                mFileDownloader.stop();
            }
            vButtonDownload.setText("暂停…");
        } else if (mDownloadStatus == StreamProcessStatus.FINISHED) {
            // Once the download has finished, presses only log.
            L.i("下载结束时点击");
        }
    }
}
