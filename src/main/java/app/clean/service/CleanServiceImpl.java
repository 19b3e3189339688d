package app.clean.service;

/**
 * The clean module's background service; nothing asks it for work yet.
 */
public class CleanServiceImpl implements CleanService {
}
