package com.dravora.pay.tool;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataBaseHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "rmc_pay.db";
    private static final int version = 1;

    public DataBaseHelper(Context context) {
        super(context, DB_NAME, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        final String sql = "create table if not exists orders (id integer primary key autoincrement,"
                + "orderno varchar(50) not null , createtime varchar(20) not null,"
                + "updatetime varchar(20) not null,"
                + "fee varchar(10) not null,"
                + "retimes integer DEFAULT 0,"
                + "status integer DEFAULT 0);";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

}
