/*
 * Describes a file entry through accessors only: path, name, size and icon, the place and time of
 * its deletion, three hash values, an optional child list, and the select and dim flags. Every
 * property has a setter except getData, getChildSelectedNum and isHashMissing, which are read-only
 * here.
 */
package com.alvaza.cmwifi.bean.evmelix;

import java.util.List;

/**
 * A file the space manager lists, selects, deletes or keeps in the photo recycle bin.
 */
public interface IFile {
    String getPath();

    void setPath(String path);

    String getName();

    void setName(String name);

    long getSize();

    void setSize(long size);

    int getIcon();

    void setIcon(int icon);

    String getData();

    String getDeletePath();

    void setDeletePath(String deletePath);

    long getDeleteDate();

    void setDeleteDate(long deleteDate);

    List<IFile> getChildList();

    void setChildList(List<IFile> childList);

    int getChildSelectedNum();

    long getHash1();

    void setHash1(long hash1);

    long getHash2();

    void setHash2(long hash2);

    long getHash3();

    void setHash3(long hash3);

    /** True while one of the hashes is not computed yet. */
    boolean isHashMissing();

    boolean isSelect();

    void setSelect(boolean select);

    boolean isDim();

    void setDim(boolean dim);
}
