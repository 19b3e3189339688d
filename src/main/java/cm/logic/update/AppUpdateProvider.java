package cm.logic.update;

import androidx.core.content.FileProvider;

/**
 * Declares no members, so all behaviour comes from superclass FileProvider.
 */
public class AppUpdateProvider extends FileProvider {
}
