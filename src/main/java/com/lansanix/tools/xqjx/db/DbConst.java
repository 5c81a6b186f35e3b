/*
 * Holds the database file name, both table names, the key column, a config key and a tab enum for
 * database code.
 */
package com.lansanix.tools.xqjx.db;

public class DbConst {
    public static final String DB_NAME = "the_check.db";
    public enum BWL_TABS{allList,type_sb,type_gz,getType_tx}
    public static final String CONF_KEY="conf";
    public static final String TABLE_NAME="tbl_cg_list";
    public static final String TABLE_HIS_NAME="tbl_his_list";
    public static final String PRIMARY_KEY="id";
}
