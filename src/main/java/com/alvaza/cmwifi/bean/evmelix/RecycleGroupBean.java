/*
 * A group row for BaseExpandableRecyclerViewAdapter holding a date, a type and a list of IFile
 * children. It keeps running totals of how many children are selected and their combined size.
 * changeChildSelectState sets every child's flag and recounts from scratch. changeStateFromChild
 * and removeChild instead adjust the totals by one child. The incremental methods must be called
 * once per change, after the child's flag has changed, or the totals drift from the real flags.
 */
package com.alvaza.cmwifi.bean.evmelix;

import com.alvaza.cmwifi.view.expandablerecycleradapter.BaseExpandableRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class RecycleGroupBean implements BaseExpandableRecyclerViewAdapter.BaseGroupBean<IFile> {
    public String date;
    public int type;
    public boolean select;
    public long selectSize;
    public List<IFile> list = new ArrayList<>();
    public int mSelectChildCount;

    @Override
    public IFile getChildAt(int index) {
        return list.get(index);
    }

    @Override
    public int getChildCount() {
        return list.size();
    }

    /**
     * Example: selecting children of 10, 20 and 30 bytes gives count 3 and size 60, while
     * deselecting gives 0 and 0. With a null or empty list the count keeps its old value and only
     * selectSize is reset to 0. The group's own select flag is not touched here.
     */
    public void changeChildSelectState(boolean selected) {
        long size = 0;
        if (list != null && list.size() > 0) {
            mSelectChildCount = 0;
            for (IFile bean : list) {
                bean.setSelect(selected);
                size += selected ? bean.getSize() : 0;
                mSelectChildCount += selected ? 1 : 0;
            }
        }
        selectSize = size;
    }


    /**
     * Reads the child's current flag: if it is now selected, 1 and its size are added, otherwise
     * both are subtracted. The group becomes selected only when the count equals the list size.
     */
    public void changeStateFromChild(IFile childBean) {
        if(childBean == null){
            return;
        }

        mSelectChildCount += childBean.isSelect() ? 1 : -1;
        selectSize += childBean.isSelect() ? childBean.getSize() : -childBean.getSize();
        setSelect(mSelectChildCount == getChildCount());
    }

    public String getDate() {
        return date;
    }

    public List<IFile> getList() {
        // When list is null a new empty list is returned, so anything added to it is not kept in
        // this group.
        return list == null ? new ArrayList<>() : list;
    }


    public int getSelectChildCount() {
        return mSelectChildCount;
    }

    public long getSelectSize() {
        return selectSize;
    }

    public int getType() {
        return type;
    }

    @Override
    public boolean isExpandable() {
        return list.size() > 0;
    }

    public boolean isSelect() {
        return select;
    }

    /**
     * The count and size are always reduced, whatever the child's own flag. The child is not taken
     * out of list, so the select comparison uses the list size the caller has left.
     */
    public void removeChild(IFile childBean) {
        if(childBean == null){
            return;
        }
        mSelectChildCount--;
        selectSize -= childBean.getSize();
        setSelect(mSelectChildCount == getChildCount());
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setList(List<IFile> list) {
        this.list = list;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public void setSelectSize(long selectSize) {
        this.selectSize = selectSize;
    }

    public void setType(int type) {
        this.type = type;
    }

}
