/*
 * Outcome of a datum load; onPostExecute acts only on SUCCESS.
 */
package jp.ne.talrorel.view.sketch.fragment;

public enum SketchDatumLoadStatus {
    SUCCESS, FAILED
}
