/*
 * Downloads a file over HTTPS on an AsyncTask background thread into a subdirectory of app
 * storage, checks it against the request's size and hash, and reports progress and the final
 * status to listeners. doInBackground registers the task with TaskTracker and calls downloadFile.
 * downloadFile opens the output file and passes it to copyData. copyData streams the response,
 * posts throttled progress messages and validates the file; its finally block then removes the
 * task from the tracker and disconnects. ProgressHandler turns the posted messages into intents
 * for ListenerHub. cancelDownload can run from any thread: it sets the cancel flag, disconnects
 * the shared connection and deletes the download directory.
 */
package com.huawei.updatesdk.download;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.base.app.context.AppContext;
import com.huawei.updatesdk.intent.IntentWrapper;
import com.huawei.updatesdk.translation.IoUtils2;
import com.huawei.updatesdk.support.log.UpdateLog;
import com.huawei.updatesdk.internal.observer.ListenerHub;
import com.huawei.updatesdk.internal.util.TaskTracker;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.net.ssl.HttpsURLConnection;

public class DownloadTask extends AsyncTask<Void,Void,Void>{
    /**
     * These status codes are also the Message.what values that ProgressHandler switches on.
     */
    private static final int STATUS_DL = 2;
    private static final int STATUS_CANCELLED = 3;
    private static final int STATUS_DL_SUCCESS = 4;
    private static final int STATUS_FAILURE = 5;
    private static final int BUFFER_SIZE = 8192;
    /**
     * Minimum number of milliseconds between two progress messages.
     */
    private static final long UPDATE_PERIOD = 1000L;

    /**
     * Assigned in copyData on the background thread and read by cancelDownload's thread, which
     * disconnects it.
     */
    private HttpsURLConnection connection;

    private String url;
    /**
     * A Handler created with no arguments binds to the Looper of the thread that constructs the
     * task, so handleMessage runs there. detachHandler sets this to null, after which postStatus
     * drops every message.
     */
    private Handler ProgressHander = new ProgressHandler();
    private DownloadRequest request;
    /**
     * Set on the cancel thread and read in copyData's finally block to choose between the
     * cancelled and failure status.
     */
    private boolean cancelled = false;


    /**
     * If the request URL is empty, url stays null; it is only echoed back in status messages.
     */
    public DownloadTask(DownloadRequest request) {
        this.request = request;

        if (!TextUtils.isEmpty(request.getUrl())) {
            this.url = request.getUrl();

        }

    }

    /**
     * Each message gets a new DownloadRequest as its payload, so the handler thread never receives
     * the task's own request object.
     */
    private void postStatus(int downloadLen,long fileSize,String url,int status){

        DownloadRequest request = new DownloadRequest();
        request.setProgress(downloadLen);
        request.setFileSize(fileSize);
        request.setUrl(url);

        Handler handler = this.ProgressHander;
        if(handler == null){
            return;
        }
        Message message = handler.obtainMessage(status,request);
        handler.sendMessage(message);

    }

    /**
     * If copyData returns false, the whole download directory is deleted, not just this file.
     */
    private void downloadFile(DownloadRequest request, String downloadDir){

        String CLOSE_ERROR = StringDecoder._se_v1("").intern();
        String TAG = StringDecoder._se_v1("").intern();


        // No status message is posted on this early return.
        if (null == request || TextUtils.isEmpty(request.getDownloadUrl())) {
            return;
        }

        String downloadName = downloadDir + StringDecoder._se_v1("").intern();
        final File downloadFile = new File(downloadName);

        FileOutputStream fos = null;

        try {
            fos = new FileOutputStream(downloadFile);
            boolean ret = copyData(request, fos,downloadName);
            if(!ret){
                File downloadPath = new File(getDownloadDir());
                IoUtils2.deleteRecursively(downloadPath);
            }


        } catch (final FileNotFoundException e) {
            UpdateLog.error(TAG,StringDecoder._se_v1("").intern() + e.toString());
            postStatus(0, request.getFileSize(), this.url, STATUS_FAILURE);
            // This path needs its own failure report and tracker removal, because copyData, which
            // normally does both, was never called.
            TaskTracker.getTasks().remove(this);
        } catch (final Exception e) {
            UpdateLog.error(TAG,StringDecoder._se_v1("").intern() + e.toString());
        } finally {
            if (null != fos) {
                try
                {
                    fos.close();
                } catch (final IOException exp) {

                    UpdateLog.error(TAG,CLOSE_ERROR);

                }
            }

        }

    }


