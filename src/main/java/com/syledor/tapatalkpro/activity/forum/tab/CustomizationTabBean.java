/*
 * Holds one home tab's id, display name, type string and two visibility flags, and serializes
 * itself by hand by writing the id, name and both flags. Equality rests on the id alone. Two beans
 * with different names or flags but the same id therefore compare equal, which lets lists of tabs
 * be matched by id.
 */
package com.syledor.tapatalkpro.activity.forum.tab;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class CustomizationTabBean implements Serializable{
    private static final long serialVersionUID = 5695117500863750108L;
    private int tabId;
    private String tabName;
    private String mType;

    private boolean isShowByLocal;
    private boolean isShowByServer;

    /**
     * The server flag starts false and the type stays unset until their setters run.
     */
    public CustomizationTabBean(int tabId, String tabName, boolean isShowByLocal){
        this.tabId = tabId;
        this.tabName = tabName;
        this.isShowByLocal = isShowByLocal;
    }

    /**
     * Reads the fields in exactly the order writeObject writes them. Reordering either method on
     * its own would misread every stored tab.
     */
    private void readObject(ObjectInputStream in)
            throws IOException, ClassNotFoundException {
        try {
            tabId = in.readInt();
            tabName = (String) in.readObject();
            isShowByLocal = in.readBoolean();
            isShowByServer = in.readBoolean();
        } catch(Exception e) { }
    }

    private void writeObject(ObjectOutputStream out)
            throws IOException {
        try {
            out.writeInt(tabId);
            out.writeObject(this.tabName);
            out.writeBoolean(this.isShowByLocal);
            out.writeBoolean(this.isShowByServer);
        } catch (Exception e){ }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CustomizationTabBean)) return false;
        CustomizationTabBean other = (CustomizationTabBean) o;

        return tabId == other.getTabId();
    }

    public int getTabId() {
        return tabId;
    }

    public String getTabName() {
        return tabName;
    }

    public boolean isShowByLocal() {
        return isShowByLocal;
    }

    public void setIsShowByLocal(boolean isShowByLocal) {
        this.isShowByLocal = isShowByLocal;
    }

    public boolean isShowByServer() {
        return isShowByServer;
    }

    public void setIsShowByServer(boolean isShowByServer) {
        this.isShowByServer = isShowByServer;
    }

    public void setTabId(int tabId) {
        this.tabId = tabId;
    }

    public void setTabName(String tabName) {
        this.tabName = tabName;
    }

    /**
     * Returns an empty string rather than null while no type has been set, so callers can compare
     * the result without a null check.
     */
    public String getTabType() {
        if (mType == null) {
            return "";
        }
        return mType;
    }

    public void setTabType(String mType) {
        this.mType = mType;
    }
}
