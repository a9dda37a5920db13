package jp.pridatra.ilibrary.base;

import android.os.AsyncTask;

/**
 * ライブラリの非同期タスクの基底
 */
public abstract class GAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
