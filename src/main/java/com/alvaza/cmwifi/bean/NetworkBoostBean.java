/*
 * Holds one step of the network boost list: the icon resource, title and subtitle are fixed at
 * construction, and only the finished flag changes. That flag is false at first, and
 * NetworkBoostLayout.updateNetworkBoost sets it to true once per step.
 */
package com.alvaza.cmwifi.bean;

/**
 * One step row of the network boost animation: icon, title and subtitle, and whether it is done.
 */
public class NetworkBoostBean {
    private final int icon;
    private final String title;
    private final String subTitle;
    private boolean finished;

    public NetworkBoostBean(int icon, String title, String subTitle) {
        this.icon = icon;
        this.title = title;
        this.subTitle = subTitle;
    }

    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }
}
