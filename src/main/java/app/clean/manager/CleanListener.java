/*
 * Empty type for scan listeners; CleanManagerImpl casts it to CleanNewManager.ScanCallback.
 */
package app.clean.manager;

public interface CleanListener {

}
