/*
 * Steps of the startup sequence; ActionRunnable case 11 begins at CHECK_TEXTURE_TYPE.
 */
package com.galnenia.izanagiOfficial;

public enum StartupStep {

    CHECK_TEXTURE_TYPE,
    APP_VERSION_CHECK,
    CHECK_PERMISSIONS,
    MOVE_RESOURCE,
    OBB_DOWNLOAD,
    APP_INITIAL_STARTUP;

    private StartupStep() {
    }
}
