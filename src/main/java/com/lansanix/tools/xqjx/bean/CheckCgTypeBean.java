package com.lansanix.tools.xqjx.bean;

/**
 * A kind of levels: its title and the type number its rows carry in tbl_cg_list.
 */
public class CheckCgTypeBean {
    private String name = "";
    private String typenum = "";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTypenum() {
        return typenum;
    }

    public void setTypenum(String typenum) {
        this.typenum = typenum;
    }
}
