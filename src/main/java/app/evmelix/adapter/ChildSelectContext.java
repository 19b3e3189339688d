/*
 * Holds a group's view holder, its bound position and its bean, so that a ChildAdapter can reach
 * the group when one of its children is tapped.
 */
package app.evmelix.adapter;

import com.alvaza.cmwifi.bean.evmelix.RecycleGroupBean;

public class ChildSelectContext implements ChildAdapter.ChildSelectListener {

    public final GroupViewHolder holder;
    public final int position;
    public final RecycleGroupBean bean;


    public ChildSelectContext(GroupViewHolder holder, int position, RecycleGroupBean bean) {
        this.holder = holder;
        this.position = position;
        this.bean = bean;
    }

}