    /**
     * Each stream is closed in its own try, so an error closing the input still lets the output
     * close.
     */
    private void closeQuietly(final InputStream in, final OutputStream out) {
        String TAG = StringDecoder._se_v1("").intern();
        String CLOSE_ERROR = StringDecoder._se_v1("").intern();


        try {
            if (null != in) {
                in.close();
            }
        } catch (final IOException expIn) {
            UpdateLog.error(TAG,CLOSE_ERROR + expIn.toString());
        }

        try {
            if (null != out) {
                out.close();
            }
        } catch (final IOException expOut) {
            UpdateLog.error(TAG, CLOSE_ERROR + expOut.toString());
        }
    }

    private boolean copyData(final DownloadRequest request,
                             final OutputStream out,
                             String downloadfile) {

        boolean ret = false;


        InputStream in = null;
        OutputStream baos = null;

        // count stays -1 until the expected size is read, and validation requires count > 0.
        long count = -1;
        int current = 0;


        try {
            connection = HttpsConnectionFactory.getInstance().createConnection(request.getDownloadUrl());

            if(connection == null){
                return ret;
            }

            connection.connect();

            final int statusCode = connection.getResponseCode();

            // Only 200 and 206 are accepted; any other code returns false, and the finally block
            // posts a failure or cancelled status.
            if (HttpsURLConnection.HTTP_OK != statusCode && HttpsURLConnection.HTTP_PARTIAL != statusCode) {
                return ret;
            }


            count = request.getFileSize();
            try {
                in = new BufferedInputStream(connection.getInputStream(), BUFFER_SIZE);

                // Wraps the caller's FileOutputStream; closing baos flushes it and also closes
                // that stream.
                baos = new BufferedOutputStream(out, BUFFER_SIZE);

                int len;

                final byte[] buff = new byte[BUFFER_SIZE];
                // Because curTime starts at 0, the first chunk always posts progress. After that,
                // a post happens only once more than 1000 ms have passed, e.g. a chunk read 400 ms
                // after the last post is not reported.
                long curTime = 0;

                while ((len = in.read(buff)) != -1) {
                    baos.write(buff, 0, len);
                    current += len;
                    if (Math.abs(System.currentTimeMillis()  - curTime) > UPDATE_PERIOD) {
                        curTime = System.currentTimeMillis();
                        // No progress is posted once current equals the expected size; that state
                        // is reported by the success message instead.
                        if (current != count) {
                            // update progress
                            postStatus(current,count, this.url,STATUS_DL);
                        }

                    }
                }
            }
            finally
            {
                // The streams are closed before hashing, so all buffered bytes are on disk when
                // the file is digested.
                closeQuietly(in,baos);
            }


            //validate the file
            ret = current == count && count > 0 && !TextUtils.isEmpty(request.getHash())
                    && request.getHash().equalsIgnoreCase(IoUtils2.digestFile(downloadfile, StringDecoder._se_v1("").intern()));
            // ret is true only if the byte total equals the request's positive file size and the
            // file's digest matches the request hash, ignoring case. For example, an expected size
            // of 5000 with 4096 bytes read fails the check.
            if (ret) {
                postStatus(current, count, this.url,STATUS_DL_SUCCESS);

            }
        } catch (final Exception e) {

            String TAG = StringDecoder._se_v1("").intern();

            UpdateLog.error(TAG, StringDecoder._se_v1("").intern() + e.toString());

            // The finally block still runs after this return, so a failure or cancelled status is
            // posted.
            return false;
        }
        finally
        {
            // failure or cancellation is reported on every path that did not succeed
            if (!ret){
                // A cancel disconnects the connection, which typically makes read throw; with
                // cancelled set, this posts STATUS_CANCELLED instead of STATUS_FAILURE.
                postStatus(current, count, this.url,(this.cancelled? STATUS_CANCELLED : STATUS_FAILURE));
            }

            closeQuietly(null, null);

            // Runs on every exit from copyData, including the early returns, pairing with addTask
            // in doInBackground.
            TaskTracker.getTasks().remove(this);
            disconnect();
        }


        return ret;
    }
    private void disconnect(){
        HttpsURLConnection connection = this.connection;
        if(connection != null){
            connection.disconnect();
        }

    }
    /**
     * Returns "" if the storage directory is unset or the subdirectory cannot be created;
     * otherwise returns the subdirectory path, creating it if it is missing.
     */
    private static String getDownloadDir() {


        String appDir = AppContext.getInstance().getStorageDir();
        if (TextUtils.isEmpty(appDir)) {
            return "";
        }

        String dir = appDir + StringDecoder._se_v1("").intern();
        File downloadDir = new File(dir);
        if (!downloadDir.exists()) {
            boolean ret = downloadDir.mkdirs();

            if (!ret){
                return "";
            }
        }

        return dir;
    }


