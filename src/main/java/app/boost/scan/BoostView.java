package app.boost.scan;

/**
 * The screen BoostPresenter reports to; BoostActivity is the one that implements it.
 */
public interface BoostView {
}
