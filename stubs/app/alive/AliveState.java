package app.alive;

/**
 * Stand-in for the keep-alive SDK's install state: 1 fresh install, 2 update, 3 normal run, as the
 * application works it out; pendingState is the version stored by the previous run (-1 none).
 */
public class AliveState {
    public static int state;
    public static int pendingState = -1;
}
