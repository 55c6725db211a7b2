/*
 * RESET also wipes preference files and database tables; INIT keeps them.
 */
package jp.ne.talrorel.provider.preference;

public enum PreferenceActionType {

    INIT,
    RESET;
}
