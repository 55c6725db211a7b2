/*
 * Notified by DatumReloadAsyncTask after its progress dialog is dismissed.
 */
package jp.ne.talrorel.provider.handler;

public interface DatumReloadCallBack {

     void onPostExcute();
}
