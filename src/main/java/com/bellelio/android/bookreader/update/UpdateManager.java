package com.bellelio.android.bookreader.update;

/**
 * Placeholder for the store's update check; StoreActivity only declares a field of this type.
 * Version checks are done by Activity_UserDetail (version.xml) and util.UpdateService.
 */
public class UpdateManager {
}
