/*
 * Holds the update details carried in the data field of the app_update reply. The string getters
 * swap a null field for "" and keep it, so callers need no null checks, and the int fields stay at
 * Java's default 0 unless set.
 */
package cn.lanveno.tcg.merchant.bean;

public class UpdateInfo {

    private String app_updateinfo;
    private int app_version;
    private String app_vname;
    private int auto_update;
    private String download_url;

    public String getApp_updateinfo() {
        if (app_updateinfo == null) {
            app_updateinfo = "";
        }
        return app_updateinfo;
    }

    /**
     * UpdateCallback offers an update only when this number is strictly greater than the installed
     * version code.
     */
    public int getApp_version() {
        return app_version;
    }

    public String getApp_vname() {
        if (app_vname == null) {
            app_vname = "";
        }
        return app_vname;
    }

    public int getAuto_update() {
        return auto_update;
    }

    public String getDownload_url() {
        if (download_url == null) {
            download_url = "";
        }
        return download_url;
    }

    public void setApp_updateinfo(String app_updateinfo) {
        this.app_updateinfo = app_updateinfo;
    }

    public void setApp_version(int app_version) {
        this.app_version = app_version;
    }

    public void setApp_vname(String app_vname) {
        this.app_vname = app_vname;
    }

    public void setAuto_update(int auto_update) {
        this.auto_update = auto_update;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }
}