    @Override
    protected Void doInBackground(Void... voids) {
        // The task is registered before the download starts; copyData or the FileNotFoundException
        // handler removes it.
        TaskTracker.addTask(this);
        downloadFile(request,getDownloadDir());


        return null;
    }


    /**
     * The work runs on a new thread. The cancelled flag is set only if a connection already
     * exists, but the directory is deleted either way.
     */
    public void cancelDownload(){

        new Thread(new Runnable() {
            @Override
            public void run() {
                if (connection != null) {
                    cancelled = true;
                    connection.disconnect();
                }
                File downloadPath = new File(getDownloadDir());
                IoUtils2.deleteRecursively(downloadPath);


            }
        }).start();
    }

    /**
     * After this call, no further status messages are delivered.
     */
    public void detachHandler(){
        this.ProgressHander = null;
    }

    /**
     * AsyncTask calls this after cancel(); it starts the same cleanup that cancelDownload
     * performs.
     */
    @Override
    protected void onCancelled() {

        super.onCancelled();
        cancelDownload();

    }

    /**
     * Declared static, so it holds no reference to the task; all data arrives in msg.obj.
     */
    private static class ProgressHandler extends Handler{

        @Override
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            String KEY_SIZE = StringDecoder._se_v1("").intern();
            String KEY_PRG = StringDecoder._se_v1("").intern();
            String KEY_STATUS = StringDecoder._se_v1("").intern();
            String INSTALL_FILE = StringDecoder._se_v1("").intern();


            Object result = msg.obj;
            // Messages whose payload is not a DownloadRequest are ignored.
            if (!(result instanceof DownloadRequest)){
                return;
            }
            DownloadRequest request = (DownloadRequest) result;

            Intent listenerIntent = new Intent();
            IntentWrapper wrapper = IntentWrapper.of(listenerIntent);

            switch(msg.what){
                // For progress, the expected size and the bytes received so far go into the intent
                // as extras.
                case STATUS_DL:
                    long fileSize = request.getFileSize();

                    listenerIntent.putExtra(KEY_SIZE,fileSize);

                    long prg = request.getProgress();

                    listenerIntent.putExtra(KEY_PRG, prg);

                    ListenerHub.getInstance().notifyAdded(wrapper);

                    break;
                case STATUS_DL_SUCCESS:

                    // After this call, control falls through to the next cases, so a success also
                    // sends the status bundle through notifyRemoved.
                    com.huawei.updatesdk.b.d.e.a(AppContext.getInstance().getContext(), getDownloadDir()+INSTALL_FILE, request.getUrl());
                case STATUS_FAILURE: //fail
                case STATUS_CANCELLED: //cancel
                    // Each final state carries msg.what as its status int.
                    Bundle statusBundle = new Bundle();
                    statusBundle.putInt(KEY_STATUS, msg.what);
                    listenerIntent.putExtras(statusBundle);
                    ListenerHub.getInstance().notifyRemoved(wrapper);
                    break;
            }

        }
    }


}
