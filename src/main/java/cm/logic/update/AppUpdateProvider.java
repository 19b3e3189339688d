package cm.logic.update;

import e.h.f.b;

/**
 * Declares no members, so all behaviour comes from superclass b.
 */
public class AppUpdateProvider extends b {
}
