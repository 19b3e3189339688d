/*
 * A file record stored through the ORM (@Table) that can also act as a group node, holding child
 * IFile entries and counting how many of them are selected. It carries path, size, deletion info
 * and three hash values, where -1 marks a hash as not yet computed. isHashMissing reads that
 * marker. equals and hashCode compare only the path, so beans with the same path merge in
 * hash-based collections whatever their other fields hold.
 */
package com.alvaza.cmwifi.bean.evmelix;

import app.text.TextBuilder;
import lib.orm.core.db.annotation.Column;
import lib.orm.core.db.annotation.Ignore;
import lib.orm.core.db.annotation.Table;
import lib.orm.core.db.enums.KeyType;

import java.util.ArrayList;
import java.util.List;

@Table("FileBean")
public class FileBean implements IFile {
    /**
     * Declared as the auto-increment key column for the ORM; the constructors here never set it.
     */
    @Column(KeyType.AUTO_INCREMENT)
    public int id;
    public String path;
    public String name;
    public int icon;
    @Ignore
    public boolean isSelect;
    public boolean isDim;
    public long size;
    public String data;
    public long deleteDate;
    public String deletePath;

    /**
     * -1 means the hash has not been computed yet. isHashMissing() returns true while any of the
     * three is still -1, so a real hash equal to -1 would be treated as missing.
     */
    public long hash1 = -1;
    public long hash2 = -1;
    public long hash3 = -1;

    /**
     * Starts as an empty list, but setChildList can replace it with null; getChildSelectedNum
     * treats null as having no children.
     */
    public List<IFile> childList = new ArrayList<>();

    public FileBean(){}


    /**
     * Group-style constructor: path stays null, so hashCode returns 0 for beans made this way.
     */
    public FileBean(String name, List<IFile> list) {
        setChildList(list);
        setName(name);
    }

    /**
     * The hashes keep their -1 default, so isHashMissing is true until all three hash setters have
     * run.
     */
    public FileBean(String path, String name, boolean selected, long size, String data) {
        this.path = path;
        this.name = name;
        this.isSelect = selected;
        this.size = size;
        this.data = data;

    }

    @Override
    public List<IFile> getChildList() {
        return childList;
    }

    @Override
    public int getChildSelectedNum() {
        // Counts only direct children; selected grandchildren are not included. Example: three
        // children with two selected gives 2, and an empty or null list gives 0.
        int num = 0;
        if (childList != null && childList.size() > 0) {
            for (IFile file : childList) {
                if (file.isSelect()) {
                    num++;
                }
            }
        }
        return num;
    }


    @Override
    public String getData() {
        return data;
    }

    @Override
    public long getDeleteDate() {
        return deleteDate;
    }

    @Override
    public String getDeletePath() {
        return deletePath;
    }

    @Override
    public long getHash1() {
        return hash1;
    }

    @Override
    public long getHash2() {
        return hash2;
    }

    @Override
    public long getHash3() {
        return hash3;
    }

    @Override
    public int getIcon() {
        return icon;
    }


    public int getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getPath() {
        return path;
    }

    @Override
    public long getSize() {
        return size;
    }

    @Override
    public boolean isSelect() {
        return isSelect;
    }

    @Override
    public boolean isHashMissing() {
        return hash1 == -1 || hash2 == -1 || hash3 == -1;
    }

    @Override
    public boolean isDim() {
        return isDim;
    }

    @Override
    public void setChildList(List<IFile> childList) {
        this.childList = childList;
    }


    public void setData(String data) {
        this.data = data;
    }

    @Override
    public void setDeleteDate(long deleteDate) {
        this.deleteDate = deleteDate;
    }

    @Override
    public void setDeletePath(String deletePath) {
        this.deletePath = deletePath;
    }

    @Override
    public void setHash1(long hash1) {
        this.hash1 = hash1;
    }

    @Override
    public void setHash2(long hash2) {
        this.hash2 = hash2;
    }

    @Override
    public void setHash3(long hash3) {
        this.hash3 = hash3;
    }

    @Override
    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public void setDim(boolean dim) {
        isDim = dim;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public void setSelect(boolean select) {
        isSelect = select;
    }

    @Override
    public void setSize(long size) {
        this.size = size;
    }

    /**
     * Two beans are the same file when they have the same path.
     */
    @Override
    public boolean equals(Object o) {
        // instanceof is false for null, so equals(null) returns false; id, size and the hashes are
        // ignored, so two beans with the same path are equal even if those fields differ.
        return o instanceof FileBean && path != null && path.equals(((FileBean) o).path);
    }

    @Override
    public int hashCode() {
        // Matches equals: the same path always gives the same hash, and a null path gives 0.
        return path == null ? 0 : path.hashCode();
    }

    @Override
    public String toString() {
        // childList, the three hashes and isDim are left out of the text.
        return TextBuilder.newBuilder("FileBean{id=").append(id)
                .append(", path='").append(path).append('\'')
                .append(", name='").append(name).append('\'')
                .append(", icon=").append(icon)
                .append(", isSelect=").append(isSelect)
                .append(", size=").append(size)
                .append(", data='").append(data).append('\'')
                .append(", deleteDate=").append(deleteDate)
                .append(", deletePath='").append(deletePath).append('\'')
                .append('}').toString();
    }
}
